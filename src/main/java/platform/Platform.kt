package platform

import android.content.Context
import android.os.Handler
import android.os.Looper
import core.ApplicationContextAccess

/**
 * The platform's main thread queue and the application context.
 */
object Platform {
    val mainThread = MainThread()

    val appContext: Context
        get() = ApplicationContextAccess.context

    @JvmStatic
    fun getInstance(): Platform = this

    /**
     * Blocks posted for the main thread run in order when its looper gets to them, or earlier when
     * processQueue is called on the main thread.
     */
    class MainThread {
        private val queue = ArrayDeque<() -> Unit>()
        private val handler = Handler(Looper.getMainLooper())

        fun post(block: () -> Unit) {
            queue.addLast(block)
            handler.post { processQueue() }
        }

        fun processQueue() {
            while (queue.isNotEmpty()) queue.removeFirst().invoke()
        }
    }
}
