/*
 * Starts grouped tasks together: doStart hooks one shared listener to each child, and that
 * listener ends the group on the first child error or once all children have finished. doCancel
 * unhooks the listener before cancelling each child.
 */
package rs.lib.mp.task

import rs.lib.mp.event.EventListener

/**
 * Runs its children at once and finishes when the last one does, with the first child error.
 */
class TaskGroup : Task() {
    private val children = ArrayList<Task>()

    private val childFinish = EventListener<TaskEvent> {
        // Ignores finishes arriving after the group has already finished, such as a second child
        // error.
        if (isFinished) return@EventListener
        val task = it.task
        val error = task.error
        if (error != null) {
            errorFinish(error)
            return@EventListener
        }
        if (children.all { child -> child.isFinished }) done()
    }

    fun add(task: Task) {
        children.add(task)
    }

    override fun doStart() {
        if (children.isEmpty()) {
            done()
            return
        }
        // Loops over a copy, so the list may change while children start.
        for (child in ArrayList(children)) {
            child.onFinishSignal.addListener(childFinish)
            if (!child.isStarted) child.start()
        }
    }

    override fun doCancel() {
        for (child in children) {
            child.onFinishSignal.removeListener(childFinish)
            child.cancel()
        }
    }
}
