package yo.app.view.ads

import android.widget.Button
import b9.LaunchStats
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.app.R

@RunWith(RobolectricTestRunner::class)
class ExitAdControllerTest {
    @Test
    fun backOpensExitDialogAndTapAgainFinishes() {
        repeat(2) { LaunchStats.countLaunch() }
        val activity = launchMain().get()
        idle(500)
        closeFullScreenAd()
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
}
