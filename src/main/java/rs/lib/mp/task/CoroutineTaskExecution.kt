/*
 * Runs a TaskRunnable's runBody as a coroutine on the default dispatcher, waits for it, then runs
 * finishBody through threadController.execute. cancel stops that controller and the body's job.
 */
package rs.lib.mp.task

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import threading.TimeUtils

class CoroutineTaskExecution (val runnable: TaskRunnable) {

    var threadController = TimeUtils.threadController()

    private var finished = false
    lateinit var job: Deferred<Unit>

    fun cancel() {
        threadController.cancel()
        // job is assigned inside the launched coroutine, so cancel can arrive before it exists.
        if (this::job.isInitialized) job.cancel()
    }

    fun run() {
        GlobalScope.launch (Dispatchers.Default){
            job = GlobalScope.async { runnable.runBody()  }
            job.await()
            if (!finished) {
                threadController.execute {
                    runnable.finishBody()
                }
            }
        }
    }

}
