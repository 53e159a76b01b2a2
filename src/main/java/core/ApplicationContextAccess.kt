package core

import android.content.Context
import android.os.Handler
import android.os.Looper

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

    val mainExecutor: Handler by lazy { Handler(Looper.getMainLooper()) }
}
