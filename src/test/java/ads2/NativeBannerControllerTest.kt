/*
 * Binds a native banner controller to an inflated native_banner_slot and checks what the slot
 * shows. While an ad is there, the slot shows the rendered ad in ads_container; when the ad is
 * stopped or none arrives, it shows the remove-ads container. Each test gets a fresh activity
 * because JUnit makes a new instance of the class for every test.
 */
package ads2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yo.app.R
import yo.app.view.ads.idle

@RunWith(RobolectricTestRunner::class)
class NativeBannerControllerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Inflated with no parent, so the slot is a free view that the controller fills.
     */
    private fun slot() = LayoutInflater.from(activity).inflate(R.layout.native_banner_slot, null)

    @Test
    fun bindViewRendersTheAdAndStopEmptiesIt() {
        val controller = NativeBannerController(true)
        val view = slot()
        val id = "ca-app-pub-3940256099942544/2247696110"
        controller.bindView(id, view)
        idle(300)
        val ads = view.findViewById<ViewGroup>(R.id.ads_container)
        // Once an ad renders, its container shows and the remove-ads offer hides.
        assertEquals(View.VISIBLE, ads.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.remove_ads_container).visibility)
        val advertiser = ads.findViewById<TextView>(R.id.ad_body)
        assertEquals("Skyline Apps", advertiser.text.toString())
        // textSize is in pixels, so 18 holds only at the screen density the test runs with.
        assertEquals(18f, advertiser.textSize, 0.01f)
        assertEquals("Install", ads.findViewById<TextView>(R.id.ad_call_to_action).text.toString())
        assertNotNull(ads.findViewById<ImageView>(R.id.ad_icon).drawable)
        assertEquals(4.5f, ads.findViewById<RatingBar>(R.id.ad_stars).rating, 0.01f)

        controller.stop(id)
        assertEquals(0, ads.childCount)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.remove_ads_container).visibility)
        controller.dispose()
    }

    @Test
    fun noAdShowsRemoveAdsThatOpensThePurchaseScreen() {
        val controller = NativeBannerController(true)
        val view = slot()
        // An unknown unit gets no ad, which leaves the remove-ads offer showing.
        controller.bindView("ca-app-pub-unknown/2", view)
        idle(300)
        val removeAds = view.findViewById<View>(R.id.remove_ads_container)
        assertEquals(View.VISIBLE, removeAds.visibility)
        assertEquals("Remove ads", view.findViewById<TextView>(R.id.remove_ads_label).text.toString())
        removeAds.performClick()
        // The click must have started an activity from the test activity.
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }
}
