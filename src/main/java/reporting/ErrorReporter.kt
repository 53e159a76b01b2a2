package reporting

import core.Logger

/**
 * Collects key values and reports an exception with them to the log.
 */
object ErrorReporter {
    @JvmStatic
    fun putString(key: String, value: String?) = Logger.putValue(key, value)

    @JvmStatic
    fun putInt(key: String, value: Int) = Logger.putValue(key, value.toString())

    @JvmStatic
    fun report(e: Throwable) = Logger.logException(e)

    @JvmStatic
    fun reportError(e: Throwable) = Logger.logException(e)
}
