package display

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import core.ApplicationContextAccess

/**
 * Screen measures of the device, and opening a web or store address.
 */
object PixelConverter {
    /**
     * Where the navigation bar sits: 0 none, 1 at the bottom, 2 at the side (a phone in landscape).
     */
    fun getNavigationBarSide(activity: Activity): Int {
        if (getNavigationBarSize(activity) == 0f) return 0
        val configuration = activity.resources.configuration
        val side = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && configuration.smallestScreenWidthDp < 600
        return if (side) 2 else 1
    }

    /** The navigation bar's thickness in pixels, 0 without one. */
    fun getNavigationBarSize(context: Context): Float {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimension(id) else 0f
    }

    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ApplicationContextAccess.context.startActivity(intent)
    }
}
