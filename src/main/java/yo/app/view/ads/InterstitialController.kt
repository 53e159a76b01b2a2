/*
 * Decides when MainActivity shows an interstitial, and shows either a native ad dialog or an
 * in-house purchase offer. Callers call requestShow(). update() then checks licence, policy,
 * region, launch count and screen state, and consumes the request once all of these pass. The
 * first few eligible requests only preload a native ad, and real shows are rate-limited by a
 * timeout timer. start() subscribes update() to activity start and stop, native window, licence
 * and ad load events, so a pending request is rechecked whenever any of them fire. dispose()
 * removes those same listeners.
 */
package yo.app.view.ads

import yo.app.MainActivity
import b9.AdPolicy
import b9.LaunchStats
import f9.PaidFeatureOffer
import i18n.Localizer
import p6.CountdownTimer
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import app.App as AppComponents
import core.Analytics
import core.DebugFlags
import u4.AppInfo
import app.ads.AdLoadEvent
import ads2.NativeSplashAdOwner
import yo.app.R
import yo.lib.mp.model.YoModel
import java.util.HashMap

class InterstitialController(app: MainActivity) {
    var app: MainActivity
    /**
     * This timer is restarted on every show, and while it runs further shows are rejected. Its
     * length comes from interstitial_timeout_sec.
     */
    private var timeoutTimer: CountdownTimer?

    private var isShowRequested = false
    var isVisible = false
        private set
    private var isDisposing = false
    private var skipCountdown: Long
    private var firstSkipCountdown = 0L
    private var minimalLaunchCount: Long
    /**
     * Counts show() calls made by this controller and drives the every-fourth-offer rule.
     */
    private var interstitialCounter = 0

    private val tickWait: EventListener<Event> = object: EventListener<Event> {
        override fun onEvent(e: Event) {
        }
    }

    init {
        this.app = app
        this.skipCountdown = this.firstSkipCountdown
        this.minimalLaunchCount = 10L
        val p = AppComponents.get().parameterStore
        // The parameter is in seconds and is converted to milliseconds; for example, 30 becomes
        // 30000.
        val timeoutMs = p.getLong("interstitial_timeout_sec") * 1000L
        val timeoutTimer = CountdownTimer(timeoutMs, 1)
        timeoutTimer.tick.addListener(this.tickWait)
        this.timeoutTimer = timeoutTimer
        this.minimalLaunchCount = p.getLong("interstitial_minimal_launch_count")
        this.firstSkipCountdown = p.getLong("interstitial_first_skip_count")
        this.skipCountdown = this.firstSkipCountdown
    }

    private fun openPaidFeatureOffer(caption: String, text: String?, imageRes: Int, screenId: Int, callback: Runnable?) {
        val offer = PaidFeatureOffer(app.mainFragment, caption, text, screenId)
        // The offer can't be dismissed by the user. A purchase resumes the paused fragment and
        // runs the callback, while a dismiss only opens the page for screenId.
        offer.setDismissible(false)
        offer.setImageResource(imageRes)
        offer.onPurchased.once(object: EventListener<Any> {
            override fun onEvent(e: Any?) {
                app.mainFragment.resumeFromOffer()
                callback?.run()
            }
        })

        app.mainFragment.pauseForOffer()
        offer.setOnDismiss { app.openPage(screenId) }
        offer.show()
    }

    fun dispose() {
        // Set first so a licence change arriving during teardown doesn't run update().
        this.isDisposing = true
        this.timeoutTimer?.tick?.removeListener(tickWait)
        this.timeoutTimer = null
        app.startEvent.removeListener(onStart)
        app.stopEvent.removeListener(onStop)
        app.nativeWindowOpenEvent.removeListener(onNativeWindowOpen)
        app.nativeWindowCloseEvent.removeListener(onNativeWindowClose)
        YoModel.licenseManager.onChange.removeListener(onLicenseChange)
        YoModel.ad.nativeSplashOwner.loadSignal.removeListener(onAdLoadFinish)
    }

    fun requestShow() {
        this.isShowRequested = true
        this.update()
    }

