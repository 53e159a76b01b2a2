/*
 * Starting hands doRun to the supplied Executor, then posts done back through threadController,
 * skipping it if the task already finished meanwhile.
 */
package rs.lib.mp.task

import java.util.concurrent.Executor

abstract class ExecutorTask<T>(private val executor: Executor) : Task() {
    private var runnable = Runnable {
        runTask()
    }

    override fun doStart() {
        executor.execute(runnable)
    }

    private fun runTask() {
        // Cancelled before the executor ran it, so doRun is skipped.
        if (isCancelled) {
            return
        }
        doRun()
        threadController.callLater({
            if (isFinished) return@callLater
            done()
        })
    }

    protected abstract fun doRun()
}
