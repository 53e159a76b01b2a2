/*
 * Loads one interstitial ad and ends the task when it loads, fails, or a countdown runs out,
 * logging each outcome to analytics under the same event name. doStart builds the request, adding
 * the selected location's coordinates only when there is no ad controller or it is ready, then
 * starts the timer and the load. The first outcome finishes the task; doFinish detaches the load
 * listener and stops the timer, and the load callbacks also return once isFinished is true. After
 * a successful load, showAd installs a new listener that runs the caller's callback when the ad
 * closes or the user leaves the app.
 */
package yo.app.view.ads

import android.location.Location

import ads2.AdsServiceLocator

import app.ads.AdListenerDelegate
import app.ads.AppOpenAd2

import i18n.Localizer

import p6.CountdownTimer

import rs.lib.mp.RsError
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.TickEvent
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskFinishEvent

import s8.Stage

import core.Analytics

import core.Logger

import yo.lib.mp.model.location.LocationInfoCollection

import yo.app.MainActivity

/**
 * Loads an interstitial ad asynchronously, failing after a timeout.
 */
class PostSplashInterstitialTask(private val app: MainActivity) : Task() {
    private lateinit var interstitial: AppOpenAd2
    private lateinit var timeoutTimer: CountdownTimer
    /**
     * Read only in doStart when the timer is created, so a change takes effect only if made before
     * the task starts.
     */
    @JvmField
    var timeoutMs: Long = 5000

    /**
     * Fails the task with a "timeout" error and records that result when the countdown fires
     * before any load callback.
     */
    private val timeoutTick = object : EventListener<TickEvent> {
        override fun onEvent(e: TickEvent?) {
            Logger.log("PsiLoadTask.timeout()")
            errorFinish(RsError("timeout", Localizer.get("Error")))
            var props = HashMap<String, String>()
            props.put("result", "timeout")
            Analytics.logEvent("post_splash_interstitial_load", props)
        }
    }

    private val adListener = object: AdListenerDelegate() {
        override fun onAdFailedToLoad(errorCode: Int, internalMessage: String) {
            Logger.warn("PsiLoadTask.onAdFailedToLoad()")
            if (isFinished()) return

            var props = HashMap<String, String>()
            props.put("result", "failed")
            Analytics.logEvent("post_splash_interstitial_load", props)
            errorFinish(RsError("error", Localizer.get("Error")))
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            Logger.log("PsiLoadTask.onAdLoaded()")
            if (isFinished()) return
            var props = HashMap<String, String>()
            props.put("result", "loaded")
            Analytics.logEvent("post_splash_interstitial_load", props)
            done()
        }
    }

    /**
     * Runs on every finish path, so after a timeout or failure the interstitial keeps no listener;
     * showAd installs its own afterwards.
     */
    override fun doFinish(e: TaskFinishEvent) {
        Logger.log("PsiInterstitialTask.doFinish()")
        interstitial.setListener(null)
        timeoutTimer.tick.removeListener(timeoutTick)
        timeoutTimer.stop()
    }

    override fun doStart() {
        Logger.log("PsiInterstitialTask.doStart()")
        interstitial = AdsServiceLocator.getAdFactory().createInterstitialFor("ca-app-pub-0000000000000000/0000000000")
        interstitial.setListener(adListener)
        val builder = AdsServiceLocator.getAdFactory().createRequestBuilder()
        val adController = app.getAdController()
        // Any location already in the builder is cleared when a controller exists but is not
        // ready.
        if (adController != null && !adController.isReady) {
            builder.clearLocation()
        }
        val stage = Stage.getInstance()
        val model = stage.model
        val locationManager = model.locationManager
        // The !! throws if the selected id does not resolve, before the timer starts or any
        // request is sent.
        val locationId = locationManager.resolveId(locationManager.selectedId)!!
        val locationInfo = LocationInfoCollection.get(locationId)
        val earthPosition = locationInfo.earthPosition
        val adLocation = Location("yowindow")
        adLocation.setLatitude(earthPosition.latitude)
        adLocation.setLongitude(earthPosition.longitude)
        adLocation.setAccuracy(1000.0f)
        // Until consent is ready, the position stays out of the request.
        if (adController == null || adController.isReady) builder.setLocation(adLocation)

        timeoutTimer = CountdownTimer(timeoutMs, 1)
        timeoutTimer.tick.add(timeoutTick)
        timeoutTimer.start()

        val request = builder.build()

        interstitial.load(request)
    }

    /**
     * Reads the lateinit interstitial, so calling this before doStart throws.
     */
    fun isAdLoaded(): Boolean {
        return interstitial.isLoaded
    }

    /**
     * Throws unless the ad is loaded; the caller's callback runs when the ad closes or when the
     * user leaves the app from it.
     */
    fun showAd(callback: Runnable) {
        Logger.log("PsiLoadTask.showAd(), loaded=" + interstitial.isLoaded)
        if (!interstitial.isLoaded) throw IllegalStateException("Interstitial is not loaded")
        interstitial.setListener(object : AdListenerDelegate() {
            override fun onAdClicked() {
                Analytics.logEvent("interstitial_ad_clicked", null)
            }

            override fun onAdClosed() {
                Logger.log("PsiLoadTask.adClosed()")
                callback.run()
            }

            override fun onAdImpression() {
                Logger.log("PsiLoadTask.onAdImpression()")
            }

            override fun onAdLeftApplication() {
                Logger.log("PsiLoadTask.onAdLeftApplication()")
                // Detached, so the close that follows the user's return doesn't run the callback again.
                interstitial.setListener(null)
                callback.run()
            }

            override fun onAdOpened() {
                Logger.log("PsiLoadTask.onAdOpened()")
            }
        })
        Logger.log("PsiLoadTask, before show()")
        interstitial.show(app.activity)
    }
}
