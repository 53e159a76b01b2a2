package core

/**
 * Debug switches, all off in the app; tests may turn some on.
 */
object DebugFlags {
    const val TAG = "app"
    @JvmField var enabled = false
    @JvmField var isDebugMode = false
    @JvmField var isTest = false
    @JvmField var isRestoreTestMode = false
    @JvmField var logEnabled = false
    @JvmField var strict = false
    @JvmField var debugToasts = false
    @JvmField var debugAds = false
    @JvmField var glDebug = false
    @JvmField var useTestAds = false
    @JvmField var SHORT_TRIAL = false
    @JvmField var ADS_LOG = false
}
