package threading

import android.os.Handler
import android.os.Looper

object TimeUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    @JvmStatic
    fun getHandler(): Handler = mainHandler

    /**
     * A controller on the calling thread's looper, or on the main looper for a thread that has none.
     */
    @JvmStatic
    fun threadController(): ThreadController = ThreadController(Looper.myLooper() ?: Looper.getMainLooper())
}
