package rs.lib.mp.task

/**
 * The two halves of a background task: onThreadRun runs in the background, onFinish back on the task's thread.
 */
abstract class TaskRunnable {
    abstract fun onThreadRun()

    abstract fun onFinish()

    fun runBody() = onThreadRun()

    fun finishBody() = onFinish()
}
