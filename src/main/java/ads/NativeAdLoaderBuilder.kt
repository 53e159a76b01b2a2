/*
 * Adapts Google's AdLoader.Builder to AdLoaderBuilder: each with-call registers on the wrapped
 * builder and returns this for chaining, and build gives an AdLoader2 that forwards load and
 * isLoading.
 */
package ads

import android.content.Context
import app.ads.AdListenerDelegate
import app.ads.AdLoader2
import app.ads.AdLoaderBuilder
import app.ads.AdRequest2
import app.ads.NativeAdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest

/**
 * Builds a Google native AdLoader for one ad unit: loaded ads reach the NativeAdListener as NativeAd2,
 * the other callbacks the AdListenerDelegate.
 */
class NativeAdLoaderBuilder(context: Context, adUnitId: String) : AdLoaderBuilder {
    private val builder = AdLoader.Builder(context, adUnitId)

    override fun withAdListener(listener: AdListenerDelegate): AdLoaderBuilder {
        builder.withAdListener(AdListenerAdapter(listener))
        return this
    }

    override fun withCallbacks(listener: NativeAdListener): AdLoaderBuilder {
        // Each native ad Google delivers is wrapped in a new NativeAdAdapter before reaching the
        // listener.
        builder.forNativeAd { listener.onNativeAdLoaded(NativeAdAdapter(it)) }
        return this
    }

    override fun build(): AdLoader2 {
        val loader = builder.build()
        return object : AdLoader2 {
            // The payload is cast to Google's AdRequest, so other payload types throw
            // ClassCastException.
            override fun load(request: AdRequest2) = loader.loadAd(request.getPayload() as AdRequest)

            override fun isLoading(): Boolean = loader.isLoading
        }
    }
}
