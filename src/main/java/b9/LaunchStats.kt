package b9

import android.content.Context
import core.ApplicationContextAccess

/**
 * The number of launches of the main screen, kept in the preferences, and the switches by which the region
 * and the feature allow full-screen ads.
 */
object LaunchStats {
    private const val KEY = "launchCount"

    private val prefs
        get() = ApplicationContextAccess.context.getSharedPreferences("launch_stats", Context.MODE_PRIVATE)

    @JvmStatic
    val launchCount: Long
        get() = prefs.getLong(KEY, 0L)

    @JvmStatic
    val isRegionAllowed = true

    @JvmStatic
    val isFeatureEnabled = true

    /** Counts one launch of the main screen. */
    @JvmStatic
    fun countLaunch() = prefs.edit().putLong(KEY, launchCount + 1).apply()
}
