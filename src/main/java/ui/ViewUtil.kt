/*
 * Shows or hides a view, collapsing its space; a null view is ignored.
 */
package ui

import android.view.View

object ViewUtil {
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
