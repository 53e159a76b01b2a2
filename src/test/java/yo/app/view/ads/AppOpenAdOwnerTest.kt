/*
 * Checks the app-open ad cycle. The ad loads after the splash, and a return to the foreground
 * shows it as a dialog and uses it up. Closing it starts the next load, which is ready within 500
 * ms.
 */
package yo.app.view.ads

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppOpenAdOwnerTest {
    @Test
    fun showsOnReturnAndLoadsNext() {
        val controller = launchPastSplash() // then the app-open ad loads
        val owner = controller.get().appOpenAdOwner
        idle(500)
        assertTrue(owner.ad.isLoaded)
        // Going to the background and back counts as a return to the app.
        controller.pause().stop().restart().start().resume()
        val dialog = latestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("Weekend Recipes"))
        assertFalse(owner.ad.isLoaded)
        closeFullScreenAd()
        // Closing the ad must have started a new load task.
        assertNotNull(owner.loadTask)
        idle(500)
        assertTrue(owner.ad.isLoaded)
    }
}
