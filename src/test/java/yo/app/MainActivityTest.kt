package yo.app

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.app.view.ads.launchMain

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launcherStartsBannerController() {
        val activity = launchMain().get()
        assertNotNull(activity.bannerController.app)
        assertEquals(View.VISIBLE, activity.adContainer.visibility)
        assertEquals("Remove ads", activity.removeAdsTextView.text.toString())
        // the requested banner's view sits over the stub
        assertEquals(2, activity.adContainer.childCount)
    }
}
