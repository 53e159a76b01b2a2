/*
 * Wraps a single interstitial ad. The ad comes from the factory in AdsServiceLocator, is loaded
 * with an optional location taken from the selected place, and is shown on an activity. load()
 * sets active, which gates isLoaded, isLoading and show(), so load() must run before show(). The
 * listener fires loadSignal after a load succeeds or fails and closeSignal after the ad closes. A
 * close then starts the next load at once.
 */
package ads2

import android.app.Activity
import android.location.Location
import rs.lib.mp.event.Signal
import core.DebugFlags
import core.Logger
import u5.OwnerBase
import app.ads.AdController
import app.ads.AdListenerDelegate
import app.ads.AppOpenAd2
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfoCollection

class AdmobInterstitialOwner(private val adUnitId:String, private val gdprController: AdController?): OwnerBase() {
    /**
     * While true, load() only marks the owner active and returns, and a successful load fires no
     * loadSignal.
     */
    private var paused: Boolean = false
    private var showing = false
    /**
     * Set by the first load() and never cleared here. Until then both status properties report
     * false and show() throws.
     */
    private var active: Boolean = false
    val loadSignal = Signal<Any?>()
    val closeSignal = Signal<Any?>()

    /**
     * Created on first use, with the listener attached. isLoaded and isLoading check active
     * first, so they never create the ad before load() runs.
     */
    private val interstitial: AppOpenAd2 by lazy {
        AdsServiceLocator.adFactory().createInterstitialFor(adUnitId).apply {
            setListener(adListener)
        }
    }

    private val adListener = object : AdListenerDelegate() {
        override fun onAdImpression() {
        }

        override fun onAdFailedToLoad(errorCode: Int, internalMessage: String) {
            Logger.warn("Admob.interstitial.onAdFailedToLoad()")
            // A failed load also fires loadSignal with null, so listeners must check isLoaded to
            // tell success from failure.
            loadSignal.fire(null)
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            Logger.d(DebugFlags.ADS_LOG, "Admob.interstitial.onAdLoaded()")
            if (paused) return
            loadSignal.fire(null)
        }

        override fun onAdClosed() {
            showing = false
            closeSignal.fire(null)
            // Reloads straight after closeSignal, so an ad is already being fetched for the next
            // show.
            load()
        }
    }

    val isLoaded: Boolean
        get() = active && interstitial.isLoaded()

    val isLoading: Boolean
        get() = active && interstitial.isLoading()

    fun load() {
        active = true
        if (paused) return
        val builder = AdsServiceLocator.adFactory().createRequestBuilder()

        // Calling load() twice, or during a load, throws. Callers check isLoaded and isLoading
        // first.
        if (isLoaded) throw IllegalStateException("Already loaded")
        if (isLoading) throw IllegalStateException("Loading is in progress")

        val remoteConfig = YoModel.remoteConfig
        // A location is attached only when both the remote flag is on and the selected place has
        // location info. Its accuracy is given as 1000 metres.
        val setLocation = remoteConfig.getBooleanParameter("ad_set_location")
        val locationManager = YoModel.locationManager
        val info = LocationInfoCollection.getOrNull(locationManager.resolveId(locationManager.selectedId))
        if (info != null) {
            val pos = info.earthPosition
            if (setLocation) {
                val location = Location("yowindow")
                location.latitude = pos.latitude
                location.longitude = pos.longitude
                location.accuracy = 1000f
                builder.setLocation(location)
            }
        }

        // Runs after the location is set, so missing consent removes a location that was just
        // added.
        if (gdprController != null && !gdprController.isReady()) builder.clearLocation()

        val request = builder.build()
        interstitial.load(request)
    }

    fun show(activity: Activity) {
        // An ad that is active but not loaded only logs a warning, and show is still called on it.
        if (!active) throw RuntimeException("interstitial is null, AdmobInterstialOwnder disposed")
        if (!interstitial.isLoaded()) {
            Logger.warn("Interstitial is not loaded yet")
        }
        interstitial.show(activity)
    }
}
