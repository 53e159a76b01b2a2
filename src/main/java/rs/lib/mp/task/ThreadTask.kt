/*
 * Runs doRun off-thread through CoroutineTaskExecution, which shares this task's threadController
 * for the finish step. Errors reported via errorFinish are only held in pendingError and applied
 * once the run finishes, and nothing is applied if the task was cancelled by then.
 */
package rs.lib.mp.task

import rs.lib.mp.RsError

abstract class ThreadTask: Task() {
    private var pendingError: RsError? = null
    private var wasDoneCalled = false
    lateinit var execution: CoroutineTaskExecution

    override fun doStart() {
        threadController.cancel()
        execution = CoroutineTaskExecution(object : TaskRunnable() {
            override fun onThreadRun() {
                threadRun()
            }

            override fun onFinish() {
                if (isCancelled) return
                val e = pendingError
                if (e == null) {
                    wasDoneCalled = true
                    done()
                } else {
                    // Calls the base errorFinish, because this class's override only records the
                    // error.
                    super@ThreadTask.errorFinish(e)
                }
            }
        })
        execution.threadController = threadController
        execution.run()
    }

    protected override fun doCancel() {
        threadController.cancel()
        execution.cancel()
    }

    public override fun errorFinish(error: RsError) {
        pendingError = error
    }

    open fun doRun() {
        // override me, you need
    }

    private fun threadRun() {
        doRun()

    }
}
