/*
 * Wraps Google's app-open ad as an InterstitialAdLoader: the ad unit is set first, a successful
 * load stores the ad, and show takes it out and routes its full-screen events to the given
 * AdShowCallback.
 */
package ads

import android.app.Activity
import android.content.Context
import app.ads.AdRequest2
import app.ads.InterstitialAdLoader
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Loads and shows Google AppOpenAds for the ad unit set. An ad shows once: show() hands it over, so
 * isLoaded() is false until the next load.
 */
class AppOpenAdLoader(private val context: Context) : InterstitialAdLoader {
    /**
     * loadAd reads whatever value is set at the time it is called.
     */
    private var adUnitId = ""
    private var ad: AppOpenAd? = null

    override fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    override fun loadAd(adRequest: AdRequest2, adLoadCallback: InterstitialAdLoader.AdLoadCallback) {
        // The payload is cast to Google's AdRequest, so any other payload type throws
        // ClassCastException here.
        AppOpenAd.load(context, adUnitId, adRequest.getPayload() as AdRequest, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(loaded: AppOpenAd) {
                ad = loaded
                adLoadCallback.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                adLoadCallback.onAdFailedToLoad(error.code)
            }
        })
    }

    override fun isLoaded(): Boolean = ad != null

    override fun show(activity: Activity, adShowCallback: InterstitialAdLoader.AdShowCallback) {
        // Without a loaded ad, checkNotNull throws IllegalStateException with this message.
        val shown = checkNotNull(ad) { "The app open ad is not loaded" }
        // Cleared before showing, so a second show throws even if this display then fails.
        ad = null
        shown.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() = adShowCallback.onAdOpened()

            override fun onAdDismissedFullScreenContent() = adShowCallback.onAdClosed()

            override fun onAdFailedToShowFullScreenContent(adError: AdError) = adShowCallback.onFailedToShow(adError.code)
        }
        shown.show(activity)
    }
}
