/*
 * Manages native ads keyed by a string id. bindView records the view for an id and then either
 * starts a load or renders an ad already held for it. A loaded ad is kept per id and inflated into
 * the view's ads_container, and a "Remove ads" placeholder shows whenever no ad is held. All ids
 * share one stopped flag: stop() and stopAll() set it, start() clears it, and while it is set
 * newly loaded ads are destroyed instead of shown. dispose() stops everything and empties the
 * three maps.
 */
package ads2

import android.content.Context
import android.location.Location
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dd.RemoveAdsIntents
import i18n.Localizer
import core.DebugFlags
import core.Logger
import app.ads.AdFactory
import app.ads.AdListenerDelegate
import app.ads.AdLoader2
import app.ads.NativeAd2
import app.ads.NativeAdListener
import app.ads.NativeAdView2
import wb.R
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.YoRemoteConfig
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.location.LocationManager

/**
 * When nonPersonalized is true, requests never carry a location, whatever the remote flag or
 * consent state.
 */
class NativeBannerController(private val nonPersonalized: Boolean) {
    /**
     * The three maps share the id key: the bound root view, the last loader built, and the ad now
     * shown. loadAd needs views[id] set first.
     */
    private val views: HashMap<String, View> = HashMap()
    private val loaders: HashMap<String, AdLoader2> = HashMap()
    private val nativeAds = HashMap<String, NativeAd2>()
    /**
     * This flag is shared by all ids, so stopping one id also drops ads that later arrive for
     * other ids until start() runs again.
     */
    private var stopped = false
    private var loggingEnabled = false
    /**
     * Used only in the log tag.
     */
    private var currentId = ""

    private fun onNativeAdLoaded(id: String, nativeAd: NativeAd2) {
        Logger.d(DebugFlags.ADS_LOG, "Admob.onUnifiedNativeAdLoaded()")
        log("onNativeAdLoaded: $id, stopped=$stopped")

        // An ad that arrives after a stop is destroyed rather than stored, because no view is
        // meant to show it.
        if (stopped) {
            nativeAd.destroy()
            return
        }

        // Any earlier ad for this id is destroyed once the new one replaces it.
        nativeAds[id]?.destroy()
        nativeAds[id] = nativeAd
        renderAd(id)
    }

    private fun loadAd(id: String) {
        log("loadAd: $id")
        val loader = loaders[id]
        // A new load is skipped while this id's loader is still loading. A finished loader is
        // replaced at the end.
        if (loader != null && loader.isLoading()) return

        // Throws IllegalStateException if no view was bound for this id, so bindView or start must
        // come after the view is registered.
        val view = checkNotNull(views[id])
        val builder  = adsProvider.createAdLoaderBuilder(view.context, id)
            .withCallbacks(object : NativeAdListener {
                override fun onNativeAdLoaded(nativeAd: NativeAd2) {
                    this@NativeBannerController.onNativeAdLoaded(id, nativeAd)
                }
            })
            .withAdListener(object : AdListenerDelegate() {
                override fun onAdClosed() {

                }

                // A failure changes no state: the id keeps whatever ad or placeholder it had, and
                // no retry is made here.
                override fun onAdFailedToLoad(errorCode: Int, internalMessage: String) {
                    Logger.warn("Admob.native.onAdFailedToLoad(), errorCode=$errorCode")
                    log("onAdFailedToLoad: $id")
                    if (stopped) {
                        return
                    }
                }

                override fun onAdClicked() {

                    log("onAdClicked: $id")
                }
            })

            val locationBuilder = adsProvider.createRequestBuilder()

        val setLocation = remoteConfig.getBooleanParameter("ad_set_location")
        val info = LocationInfoCollection.getOrNull(locationManager.resolveId(locationManager.selectedId))

        if (info != null && setLocation) {
            val p = info.earthPosition
            val location = Location("yowindow")
            location.latitude = p.latitude
            location.longitude = p.longitude
            location.accuracy = 1000f
            locationBuilder.setLocation(location)
        }

        val gdprController = YoModel.ad.gdprController
        // Clearing comes after the location is set, so missing consent or nonPersonalized always
        // wins over the remote flag.
        if (gdprController != null && !gdprController.isReady()) locationBuilder.clearLocation()

        if (nonPersonalized) {
            locationBuilder.clearLocation()
        }

        val newLoader = builder.build()

        newLoader.load(locationBuilder.build())

        // Stored after load starts, so the isLoading check above sees it on the next call for this
        // id.
        loaders[id] = newLoader
    }

    private val adsProvider: AdFactory
        get() {
            return AdsServiceLocator.adFactory()
        }

    private val locationManager: LocationManager
        get() {
            return YoModel.locationManager
        }

    private val remoteConfig: YoRemoteConfig
        get() {
            return YoModel.remoteConfig
        }

    private fun log(s: String) {
        if (!loggingEnabled) return
        Logger.debug("NativeBannerViewController($currentId)", s)
    }

    private fun onNoAdsClick(v: View) {
        log("onNoAdsClick")
        val intent = RemoveAdsIntents.create(v.context, 0, false, false)
        v.context.startActivity(intent)
    }

