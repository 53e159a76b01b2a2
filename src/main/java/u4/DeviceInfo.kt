package u4

import core.ApplicationContextAccess

/**
 * Facts about the device.
 */
object DeviceInfo {
    /** A tablet has a smallest screen width of 600 dp or more. */
    @JvmStatic
    val isTablet: Boolean
        get() = ApplicationContextAccess.context.resources.configuration.smallestScreenWidthDp >= 600
}
