/*
 * Tests the native interstitial. The first show requests are skipped but preload the native ad,
 * and the second return from the app's own screen shows it. The fourth show in a row is the app's
 * own offer, whose purchase button opens the subscription page that matches its caption.
 */
package yo.app.view.ads

import b9.LaunchStats
import android.widget.Button
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import yo.app.R
import yo.lib.mp.model.YoModel

@RunWith(RobolectricTestRunner::class)
class InterstitialControllerTest {
    /**
     * The model's shared native ad owner, the same one that launchMain empties.
     */
    private val owner get() = YoModel.ad.nativeSplashOwner

    @Test
    fun shownOnTheSecondReturnFromOwnScreensWithoutAppOpenAd() {
        // Ten launches are counted beforehand.
        repeat(10) { LaunchStats.countLaunch() }
        val controller = launchPastSplash() // the launch ends with the first show request
        val activity = controller.get()
        idle(1000) // the skipped requests preload the native ad
        assertTrue(owner.hasNativeAd())
        val dialogs = ShadowDialog.getShownDialogs().size
        // Each round opens the purchase screen and comes back.
        repeat(2) {
            activity.openPurchase(0)
            controller.pause().stop().restart().start().resume()
        }
        // the first return is skipped too, and no return from the app's own screen shows the app-open ad
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size)
        assertTrue(activity.appOpenAdOwner.ad.isLoaded)
        assertTrue(activity.interstitialController.isVisible)
        val dialog = latestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("Skyline Camera"))
        dialog.findViewById<Button>(R.id.close_ad).performClick()
        idle()
        assertFalse(activity.interstitialController.isVisible)
    }

    @After
    fun restore() = setPaid(false)

    @Test
    fun everyFourthIsOwnOffer() {
        val controller = launchPastSplash()
        val activity = controller.get()
        owner.load()
        idle(1000)
        // Three shows in a row use the native ad, and each must be loaded again within 1000 ms.
        repeat(3) {
            assertTrue(owner.hasNativeAd())
            activity.interstitialController.show()
            assertNotNull(latestDialog().findViewById(R.id.close_ad))
            latestDialog().dismiss()
            idle(1000)
        }
        activity.interstitialController.show()
        val offer = latestDialog()
        val caption = offer.findViewById<android.widget.TextView>(R.id.offer_caption).text.toString()
        // The caption's index is the page the offer should open.
        val page = listOf("No advertising", "All landscapes available", "Forecast in notification area").indexOf(caption)
        assertTrue(page >= 0)
        offer.findViewById<Button>(R.id.offer_purchase).performClick()
        idle()
        assertFalse(offer.isShowing)
        assertEquals(page, shadowOf(activity).nextStartedActivity.getIntExtra("pageIndex", -1))
        // a purchase after the main screen is gone reaches no offer
        controller.pause().stop().destroy()
        setPaid(true)
    }
}
