package yo.app.view.ads

import ads2.NativeSplashAdOwner
import b9.LaunchStats
import android.widget.Button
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
    private val owner get() = YoModel.ad.nativeSplashOwner as NativeSplashAdOwner

    @Test
    fun shownAfterSkipCountWithNativeAd() {
        repeat(10) { LaunchStats.countLaunch() }
        val activity = launchMain().get()
        idle(500)
        closeFullScreenAd() // the post-splash interstitial; the launch ends with a show request
        val dialogs = ShadowDialog.getShownDialogs().size
        // the first skip count requests only preload the native ad
        idle(1000)
        assertTrue(owner.hasNativeAd())
        activity.interstitialController.requestShow()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        activity.interstitialController.requestShow()
        assertTrue(activity.interstitialController.isVisible)
        val dialog = latestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("Skyline Camera"))
        dialog.findViewById<Button>(R.id.close_ad).performClick()
        idle()
        assertFalse(activity.interstitialController.isVisible)
    }

    @Test
    fun everyFourthIsOwnOffer() {
        val activity = launchMain().get()
        idle(500)
        closeFullScreenAd()
        owner.load()
        idle(1000)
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
        val page = listOf("No advertising", "All landscapes available", "Forecast in notification area").indexOf(caption)
        assertTrue(page >= 0)
        offer.findViewById<Button>(R.id.offer_purchase).performClick()
        idle()
        assertFalse(offer.isShowing)
        assertEquals(page, shadowOf(activity).nextStartedActivity.getIntExtra("pageIndex", -1))
    }
}
