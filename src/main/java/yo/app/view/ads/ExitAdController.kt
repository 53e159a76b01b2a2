/*
 * Shows a native ad in a dialog before the activity is finished, with buttons to exit or to launch
 * ad removal. start() decides once whether the exit ad is allowed. If it is, after a 2000 ms timer
 * it asks the native splash owner to load an ad, unless one is already loaded or loading. The base
 * NativeSplashAdController receives the layout and placeholder id. This class wires the buttons in
 * doBuildDialog, and finish() tears down the ad view, dismisses the dialog and finishes the
 * activity.
 */
package yo.app.view.ads

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import b9.AdPolicy
import dd.RemoveAdsIntents as PurchaseLauncher
import p6.CountdownTimer
import yo.app.MainFragment as YoFragment
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import app.App as AppComponents
import yo.app.R
import yo.lib.mp.model.YoModel
import i18n.Localizer
import b9.LaunchStats

class ExitAdController(fragment: YoFragment): NativeSplashAdController(fragment, R.layout.exit_ad_dialog_layout, R.id.frame_placeholder) {
    private var preloadTimer = CountdownTimer(2000L, 1)

    /** Whether start() found the exit ad allowed and the licence is still free; the host then opens the dialog on back. */
    var isAdAllowed = false
        get() = field && YoModel.licenseManager.isFree
        private set

    init {
        isDialogCancellable = true
    }

    private fun finish() {
        val activity = fragment.lifecycleActivity
        isFinishing = true
        // The ad view is removed from its container and destroyed before the dialog is dismissed
        // and the activity finished.
        val container = dialog?.findViewById<FrameLayout>(R.id.frame_placeholder)
        container?.removeAllViews()
        destroyNativeAdView()
        dialog?.dismiss()
        activity?.finish()
    }

    override fun dispose() {
        super.dispose()

        if (preloadTimer.isRunning) preloadTimer.stop()
    }

    override fun doBackPressed() {
        // A back press closes the app here only when isBackClosing is set; otherwise it is
        // ignored.
        if (isBackClosing) finish()
    }

    override fun doBuildDialog(dialogView: View): AlertDialog.Builder {
        val parameterStore = AppComponents.get().parameterStore
        var hideCheckbox = !parameterStore.getBooleanParameter("exit_ad_show_again_checkbox")
        var hideCheckboxLaunchCount = parameterStore.getLong("exit_ad_hide_checkbox_launch_count")
        // Example: with exit_ad_hide_checkbox_launch_count at 5 and launch count 3, the Remove ads
        // button is hidden even when the checkbox parameter is on.
        if (LaunchStats.launchCount < hideCheckboxLaunchCount) hideCheckbox = true
        val activity = fragment.requireActivity()
        val builder = AlertDialog.Builder(activity)
        dialogView.findViewById<ImageView>(R.id.image_stub).setOnClickListener { finish() }
        val removeAdsButton = dialogView.findViewById<Button>(R.id.remove_ads)
        removeAdsButton.text = Localizer.localize("Remove ads")
        removeAdsButton.visibility = if (hideCheckbox) View.GONE else View.VISIBLE
        if (!hideCheckbox) {
            removeAdsButton.setOnClickListener {
                PurchaseLauncher.launch(activity, 0)
                // Only the dialog is dismissed and the activity stays, so the purchase flow can
                // proceed.
                dialog?.dismiss()
            }
        }

        val tapAgainButton = dialogView.findViewById<Button>(R.id.tap_again_to_exit)
        tapAgainButton.text = Localizer.localize("Tap again to exit")
        tapAgainButton.setOnClickListener { finish() }
        return builder
    }

    fun start() {
        val licenseManager = YoModel.licenseManager
        val minimalLaunchCount = AppComponents.get().parameterStore.getLong("exit_ad_minimal_launch_count")
        // All conditions must hold. A trial licence is not allowed even though it also counts as
        // free.
        val adAllowed = licenseManager.isFree && !licenseManager.isTrial && !AdPolicy.isBlocked && LaunchStats.isFeatureEnabled && LaunchStats.launchCount >= minimalLaunchCount
        isAdAllowed = adAllowed
        val owner = YoModel.ad.nativeSplashOwner
        if (adAllowed) {
            // once: only the first tick runs the check, so an ad may be loading or ready before
            // the dialog is opened.
            preloadTimer.tick.once(object : EventListener<Event?> {
                override fun onEvent(event: Event?) {
                    // start loading the ad if it is neither loaded nor being loaded
                    if (!owner.hasLoadTask() && !owner.hasNativeAd()) {
                        loadAd()
                    }
                }
            })
            preloadTimer.start()
        }
    }
}
