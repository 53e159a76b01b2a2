/*
 * Drives the factory's rewarded ad through load, show and the dialog it shows, recording every
 * callback in one list. It then passes the outcome to LandscapeTrialHelper and reads the trial
 * that helper saves in the options. The positive button is the path where the reward is earned,
 * and the negative one closes the ad before any reward. A unit the ads code does not know fails to
 * load with code 3.
 */
package ads

import ads2.AdsServiceLocator
import ads2.LandscapeTrialHelper
import ads2.RewardedAdOwner.TrialResult
import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import app.ads.RewardItemHolder
import app.ads.RewardedAd2
import app.ads.RewardedAdListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import yo.lib.mp.model.landscape.LandscapeInfo
import yo.lib.mp.model.repository.Options
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardedAdProviderTest {
    /**
     * The listener and the show callback both append here, so one list shows the order of load and
     * show events.
     */
    private val calls = ArrayList<String>()
    /**
     * Stays null unless onUserEarnedReward runs, and that null decides which trial is given.
     */
    private var reward: RewardItemHolder? = null

    private val listener = object : RewardedAdListener() {
        override fun onAdLoaded() { calls.add("loaded") }
        override fun onAdFailedToLoad(errorCode: Int) { calls.add("failed $errorCode") }
    }

    private val showCallback = object : RewardedAd2() {
        override fun onUserEarnedReward(item: RewardItemHolder) { reward = item }
        override fun onAdDismissed() { calls.add("dismissed") }
        override fun onAdShowed() { calls.add("shown") }
        override fun onAdFailedToShow(errorCode: Int) { calls.add("show failed $errorCode") }
    }

    /** Loads and shows the rewarded ad, then presses the dialog's button. */
    private fun watch(button: Int) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val provider = AdsServiceLocator.adFactory().createRewardedFor("ca-app-pub-3940256099942544/5224354917")
        provider.load(AdsServiceLocator.getInstance().requestBuilder.build(), listener)
        // Lets 300 ms of main-looper time pass so the load can finish before isLoaded is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(provider.isLoaded())
        provider.show(activity, showCallback)
        assertFalse(provider.isLoaded())
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        // Runs the callbacks that the click posted, such as onAdDismissed.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The trial of the landscape as saved in the options. */
    private fun savedTrial(id: String): JSONObject = Options.read.json.getJSONObject("landscapes").getJSONObject(id)

    @Test
    fun earnedRewardGivesThreeDayTrial() {
        // Clears earlier logs so the Analytics tag holds only this test's events, and only the
        // first word of each message is compared.
        ShadowLog.clear()
        watch(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("loaded", "shown", "dismissed"), calls)
        assertEquals(1, reward!!.amount)
        assertEquals("trial", reward!!.type)
        assertEquals(listOf("AdClick", "AdImpression", "rewarded"), ShadowLog.getLogsForTag("Analytics").map { it.msg.substringBefore(' ') })

        // TrialResult(true) gives three days and a timestamp of 0 rather than the current time.
        LandscapeTrialHelper.applyTrial(LandscapeInfo("beach"), TrialResult(reward != null))
        val saved = savedTrial("beach")
        assertTrue(saved.getBoolean("rewardedTrial"))
        assertEquals(3, saved.getInt("trialDaysCounter"))
        assertEquals(0L, saved.getLong("trialTimestamp"))
    }

    @Test
    fun closedBeforeRewardGivesOneDayBackdatedTrial() {
        watch(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(null, reward)
        LandscapeTrialHelper.applyTrial(LandscapeInfo("village"), TrialResult(reward != null))
        val saved = savedTrial("village")
        assertTrue(saved.getBoolean("rewardedTrial"))
        assertEquals(1, saved.getInt("trialDaysCounter"))
        // 86,100,000 ms is one day less five minutes, so the trial is dated 23 h 55 min back; the
        // 5 s tolerance covers the time the test itself takes.
        assertEquals((System.currentTimeMillis() - 86_100_000L).toDouble(), saved.getLong("trialTimestamp").toDouble(), 5_000.0)
    }

    @Test
    fun unknownUnitFailsWithNoFill() {
        val provider = AdsServiceLocator.adFactory().createRewardedFor("ca-app-pub-unknown/3")
        provider.load(AdsServiceLocator.getInstance().requestBuilder.build(), listener)
        shadowOf(Looper.getMainLooper()).idle()
        // Code 3 is the no-fill error, and no loaded callback comes before it.
        assertEquals(listOf("failed 3"), calls)
        assertFalse(provider.isLoaded())
    }
}
