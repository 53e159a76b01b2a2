/*
 * Holds at most one native ad and at most one load task at a time. load() creates a
 * NativeSplashAdLoadTask whose finish clears the task and fires loadSignal. The event carries the
 * error code when the task failed. The task reads and replaces the ad through the getters and
 * setter here and checks isDisposed before storing.
 */
package ads2

import rs.lib.mp.event.Signal
import u5.AdOwnerBase
import app.ads.AdController
import app.ads.AdLoadEvent
import app.ads.NativeAd2
import yo.lib.mp.ad.AdLoadError

class NativeSplashAdOwner(private val adUnitId: String, private val consentController: AdController?): AdOwnerBase() {
    var loadTask: NativeSplashAdLoadTask? = null
    /**
     * While true, load() does nothing and the task destroys new ads instead of storing them.
     */
    private var disposed: Boolean = false

    val loadSignal = Signal<AdLoadEvent>()

    private var nativeAd: NativeAd2? = null

    fun getNativeAd(): NativeAd2? {
        return nativeAd
    }

    fun getConsentController(): AdController? {
        return consentController
    }

    fun getAdUnitId(): String {
        return adUnitId
    }

    fun isDisposed(): Boolean {
        return disposed
    }

    fun hasNativeAd(): Boolean {
        return nativeAd != null
    }

    fun hasLoadTask(): Boolean {
        return loadTask != null
    }

    fun load() {
        if (disposed) return

        // A second load while a task runs throws, and reload() from an ad close goes through the
        // same check.
        if (loadTask != null) throw IllegalStateException("loadTask is not null")
        val task = NativeSplashAdLoadTask(this)
        task.onFinishSignal.add {
            loadTask = null
            // The error code is copied only when the task failed; a success leaves the event's
            // default.
            val error = task.error as AdLoadError?
            val event = AdLoadEvent()
            if (error != null) {
                event.errorCode = error.errorCode
            }
            loadSignal.fire(event)
        }
        // Set before start: a load that ends at once (an ad already held) clears it again.
        loadTask = task
        task.start()
    }

    fun reload() {
        load()
    }

    override fun release() {
    }

    fun setNativeAd(nativeAd: NativeAd2?) {
        this.nativeAd = nativeAd
    }
}
