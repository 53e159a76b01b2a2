/*
 * Runs a single app-open ad load as a Task that ends in success, load error or timeout. doStart
 * builds the request, adding the selected location's coordinates only when consent allows. It then
 * starts a countdown timer and calls loadAd. Whichever fires first, the load callback or the
 * timer, finishes the task, and each outcome is logged to analytics as app_open_ad_load. doFinish
 * removes the tick listener and stops the timer, so a success stops the timeout from firing later.
 */
package yo.app.view.ads

import android.location.Location
import rs.lib.mp.RsError
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskResult
import app.App as AppComponents
import core.Analytics
import core.Logger as AppLog
import i18n.Localizer
import app.ads.InterstitialAdLoader
import ads2.AdsServiceLocator
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfoCollection
import p6.CountdownTimer
import java.util.HashMap

class AppOpenAdTask(val ad: InterstitialAdLoader) : Task() {
    @JvmField
    var timeoutMs = 5000L
    /**
     * Created in doStart; doFinish depends on it existing.
     */
    private lateinit var timeoutTimer: CountdownTimer

    private val timeoutTick: EventListener<Event?> = object : EventListener<Event?> {
        override fun onEvent(event: Event?) {
            AppLog.log("AppOpenAdLoadTask.timeout()")
            // After this error finish, late load callbacks see isFinished and return, so no second
            // finish or analytics record happens.
            errorFinish(RsError("timeout", Localizer.localize("Error")))

            // log event in analytics
            val params = HashMap<String, String>()
            params.put("result", "timeout")
            Analytics.instance.logEvent("app_open_ad_load", params)
        }
    }

    init {
        name = "AppOpenAdTask"
    }

    override fun doFinish(e: TaskResult) {
        AppLog.log("AppOpenAdTask.doFinish()")
        timeoutTimer.tick.removeListener(timeoutTick)
        timeoutTimer.stop()
    }

    override fun doStart() {
        AppLog.log("AppOpenAdTask.doStart()")
        val builder = AdsServiceLocator.getInstance().requestBuilder
        val gdprController = YoModel.ad.gdprController
        // If a consent controller exists but isn't ready, any location already on the builder is
        // cleared.
        if (gdprController != null && !gdprController.isReady) {
            builder.clearLocation()
        }
        val manager = AppComponents.get().locationComponent.locationManager
        // If the selected id doesn't resolve, checkNotNull throws IllegalStateException, so the
        // task can't start without a resolvable location.
        val id = checkNotNull(manager.resolveId(manager.selectedId))

        val earthPosition = LocationInfoCollection.get(id).earthPosition
        val location = Location("yowindow")
        location.setLatitude(earthPosition.latitude)
        location.setLongitude(earthPosition.longitude)
        location.setAccuracy(1000f)
        // Until consent is ready, the position stays out of the request.
        if (gdprController == null || gdprController.isReady) builder.setLocation(location)

        // The timer starts before loadAd, so the timeout also covers a loader that never calls
        // back.
        timeoutTimer = CountdownTimer(timeoutMs, 1)
        timeoutTimer.tick.addListener(timeoutTick)
        timeoutTimer.start()

        val request = builder.build()
        ad.loadAd(request, object : InterstitialAdLoader.AdLoadCallback() {
            override fun onAdFailedToLoad(errorCode: Int) {
                AppLog.debug("AppOpenTask.onAdFailedToLoad()")
                // A timeout may already have finished the task; in that case this late failure is
                // dropped.
                if (isFinished) return

                // log event in analytics
                val params = HashMap<String?, String?>()
                params["result"] = "failed"
                Analytics.instance.logEvent("app_open_ad_load", params)

                errorFinish(RsError("error", Localizer.localize("Error")))
            }

            override fun onAdLoaded() {
                AppLog.debug("AppOpenAdTask.onAdLoaded()")
                if (isFinished) return

                // log event in analytics
                val params = HashMap<String?, String?>()
                params["result"] = "loaded"
                Analytics.instance.logEvent("app_open_ad_load", params)

                done()
            }
        })
    }
}
