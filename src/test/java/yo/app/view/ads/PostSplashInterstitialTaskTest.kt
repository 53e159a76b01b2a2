/*
 * Tests PostSplashInterstitialTask. The launch shows the loaded interstitial and stays launching
 * until it is closed. A task whose ad is not shown within timeoutMs ends with the error id
 * timeout.
 */
package yo.app.view.ads

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PostSplashInterstitialTaskTest {
    @Test
    fun launchShowsLoadedInterstitialAndEndsOnClose() {
        val activity = launchMain().get()
        assertTrue(activity.isLaunching)
        idle(500)
        assertTrue(texts(latestDialog().window!!.decorView).contains("Trail Maps"))
        assertTrue(activity.isLaunching)
        closeFullScreenAd()
        assertFalse(activity.isLaunching)
    }

    @Test
    fun timeout() {
        val activity = launchMain().get()
        val task = PostSplashInterstitialTask(activity)
        // After 150 ms the 100 ms limit has passed before the ad, which gets 500 ms in these
        // tests.
        task.timeoutMs = 100
        task.start()
        idle(150)
        assertEquals("timeout", task.error!!.id)
    }
}
