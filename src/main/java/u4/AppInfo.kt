package u4

import android.content.pm.ApplicationInfo
import core.ApplicationContextAccess

/**
 * Facts about the installed app.
 */
object AppInfo {
    /** Whether this is a debuggable build. */
    @JvmStatic
    val isDebug: Boolean
        get() = ApplicationContextAccess.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
