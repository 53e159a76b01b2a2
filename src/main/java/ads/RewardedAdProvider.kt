/*
 * Loads and shows one Google rewarded ad for a fixed ad unit. load keeps the returned ad and sets
 * the loaded flag, and isLoaded reports that flag. show needs a stored ad. It installs a
 * full-screen callback that clears the stored ad on dismissal, on a failed show, or as soon as the
 * ad is shown, so each loaded ad is shown at most once. Ad events are forwarded to the caller's
 * RewardedAd2, and analytics events are logged along the way.
 */
package ads

import android.app.Activity
import android.os.Bundle
import app.ads.AdRequest2
import app.ads.RewardedAd2
import app.ads.RewardedAdListener
import app.ads.RewardedAdLoader
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import locator.getServiceLocator
import core.ApplicationContextAccess
import core.Logger as Log

class RewardedAdProvider(private val adUnitId: String) :
    RewardedAdLoader {

    private var loaded = false
    private var rewardedAd: RewardedAd? = null

    /**
     * The request payload must be a Google AdRequest, such as the one wrapped by AdRequestWrapper,
     * or the cast throws.
     */
    override fun load(request: AdRequest2, callback: RewardedAdListener) {
        RewardedAd.load(
            ApplicationContextAccess.context,
            adUnitId,
            request.payload as AdRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    loaded = true
                    rewardedAd = ad
                    callback.onAdLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    rewardedAd = null
                    callback.onAdFailedToLoad(error.code)
                }
            })
    }

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun show(activity: Activity, callback: RewardedAd2) {
        // Throws IllegalStateException if no ad has loaded, or if an earlier show already cleared
        // it.
        val ad = checkNotNull(rewardedAd)
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                loaded = false
                rewardedAd = null
                callback.onAdDismissed()
            }

            // A null error is reported to the callback as code 0.
            override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                // Called when ad fails to show.
                Log.error("onAdFailedToShowFullScreenContent(), adError=$adError")
                loaded = false
                rewardedAd = null
                callback.onAdFailedToShow(adError?.code ?: 0)
            }

            // State is cleared when the ad appears rather than when it closes. After this,
            // isLoaded is false and a new load is needed.
            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                loaded = false
                rewardedAd = null
                val extras = Bundle()
                extras.putString("ad_type", "rewarded_video")
                getServiceLocator().getAppEventsLogger()
                    .logEvent("AdClick", extras)
                callback.onAdShowed()
            }
        }
        // The reward listener logs a "rewarded" event and passes the item on wrapped in
        // RewardItemAdapter.
        ad.show(
            activity,
            OnUserEarnedRewardListener { rewardItem -> // Handle the reward.
                getServiceLocator().getAppEventsLogger().logEvent("rewarded", Bundle())
                callback.onUserEarnedReward(RewardItemAdapter(rewardItem))
            })

        // AdImpression is logged as soon as show is requested, without waiting for the SDK to
        // confirm the ad appeared.
        val extras = Bundle()
        extras.putString("ad_type", "rewarded_video")
        getServiceLocator().getAppEventsLogger()
            .logEvent("AdImpression", extras)
    }
}
