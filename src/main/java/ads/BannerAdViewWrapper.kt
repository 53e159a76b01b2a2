package ads

import android.content.Context
import android.view.View
import app.ads.AdListenerDelegate
import app.ads.AdRequest2
import app.ads.AdSizeSpec
import app.ads.BannerAdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * A Google banner AdView as BannerAdView.
 */
class BannerAdViewWrapper(context: Context) : BannerAdView {
    private val adView = AdView(context)

    override fun setAdUnitId(adUnitId: String) {
        adView.adUnitId = adUnitId
    }

    override fun getAdUnitId(): String = adView.adUnitId

    override fun setAdSize(adSize: AdSizeSpec) {
        adView.adSize = adSize.adSize
    }

    override fun loadAd(adRequest: AdRequest2) = adView.loadAd(adRequest.getPayload() as AdRequest)

    override fun resume() = adView.resume()

    override fun pause() = adView.pause()

    override fun destroy() = adView.destroy()

    override fun setVisibility(visibility: Int) {
        adView.visibility = visibility
    }

    override fun setListener(listener: AdListenerDelegate?) {
        adView.adListener = listener?.let { AdListenerAdapter(it) }
    }

    // The refresh rate of a Google banner is set per ad unit in the AdMob console, not by the app.
    override fun setRefreshRate(refreshRate: Int) {
    }

    override fun getView(): View = adView
}
