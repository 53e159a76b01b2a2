package ads

import android.app.Activity
import app.ads.AdListenerDelegate
import app.ads.AdRequest2
import app.ads.AppOpenAd2
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import core.ApplicationContextAccess

/**
 * A Google InterstitialAd for one ad unit, reporting to the listener set at the time of each callback.
 * An ad shows once: show() hands it over, so isLoaded() is false until the next load.
 */
class InterstitialAdWrapper(private val adUnitId: String) : AppOpenAd2 {
    private var listener: AdListenerDelegate? = null
    private var ad: InterstitialAd? = null
    private var loading = false

    override fun isLoading(): Boolean = loading

    override fun isLoaded(): Boolean = ad != null

    override fun setListener(listener: AdListenerDelegate?) {
        this.listener = listener
    }

    override fun load(adRequest: AdRequest2) {
        loading = true
        InterstitialAd.load(ApplicationContextAccess.context, adUnitId, adRequest.getPayload() as AdRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(loaded: InterstitialAd) {
                    loading = false
                    ad = loaded
                    listener?.onAdLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    loading = false
                    listener?.onAdFailedToLoad(error.code, error.message)
                }
            })
    }

    override fun show(activity: Activity) {
        val shown = ad ?: return
        ad = null
        shown.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                listener?.onAdOpened()
            }

            override fun onAdImpression() {
                listener?.onAdImpression()
            }

            override fun onAdClicked() {
                listener?.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                listener?.onAdClosed()
            }

            // An ad that can't show is over as well, so the listener hears it as closed.
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                listener?.onAdClosed()
            }
        }
        shown.show(activity)
    }
}