    fun show() {
        val owner = YoModel.ad.nativeSplashOwner
        // The counter is incremented before the check, so the 4th, 8th, 12th and later multiples
        // of 4 show an in-house offer.
        interstitialCounter++
        val isNativeAdAvailable = owner.hasNativeAd()

        // log in analytics
        val params = HashMap<String?, String?>()
        params["loaded"] = isNativeAdAvailable.toString()
        Analytics.instance.logEvent("interstitial_show", params)

        // every 4th interstitial, or when no native ad is loaded, an own offer is shown instead of the native ad
        if (interstitialCounter % 4 == 0 || !isNativeAdAvailable) {
            showYoInterstitial {
                isVisible = false
            }
            return
        }

        // isVisible blocks further shows in update() until the dialog's close callback clears it.
        this.isVisible = true
        app.dialogHost.openDialog {
            isVisible = false
        }
    }

    fun showYoInterstitial(callback: Runnable?) {
        // These are two independent draws. The first, under 0.5, gives one half; otherwise a
        // second draw under 0.5 gives half of the remaining half.
        if (Math.random() < 0.5) {
            // 50%
            openPaidFeatureOffer(Localizer.localize("No advertising"), Localizer.localize("Get rid of these pesky ads"), R.drawable.new_york_no_ads, 0, callback)
        }
        else if (Math.random() < 0.5) {
            // 25%
            openPaidFeatureOffer(Localizer.localize("All landscapes available"), null, R.drawable.all_landscapes_available, 1, callback)
        }
        else {
            // 25%
            openPaidFeatureOffer(Localizer.localize("Forecast in notification area"), null, R.drawable.notification_forecast, 2, callback)
        }
    }

    fun start() {
        app.startEvent.addListener(onStart)
        app.stopEvent.addListener(onStop)
        app.nativeWindowOpenEvent.addListener(onNativeWindowOpen)
        app.nativeWindowCloseEvent.addListener(onNativeWindowClose)
        YoModel.licenseManager.onChange.addListener(onLicenseChange)
        YoModel.ad.nativeSplashOwner.loadSignal.addListener(onAdLoadFinish)
    }

    fun update() {

        // check conditions on which interstitial should be shown

        val licenseManager = YoModel.licenseManager
        // Every condition must hold. Test ads bypass the launch count check, and debug builds
        // bypass the region check. The count must be strictly greater than the minimum, so with a
        // minimum of 10 the 11th launch is the first eligible one.
        var visible = isShowRequested &&
            !isVisible &&
            licenseManager.isFree &&
            !licenseManager.isTrial &&
            !app.isStartupInProgress &&
            !licenseManager.isNoAdsPurchased &&
            !AdPolicy.isBlocked &&
            (LaunchStats.isRegionAllowed || AppInfo.isDebug) &&
            !app.isSplashShowing &&
            (DebugFlags.useTestAds || LaunchStats.launchCount > this.minimalLaunchCount)
        if (visible) {
            // the show request is consumed
            isShowRequested = false
        }

        // skip interstitial when it is too early, preload the native ad meanwhile
        if (visible && skipCountdown > 0L) {
            val owner: NativeSplashAdOwner = YoModel.ad.nativeSplashOwner
            if (!owner.hasLoadTask() && !owner.hasNativeAd()) {
                owner.load()
            }
            skipCountdown--
            visible = false
        }

        // don't show again while the timeout timer is running
        visible = if (timeoutTimer != null) {
            // A running timer rejects the show, but the request was already consumed above, so
            // another requestShow() is needed.
            !timeoutTimer!!.isRunning && visible
        } else {
            visible
        }
        if (visible) {
            // The timer is restarted before show(), so the next show must wait out its full
            // timeout.
            timeoutTimer?.stop()
            timeoutTimer?.start()
            show()
        }
    }

    private val onStop = object: EventListener<Any> {
        override fun onEvent(e: Any?) {
            update()
        }
    }

    private val onStart = object: EventListener<Any> {
        override fun onEvent(e: Any?) {
            update()
        }
    }

    private val onNativeWindowOpen = object: EventListener<Any> {
        override fun onEvent(e: Any?) {
            update()
        }
    }

    private val onNativeWindowClose = object: EventListener<Any> {
        override fun onEvent(e: Any?) {
            update()
        }
    }

    private val onAdLoadFinish = object: EventListener<AdLoadEvent> {
        override fun onEvent(e: AdLoadEvent) {
            // This fires after the native splash owner finishes a load, so a pending request is
            // rechecked.
            update()
        }
    }

    private val onLicenseChange: EventListener<Any> = object: EventListener<Any> {
        override fun onEvent(e: Any?) {
            if (isDisposing) return
            update()
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
