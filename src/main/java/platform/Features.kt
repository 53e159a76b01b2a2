package platform

/**
 * What this build of the app does.
 */
object Features {
    /** Weather comes only from the cache; the app downloads none itself. */
    @JvmField
    var cachedWeatherOnly = false
}
