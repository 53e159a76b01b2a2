package f9

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import i18n.Localizer
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.Signal
import yo.app.MainFragment
import yo.app.R
import yo.lib.mp.model.YoModel

/**
 * The app's own offer of the full version for the feature of page screenId: a dialog with a caption, a text,
 * an image and the purchase button, which closes it. onPurchased fires once the licence stops being free while
 * the fragment is there.
 */
class PaidFeatureOffer(private val fragment: Fragment, caption: String, text: String?, screenId: Int) {
    val onPurchased = Signal<Any>()
    private val view = View.inflate(fragment.requireActivity(), R.layout.main_offer_dialog, null)
    private val dialog = AlertDialog.Builder(fragment.requireActivity()).setView(view).create()
    private var onDismiss: (() -> Unit)? = null

    private val onLicenseChange = object : EventListener<Event> {
        override fun onEvent(value: Event?) {
            if (YoModel.licenseManager.isFree) return
            YoModel.licenseManager.onChange.removeListener(this)
            onPurchased.fire(null)
        }
    }

    init {
        view.findViewById<TextView>(R.id.offer_caption).text = caption
        val textView = view.findViewById<TextView>(R.id.offer_text)
        textView.text = text
        textView.visibility = if (text == null) View.GONE else View.VISIBLE
        val button = view.findViewById<Button>(R.id.offer_purchase)
        button.text = Localizer.get("Get Full Version")
        button.setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener {
            (fragment as? MainFragment)?.resumeFromOffer()
            onDismiss?.invoke()
        }
    }

    /** Whether back and a tap outside close the offer. */
    fun setDismissible(dismissible: Boolean) = dialog.setCancelable(dismissible)

    fun setImageResource(resId: Int) = view.findViewById<ImageView>(R.id.offer_image).setImageResource(resId)

    fun setOnDismiss(callback: () -> Unit) {
        onDismiss = callback
    }

    fun show() {
        YoModel.licenseManager.onChange.addListener(onLicenseChange)
        // The wait for a purchase ends with the screen that the offer stands over.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) YoModel.licenseManager.onChange.removeListener(onLicenseChange)
        })
        dialog.show()
    }
}
