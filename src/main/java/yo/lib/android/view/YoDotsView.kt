/*
 * Keeps the dot row in step with its settings: changing the count or the drawable rebuilds every
 * dot, and rebuild reapplies the selection so the new dots get the right alpha.
 */
package yo.lib.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * A row of itemsCount dots made of one drawable; the selected dot is opaque, the others faded.
 */
class YoDotsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var drawableRes = 0

    var itemsCount = 0
        set(value) {
            field = value
            rebuild()
        }

    var selected = 0
        set(value) {
            field = value
            for (i in 0 until childCount) {
                getChildAt(i).alpha = if (i == value) 1f else 0.4f
            }
        }

    fun setDrawableRes(res: Int) {
        drawableRes = res
        rebuild()
    }

    private fun rebuild() {
        removeAllViews()
        // Converts 4 dp to pixels, e.g. 8 px at density 2.
        val margin = (4 * resources.displayMetrics.density).toInt()
        for (i in 0 until itemsCount) {
            val dot = ImageView(context)
            dot.setImageResource(drawableRes)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.setMargins(margin, 0, margin, 0)
            addView(dot, params)
        }
        // Reassigning runs the setter and fades the new dots; a selected index at or past
        // itemsCount leaves every dot faded.
        selected = selected
    }
}
