/*
 * A preference row with its own layout that shows a message and a button labelled to open
 * notification settings; the button runs `buttonAction`, and nothing happens while that is null.
 * The message is kept in `text`, so `setText` works before and after binding, and
 * `onBindViewHolder` caches the message view and writes the stored text into it.
 */
package yo.host.ui.options

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import i18n.Localizer as Localization
import yo.app.R

class AlertPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : Preference(context, attrs, 0) {
    private var text: CharSequence = "[Some text here]"
    private var messageView: TextView? = null

    var buttonAction: (() -> Unit)? = null

    init {
        layoutResource = R.layout.controls_alert_preference
    }

    private fun onButtonClicked(buttonView: View) {
        buttonAction?.invoke()
    }

    fun setText(value: CharSequence) {
        text = value
        // Before the first bind `messageView` is null, and the value is applied on the next bind
        // instead.
        messageView?.text = value
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val view = holder.itemView
        messageView = view.findViewById(R.id.text)
        messageView?.text = text
        val button = view.findViewById<TextView>(R.id.button)
        button.text = Localization.format("Open {0}", Localization.get("Notification Settings"))
        button.setOnClickListener { view -> onButtonClicked(view) }
        // Only the button reacts to taps, not the row as a whole.
        view.setClickable(false)
    }
}
