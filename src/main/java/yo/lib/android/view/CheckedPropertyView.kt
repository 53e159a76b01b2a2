package yo.lib.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import yo.app.R

/**
 * A settings row with a title, an optional summary and a check box (the children with ids title,
 * summary and checkbox).
 */
class CheckedPropertyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val checkBox: CheckBox
        get() = findViewById(R.id.checkbox)

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.title).text = title
    }

    fun setSummary(summary: String?) {
        val view = findViewById<TextView>(R.id.summary)
        view.text = summary
        view.visibility = if (summary.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        checkBox.setOnCheckedChangeListener(listener)
    }
}
