/*
 * Shows a native ad in a dialog that only its own buttons close. The image and the Skip button
 * dismiss it, and Remove ads launches the purchase flow and then dismisses. The base
 * NativeSplashAdController receives the layout and placeholder id, and this class wires the
 * buttons in doBuildDialog.
 */
package yo.app.view.ads

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import dd.RemoveAdsIntents as PurchaseLauncher
import yo.app.MainFragment as YoFragment
import yo.app.R
import i18n.Localizer

class NativeInterstitialController(fragment: YoFragment) :
    NativeSplashAdController(fragment, R.layout.native_interstitial_dialog_layout, R.id.frame_placeholder) {
    init {
        isDialogCancellable = false
        // Unlike the exit dialog, a back press neither cancels nor closes it.
        isBackClosing = false
    }

    private fun close() {
        dialog?.dismiss()
    }

    override fun doBuildDialog(dialogView: View): AlertDialog.Builder {
        val activity = fragment.requireActivity()
        val builder = AlertDialog.Builder(activity)
        dialogView.findViewById<ImageView>(R.id.image_stub).setOnClickListener { close() }
        val removeAdsButton = dialogView.findViewById<Button>(R.id.remove_ads)
        removeAdsButton.text = Localizer.localize("Remove ads")
        removeAdsButton.setOnClickListener {
            PurchaseLauncher.launch(activity, 0)
            close()
        }
        val closeButton = dialogView.findViewById<Button>(R.id.close_ad)
        closeButton.text = Localizer.localize("Skip")
        closeButton.setOnClickListener { close() }
        return builder
    }
}