    /**
     * Shows exactly one container: the placeholder with its click handler when no ad is held,
     * otherwise ads_container. It does nothing if no view is bound.
     */
    private fun updateVisibility(id: String) {
        val hasAds  = nativeAds[id] != null
        val view = views[id] ?: return
        log("update: $id")
        view.findViewById<ViewGroup>(R.id.remove_ads_container).apply {
            visibility = if (hasAds) View.GONE else View.VISIBLE
            setOnClickListener(::onNoAdsClick)
        }

        if (!hasAds) setRemoveAdsLabel(id)
        view.findViewById<ViewGroup>(R.id.ads_container).visibility = if (hasAds) View.VISIBLE else View.GONE
    }

    private fun setRemoveAdsLabel(id: String) {
        val view = views[id] ?: return
        val removeAdsContainer = view.findViewById<View>(R.id.remove_ads_container) ?: return
        val label = removeAdsContainer.findViewById<TextView>(R.id.remove_ads_label) ?: return
        label.text = Localizer.get("Remove ads")
    }

    /**
     * Fills the inflated view's slots as follows. The ad's body goes in advertiserView, the
     * advertiser name in priceView, the call to action in callToActionView, the icon in imageView
     * and the headline in bodyView.
     */
    private fun bindNativeAd(adView: NativeAdView2, nativeAd: NativeAd2) {
        val body = nativeAd.getBody2()
        adView.advertiserView.text = body
        val priceView = adView.priceView
        // A null advertiser throws IllegalStateException here.
        val advertiser = checkNotNull(nativeAd.getAdvertiser2())
        // The font steps down with length. Up to 40 characters gives 18dp, 41 to 80 gives 14dp,
        // and longer gives 12dp, so a 95-character name is set at 12dp.
        val size = if (advertiser.length <= 40) {
            18f
        } else if (advertiser.length <= 80) {
            14f
        } else {
            12f
        }
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        priceView.text = advertiser
        adView.callToActionView.text = nativeAd.getCallToAction2()

        val icon = nativeAd.getIcon()?.getDrawable()

        if (icon == null) {
            // INVISIBLE keeps the icon's space in the layout, whereas a missing headline or rating
            // uses GONE and collapses.
            adView.imageView.visibility = View.INVISIBLE
        } else {
            adView.imageView.setImageDrawable(icon)
            adView.imageView.visibility = View.VISIBLE
        }

        val headline = nativeAd.getHeadline2()
        if (headline == null) {
            adView.bodyView.visibility = View.GONE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            adView.bodyView.text = headline
        }

        val rating = nativeAd.getStarRating2()

        // A rating of 0.0 is treated like no rating and hidden.
        if (rating == null || rating == 0.0) {
            adView.starRatingView.visibility = View.GONE
        } else {
            adView.starRatingView.rating = rating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        adView.setNativeAd(nativeAd)
    }

    private fun inflateAdView(group: ViewGroup, nativeAd: NativeAd2) {
        val context = group.context

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val adView = adsProvider.createNativeInflated(inflater)

        // bindNativeAd never writes headlineView, so this fixed label stays.
        adView.headlineView?.text = "Ad"

        bindNativeAd(adView, nativeAd)

        // Clears the container first, so only one ad view is ever inside it.
        group.removeAllViews()
        group.addView(adView.view)
    }

    private fun renderAd(id: String) {
        log("renderAd: $id")

        val view = checkNotNull(views[id])
        val group = view.findViewById<ViewGroup>(R.id.ads_container)
        val nativeAd = nativeAds[id]
        if (nativeAd != null) {
            inflateAdView(group, nativeAd)
        }
        updateVisibility(id)

    }

    /**
     * With no ad held for the id, this starts a load, which also clears stopped. With an ad held,
     * it re-renders that ad into the new view without loading again.
     */
    fun bindView(id: String, view: View) {
        log("bindView: $id, $view")
        views[id] = view
        if (!nativeAds.containsKey(id)) {
            start(id)
            return
        }

        renderAd(id)
    }

    /**
     * stopAll destroys the held ads while their views are still mapped. Loaders are only
     * forgotten, not stopped.
     */
    fun dispose() {
        log("dispose")
        stopAll()

        views.clear()
        loaders.clear()
        nativeAds.clear()
    }

    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    fun setCurrentId(id: String) {
        currentId = id
    }

    fun start(id: String) {
        log("start: $id")
        stopped = false
        updateVisibility(id)
        loadAd(id)
    }

    /**
     * If an ad is held for the id, its view must be bound or checkNotNull throws. The shared
     * stopped flag is set even when nothing was held.
     */
    fun stop(id: String) {
        log("stop: $id")
        val nativeAd = nativeAds[id]
        if (nativeAd != null) {
            val view = checkNotNull(views[id])
            val group: ViewGroup = view.findViewById(R.id.ads_container)
            group.removeAllViews()
            nativeAd.destroy()
            nativeAds.remove(id)
        }
        updateVisibility(id)
        stopped = true
    }

    fun stopAll() {
        // Iterates over a copy of the keys taken before any stop runs.
        val ids = java.util.ArrayList(views.keys)
        log("stopAll: ${ids.size}")
        for (id in ids) {
            stop(id)
        }
        stopped = true
    }

}
