/*
 * Shows a dialog built by a subclass and fills a placeholder frame with a native ad from the
 * shared splash ad owner in YoModel. openDialog either shows a cached ad at once or starts a load
 * and listens on the owner's load signal, whose handler fills the placeholder if the dialog is
 * still open. While an ad is shown, an orientation listener hides the media frame on landscape
 * tablets. Dismissal and dispose both detach these listeners and clear the placeholder, and
 * dismissal also preloads the next ad unless dispose has set isFinishing.
 */
package yo.app.view.ads

import android.app.AlertDialog
import android.content.res.Configuration
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import app.ads.AdLoadEvent
import app.ads.NativeAd2
import app.ads.NativeAdView2

import ads2.AdsServiceLocator

import i18n.Localizer

import yo.app.MainFragment
import yo.app.MainActivity

import rs.lib.mp.event.EventListener

import u4.DeviceInfo
import core.Logger

import yo.app.R
import yo.lib.mp.model.YoModel

abstract class NativeSplashAdController(fragment: MainFragment, private val dialogLayoutId: Int, val adPlaceholderId: Int) {
    /**
     * Non-null only between openDialog and dismissal or dispose, so the listeners return early for
     * events that arrive with no dialog open.
     */
    protected var dialog: AlertDialog? = null
    protected var isDialogCancellable = true
    /**
     * When false, the back key does nothing, because the key listener consumes it either way.
     */
    protected var isBackClosing = true
    /**
     * Set only by dispose; once true, late load results are ignored and dismissal starts no new
     * load.
     */
    protected var isFinishing = false
    private var nativeAdView: NativeAdView2? = null
    private var nativeAd: NativeAd2? = null
    protected var fragment: MainFragment = fragment
    /**
     * Added by showAd; hides ad_media on a tablet in landscape and shows it otherwise, so a phone
     * keeps it visible in any orientation.
     */
    private val onOrientationChange: EventListener<Any> = object : EventListener<Any> {
        override fun onEvent(e: Any?) {
            var dialog = dialog ?: return

            var visible = true
            if (DeviceInfo.isTablet && this@NativeSplashAdController.fragment.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                visible = false
            }
            var adMedia = dialog.findViewById<FrameLayout>(R.id.ad_media)
            adMedia.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
    /**
     * Only an event with errorCode -1 goes on; the owner must then hold an ad, or checkNotNull
     * throws, and that ad replaces whatever the placeholder shows.
     */
    private val onAdLoadFinish = object : EventListener<AdLoadEvent> {
        override fun onEvent(e: AdLoadEvent) {
            Logger.log("NativeScreenOwner, onAdLoadFinish()")
            if (isFinishing) return
            if (e.errorCode != -1) return

            var nativeAd = checkNotNull(YoModel.ad.nativeSplashOwner.getNativeAd())

            val dialog = dialog ?: return

            val adPlaceholder = dialog.findViewById<FrameLayout>(adPlaceholderId)
            nativeAdView = showAd(adPlaceholder, nativeAd)
        }
    }


    /**
     * Copies the ad's fields into the view and hides each optional view whose value is missing;
     * for example a star rating of null or 0.0 hides the rating bar, while 4.5 sets it to 4.5f.
     * setNativeAd is called last, after every view is filled.
     */
    private fun populateUnifiedNativeAdView(nativeAdView: NativeAdView2, nativeAd: NativeAd2) {
        var isLandscapeTablet = DeviceInfo.isTablet && fragment.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscapeTablet) {
            nativeAdView.iconView.visibility = View.GONE
        }
        nativeAdView.advertiserView.text = nativeAd.body2
        nativeAdView.priceView.text = nativeAd.advertiser2
        nativeAdView.callToActionView.text = nativeAd.callToAction2

        // Set the icon image and visibility.
        var icon: NativeAd2.NativeAdImage? = nativeAd.icon
        if (icon == null || icon.drawable == null) {
            nativeAdView.imageView.visibility = View.GONE
        } else {
            nativeAdView.imageView.setImageDrawable(icon.drawable)
            nativeAdView.imageView.visibility = View.VISIBLE
        }
        if (nativeAd.headline2 == null) {
            nativeAdView.bodyView.visibility = View.GONE
        } else {
            nativeAdView.bodyView.visibility = View.VISIBLE
            nativeAdView.bodyView.text = nativeAd.headline2
        }

        // Set the star rating and visibility.
        var starRating = nativeAd.starRating2
        if (starRating == null || starRating == 0.0) {
            nativeAdView.starRatingView.visibility = View.GONE
        } else {
            nativeAdView.starRatingView.rating = starRating.toFloat()
            nativeAdView.starRatingView.visibility = View.VISIBLE
        }

        // Set the price and visibility.
        if (nativeAd.price2 == null) {
            nativeAdView.mediaView.visibility = View.GONE
        } else {
            (nativeAdView.mediaView as TextView).text = nativeAd.price2
            nativeAdView.mediaView.visibility = View.VISIBLE
        }

        // Binds the ad to its view.
        nativeAdView.setNativeAd(nativeAd)
    }

    protected fun destroyNativeAdView() {
        nativeAdView?.destroy()
        nativeAdView = null
    }

    protected val app: MainActivity
        get() = fragment.app

    protected abstract fun doBuildDialog(contentView: View): AlertDialog.Builder

    protected open fun doBackPressed() {
        if (isBackClosing) {
            dialog?.dismiss()
        }
    }

    /**
     * Calls that arrive while a load task exists return, so the owner never gets a second
     * concurrent load from here.
     */
    protected fun loadAd() {
        val nativeSplashAdOwner = YoModel.ad.nativeSplashOwner
        if (nativeSplashAdOwner.hasLoadTask()) {
            return
        }

        nativeSplashAdOwner.load()
    }

    fun openDialog() {
        openDialog(null)
    }

    /**
     * The orientation listener is removed before it is added, so repeated calls never register it
     * twice. Callers store the returned view so destroyNativeAdView can release it later.
     */
    protected fun showAd(frame: FrameLayout, nativeAd: NativeAd2): NativeAdView2 {
        fragment.orientationEvents.apply {
            if (hasListener(onOrientationChange)) {
                removeListener(onOrientationChange)
            }
            addListener(onOrientationChange)
        }

        var adFactory = AdsServiceLocator.getAdFactory()
        val nativeAdView = adFactory.createNativeAdView(fragment.layoutInflater)
        if (nativeAdView.headlineView != null) {
            var headline = Localizer.get("Advertising")
            // If the lookup gives back the key itself, the shorter "Ad" is shown instead.
            if ("Advertising" == headline) {
                headline = "Ad"
            }
            nativeAdView.headlineView?.text = headline
        }

        this.nativeAd = nativeAd
        populateUnifiedNativeAdView(nativeAdView, nativeAd)
        frame.removeAllViews()
        frame.addView(nativeAdView.view)
        return nativeAdView
    }

    /**
     * The dismiss listener undoes what this method sets up, clears dialog, and runs onDismiss
     * last, so onDismiss sees a controller ready to open again.
     */
    fun openDialog(onDismiss: Runnable? = null) {
        val contentView = View.inflate(fragment.lifecycleActivity, dialogLayoutId, null)
        var alert = doBuildDialog(contentView)
        alert.setView(contentView)
        alert.setCancelable(isDialogCancellable)
        dialog = alert.create()


        val nativeSplashAdOwner = YoModel.ad.nativeSplashOwner
        dialog!!.setOnDismissListener { _ ->
            contentView.findViewById<FrameLayout>(adPlaceholderId).removeAllViews()
            destroyNativeAdView()
            nativeSplashAdOwner.loadSignal.removeListener(onAdLoadFinish)
            if (fragment.orientationEvents.hasListener(onOrientationChange)) {
                fragment.orientationEvents.removeListener(onOrientationChange)
            }
            if (!isFinishing) {
                loadAd()
            }
            fragment.notifyDialogDismissed()
            this.dialog = null
            if (onDismiss != null) {
                onDismiss.run()
            }
        }
        // Returning true consumes every key, not only back.
        dialog!!.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) doBackPressed()
            true
        }
        // The load listener is added in both branches, so a load that finishes while the dialog is
        // open also replaces the shown ad.
        if (nativeSplashAdOwner.hasNativeAd()) {
            var nativeAd = checkNotNull(nativeSplashAdOwner.getNativeAd())
            val adPlaceholder = contentView.findViewById<FrameLayout>(adPlaceholderId)
            nativeAdView = showAd(adPlaceholder, nativeAd)
        } else if (!nativeSplashAdOwner.hasLoadTask()) {
            loadAd()
        }
        nativeSplashAdOwner.loadSignal.addListener(onAdLoadFinish)
        fragment.notifyDialogShown()
        dialog!!.show()
    }

    /**
     * Empties the placeholder and detaches the listeners without dismissing the dialog, then sets
     * isFinishing so a dismiss that still arrives skips the reload. Does nothing when no dialog is
     * open.
     */
    open fun dispose() {
        if (dialog == null) return
        val adPlaceholder = dialog!!.findViewById<FrameLayout>(adPlaceholderId)
        adPlaceholder.removeAllViews()
        val nativeSplashAdOwner = YoModel.ad.nativeSplashOwner
        nativeSplashAdOwner.loadSignal.removeListener(onAdLoadFinish)
        if (fragment.orientationEvents.hasListener(onOrientationChange)) {
            fragment.orientationEvents.removeListener(onOrientationChange)
        }
        isFinishing = true
        this.dialog = null
    }
}
