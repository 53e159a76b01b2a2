/*
 * Writes messages to the Android log at info, debug, verbose, warning and error level, under the
 * fixed tag unless a tag is passed. Values stored with putValue build up in the order they were
 * first put. logException prints them with the exception and then clears them, so each logged
 * exception carries only the values set since the one before.
 */
package core

import android.util.Log

/**
 * The app's one log. The tag is the first argument where two are given; messages with format
 * arguments go through String.format.
 */
object Logger {
    private const val TAG = "app"

    @JvmStatic
    val logger: Logger
        get() = this

    @JvmField
    var isTestMode = false

    /**
     * Putting a key that is already present replaces its value but keeps its first position.
     */
    private val values = LinkedHashMap<String, String?>()

    @JvmStatic
    fun log(message: String) = Log.i(TAG, message)

    @JvmStatic
    fun log(tag: String, message: String, vararg args: Any?) = Log.i(tag, format(message, args))

    @JvmStatic
    fun logf(tag: String, message: String, vararg args: Any?) = Log.i(tag, format(message, args))

    @JvmStatic
    fun info(tag: String, message: String, vararg args: Any?) = Log.i(tag, format(message, args))

    @JvmStatic
    fun debug(message: String) = Log.d(TAG, message)

    @JvmStatic
    fun debug(tag: String, message: String) = Log.d(tag, message)

    @JvmStatic
    fun d(message: String) = Log.d(TAG, message)

    @JvmStatic
    fun d(enabled: Boolean, message: String) {
        if (enabled) Log.d(TAG, message)
    }

    @JvmStatic
    fun v(message: String) = Log.v(TAG, message)

    @JvmStatic
    fun i(message: String) = Log.i(TAG, message)

    @JvmStatic
    fun trace(message: String) = Log.v(TAG, message)

    @JvmStatic
    fun w(message: String) = Log.w(TAG, message)

    @JvmStatic
    fun warn(message: String) = Log.w(TAG, message)

    @JvmStatic
    fun e(message: String) = Log.e(TAG, message)

    @JvmStatic
    fun error(message: String) = Log.e(TAG, message)

    /**
     * Remembers a value that the next logged exception carries.
     */
    @JvmStatic
    fun putValue(key: String, value: String?) {
        values[key] = value
    }

    @JvmStatic
    fun logException(e: Throwable) {
        Log.e(TAG, "$e, values=$values", e)
        values.clear()
    }

    @JvmStatic
    fun report(message: String, details: String) = logException(IllegalStateException("$message, $details"))

    /**
     * Formats only when arguments are given, so a message with a bare % and no arguments is logged
     * as it stands; for example, "%d items" with 3 gives "3 items".
     */
    private fun format(message: String, args: Array<out Any?>): String =
        if (args.isEmpty()) message else String.format(message, *args)
}
