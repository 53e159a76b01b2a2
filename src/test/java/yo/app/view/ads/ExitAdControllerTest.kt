/*
 * Tests the exit dialog opened by back. It shows the preloaded native ad, and its tap-again button
 * finishes the activity. Its remove-ads button shows from the fifth launch unless the served
 * exit_ad_show_again_checkbox is false. With a paid licence, back finishes at once and a return
 * shows no app-open ad.
 */
package yo.app.view.ads

import android.view.View
import android.widget.Button
import b9.LaunchStats
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import yo.app.R

@RunWith(RobolectricTestRunner::class)
class ExitAdControllerTest {
    @After
    fun restore() {
        setPaid(false)
        // Serves the value back as true for the tests that follow.
        serveRemoteConfig("exit_ad_show_again_checkbox" to true)
    }

    @Test
    fun backOpensExitDialogAndTapAgainFinishes() {
        // Two earlier launches are counted first.
        repeat(2) { LaunchStats.countLaunch() }
        val activity = launchPastSplash().get()
        idle(3000) // preloads the native ad 2 s after start
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        val dialog = latestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains("Skyline Camera"))
        assertFalse(activity.isFinishing)
        dialog.findViewById<Button>(R.id.tap_again_to_exit).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun removeAdsShownFromTheFifthLaunchUnlessTheRemoteConfigHidesIt() {
        // Four counted launches, so this start is the fifth.
        repeat(4) { LaunchStats.countLaunch() }
        val activity = launchPastSplash().get()
        activity.exitAdController.openDialog()
        assertEquals(View.VISIBLE, latestDialog().findViewById<Button>(R.id.remove_ads).visibility)
        latestDialog().dismiss()
        // The dialog reads the config when it opens, so a fetch between two openings changes it.
        serveRemoteConfig("exit_ad_show_again_checkbox" to false)
        activity.exitAdController.openDialog()
        assertEquals(View.GONE, latestDialog().findViewById<Button>(R.id.remove_ads).visibility)
    }

    @Test
    fun paidLicenceGetsNoExitDialogOrAppOpenAd() {
        repeat(2) { LaunchStats.countLaunch() }
        val controller = launchPastSplash()
        val activity = controller.get()
        idle(3000)
        assertTrue(activity.appOpenAdOwner.ad.isLoaded)
        setPaid(true)
        // Dialogs shown so far; neither the return nor back may add one.
        val dialogs = ShadowDialog.getShownDialogs().size
        controller.pause().stop().restart().start().resume()
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertTrue(activity.isFinishing)
    }
}
