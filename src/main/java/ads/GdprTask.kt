/*
 * A task that does no work on start and hands itself to its GdprController when it finishes, so
 * the controller can signal a change.
 */
package ads

import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent

class GdprTask internal constructor(private val controller: GdprController) : Task() {

    override fun doStart() {
    }

    override fun doFinish(e: TaskEvent) {
        controller.onTaskFinished(this)
    }

}
