/*
 * Loads one native ad for a NativeSplashAdOwner as a Task. doStart arms an optional timeout and
 * finishes at once if the owner already holds an ad; otherwise it builds a loader with location
 * and consent applied. The task ends through done() when an ad arrives, or through errorFinish
 * with AdLoadError on failure or RsError on timeout. doFinish then detaches and stops the timer.
 * The shared adListener also handles later ad events: a click releases the owner, and a close
 * makes it reload.
 */
package ads2

import android.location.Location
import i18n.Localizer
import p6.CountdownTimer
import rs.lib.mp.RsError
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent
import core.Analytics
import core.ApplicationContextAccess
import core.DebugFlags
import core.Logger
import app.ads.AdListenerDelegate
import app.ads.AdLoader2
import app.ads.NativeAd2
import app.ads.NativeAdListener
import yo.lib.mp.ad.AdLoadError
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfoCollection

class NativeSplashAdLoadTask(private val owner: NativeSplashAdOwner) : Task() {
    private var adLoader: AdLoader2? = null
    /**
     * Zero means no timeout. It must not change between start and finish, because doFinish touches
     * the lateinit timer only when this is non-zero.
     */
    var timeoutMillis: Long = 0
    private lateinit var timeoutTimer: CountdownTimer

    private val timeoutListener = object : EventListener<Event> {
        override fun onEvent(value: Event?) {
            // Ends the task with an error first, then records the timeout in analytics.
            errorFinish(RsError("timeout", Localizer.get("Error")))
            val parameters: MutableMap<String, String> = HashMap()
            parameters["result"] = "timeout"
            Analytics.logEvent("post_splash_interstitial_load", parameters)
        }
    }

    private val adListener = object : AdListenerDelegate() {
        override fun onAdClicked() {
            owner.release()
        }

        override fun onAdClosed() {
            owner.reload()
        }

        override fun onAdFailedToLoad(errorCode: Int, internalMessage: String) {
            // Late failures are ignored, for example one that arrives after the timeout has
            // already finished the task.
            if (isCancelled) return
            if (isFinished) return
            Logger.i("Admob.native.onAdFailedToLoad(), errorCode=$errorCode")
            val errorEvent = AdLoadError(errorCode)
            errorFinish(errorEvent)
        }

    }

    override fun doFinish(event: TaskEvent) {
        Logger.v("NativeSplashAdLoadTask.doFinish()")
        if (timeoutMillis != 0L) {
            timeoutTimer.onTimeout.remove(timeoutListener)
            timeoutTimer.stop()
        }
    }

    override fun doStart() {
        Logger.v("NativeSplashAdLoadTask.doStart()")

        if (timeoutMillis != 0L) {
            timeoutTimer = CountdownTimer(timeoutMillis, 1)
            timeoutTimer.onTimeout.add(timeoutListener)
            timeoutTimer.start()
        }

        // The timer is already running here, and doFinish stops it after this early done().
        if (owner.hasNativeAd()) {
            done()
            return
        }

        val builder = AdsServiceLocator.adFactory().createAdLoaderBuilder(
                ApplicationContextAccess.context, owner.getAdUnitId())
                .withCallbacks(object : NativeAdListener {
                    override fun onNativeAdLoaded(nativeAd: NativeAd2) {
                        Logger.d(DebugFlags.ADS_LOG, "Admob.onUnifiedNativeAdLoaded()")

                        if (isCancelled) {
                            nativeAd.destroy()
                            return
                        }

                        if (isFinished) return

                        // The owner's old ad is destroyed only when this task's ad comes to take
                        // its place.
                        owner.getNativeAd()?.destroy()

                        if (owner.isDisposed()) {
                            nativeAd.destroy()
                        } else {
                            owner.setNativeAd(nativeAd)
                        }

                        done()
                    }
                }).withAdListener(adListener)

        val locationBuilder = AdsServiceLocator.adFactory().createRequestBuilder()

        val locationManager = YoModel.locationManager
        val id = locationManager.resolveId(locationManager.selectedId)
        // Location info is looked up only when a selected id resolves. Unlike the banner path,
        // this uses get rather than getOrNull.
        if (id != null) {
            val setLocation = YoModel.remoteConfig.getBooleanParameter("ad_set_location")
            val info = LocationInfoCollection.get(id)
            val p = info.earthPosition

            if (setLocation) {
                val location = Location("yowindow")
                location.latitude = p.latitude
                location.longitude = p.longitude
                location.accuracy = 1000f

                locationBuilder.setLocation(location)
            }
        }

        val gdprController = owner.getConsentController()
        // Applied after the location is set, so missing consent removes it.
        if (gdprController != null && !gdprController.isReady()) locationBuilder.clearLocation()
        val newLoader = builder.build()

        newLoader.load(locationBuilder.build())

        // The loader is kept on the task for the rest of its life.
        adLoader = newLoader
    }

    override fun doCancel() {

    }
}
