/*
 * Builds ad requests with the service locator's factory and reads back the AdRequest payload, to
 * check how setting and then clearing the location change what the request carries.
 */
package ads

import ads2.AdsServiceLocator
import android.location.Location
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdRequestBuilderTest {
    @Test
    fun clearLocationRemovesTheLocationAndAddsNonPersonalizedExtras() {
        val builder = AdsServiceLocator.adFactory().createRequestBuilder()
        val location = Location("yowindow").apply { latitude = 51.5; longitude = -0.12 }
        builder.setLocation(location)
        // With a location set, the payload has it and no AdMob extras bundle at all.
        val plain = builder.build().getPayload() as AdRequest
        assertEquals(51.5, plain.location.latitude, 0.0)
        assertNull(plain.getNetworkExtrasBundle(AdMobAdapter::class.java))

        // Clearing the location on the same builder makes the next build carry the npa extras and
        // no location.
        builder.clearLocation()
        val npa = builder.build().getPayload() as AdRequest
        assertEquals("1", npa.getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa"))
        assertNull(npa.location)
    }
}
