/*
 * Holds the application context in a lateinit field, so reading it before it is assigned throws.
 * mainExecutor returns TimeUtils.getHandler() on each read.
 */
package core

import android.content.Context
import android.os.Handler
import threading.TimeUtils

/**
 * The application context, set once by the Application.
 */
object ApplicationContextAccess {
    @JvmStatic
    lateinit var context: Context

    @JvmStatic
    val instance: ApplicationContextAccess
        get() = this

    @JvmStatic
    fun get(): ApplicationContextAccess = this

    val mainExecutor: Handler
        get() = TimeUtils.getHandler()
}
