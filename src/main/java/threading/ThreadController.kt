package threading

import android.os.Handler
import android.os.Looper

/**
 * Runs blocks on the thread of its looper. cancel drops the blocks still waiting.
 */
class ThreadController(looper: Looper) {
    private val handler = Handler(looper)

    private val isThisThread: Boolean
        get() = Looper.myLooper() == handler.looper

    fun execute(block: () -> Unit) {
        if (isThisThread) block() else callLater(block)
    }

    fun callLater(block: () -> Unit) {
        handler.post(block)
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }
}
