package ads

import android.location.Location
import android.os.Bundle
import app.ads.AdRequest2
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

class AdRequestBuilder : app.ads.AdRequestBuilder {

    /**
     * There is one builder per instance, so every call adds to the same request until build.
     */
    private val builder: AdRequest.Builder = AdRequest.Builder()

    /**
     * Removes the location set before and adds an AdMob network extras bundle with "npa" set to
     * "1".
     */
    override fun clearLocation() {
        val extras = Bundle()
        extras.putString("npa", "1")
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        builder.setLocation(null)
    }

    override fun setLocation(location: Location) {
        builder.setLocation(location)
    }

    /**
     * Wraps the built AdRequest so it can be passed on as an AdRequest2.
     */
    override fun build(): AdRequest2 {
        return AdRequestWrapper(builder.build())
    }
}
