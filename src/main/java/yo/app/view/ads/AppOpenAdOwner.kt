/*
 * Owns one interstitial ad loader for the app-open ad and keeps it refilled. load() runs an
 * AppOpenAdTask against that loader and holds it in loadTask until it finishes. showAd displays
 * the ad only if it is already loaded. When a shown ad closes, a new load starts before the
 * caller's callback runs, so the next ad is being fetched in advance. Because loadTask is cleared
 * only when the task ends, at most one load runs at a time.
 */
package yo.app.view.ads

import android.app.Activity
import core.ApplicationContextAccess
import reporting.ErrorReporter as CrashReporter
import core.DebugFlags
import core.Logger as AppLog
import app.ads.InterstitialAdLoader
import ads2.AdsServiceLocator

class AppOpenAdOwner {
    val ad: InterstitialAdLoader
    var loadTask: AppOpenAdTask? = null
    var lastLoadError = 0
        private set

    init {
        // The loader is chosen once per owner, and DebugFlags.useTestAds switches the ad unit id.
        val loader = AdsServiceLocator.getInstance().getInterstitialAdLoader(ApplicationContextAccess.instance.context)
        loader.setAdUnitId(if (DebugFlags.useTestAds) "ca-app-pub-3940256099942544/3419835294" else "YOUR_APP_OPEN_AD_UNIT_ID")
        ad = loader
    }

    private fun log(text: String, vararg args: Any) {
        if (!DebugFlags.logEnabled) return
        AppLog.info(LOG_TAG, text, *args)
    }

    fun dispose() {
        log("dispose")
    }

    fun load() {
        // Starting a second load while one is running is treated as a programming error, so it
        // throws instead of stacking tasks.
        if (loadTask != null) throw IllegalStateException("loadTask is running when load() called")
        val task = AppOpenAdTask(ad)
        loadTask = task
        // Cleared when the task ends, so the next load after the ad closes may start.
        task.onFinishSignal.add { loadTask = null }
        task.start()
    }

    fun pause() {
        log("pause")
    }

    fun resume() {
        log("resume")
    }

    fun showAd(activity: Activity, callback: Runnable) {
        val loaded = ad.isLoaded
        log("showAd: loaded=%b", loaded)
        // When the ad isn't loaded, nothing is shown and the callback is never run, so callers
        // must continue on their own.
        if (!loaded) return
        ad.show(activity, object: InterstitialAdLoader.AdShowCallback() {
            override fun onFailedToShow(errorCode: Int) {
            }

            override fun onAdOpened() {
                log("onAdOpened")
            }

            override fun onAdClosed() {
                log("onAdClosed")
                if (loadTask != null) {
                    // A running task here would make load() throw, so it is reported instead and
                    // the reload is skipped.
                    CrashReporter.reportError(IllegalStateException("loadTask is running after ad dismiss"))
                } else {
                    load()
                }
                callback.run()
            }

        })
    }

    companion object {
        const val LOG_TAG: String = "AppOpenAdOwner"
    }
}
