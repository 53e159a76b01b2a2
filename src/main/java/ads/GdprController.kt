/*
 * An ad controller with no real lifecycle: it always reports ready and enabled, and its resume,
 * attach and dispose calls do nothing. Its load task is a GdprTask that calls back into
 * onTaskFinished when it finishes. Listeners on changeEvent get a null dispatch only when that
 * task succeeded.
 */
package ads

import androidx.fragment.app.Fragment
import app.ads.AdController
import rs.lib.mp.event.Signal
import rs.lib.mp.task.Task

class GdprController : AdController {
    var changeEvent = Signal<Any?>()


    override fun getLoadTask(): Task? {
        return GdprTask(this)
    }

    override fun resume() {
    }

    override fun attachToFragment(fragment: Fragment) {
    }

    override val isDisposed: Boolean
        get() = false

    override fun dispose() {
    }

    override fun isReady(): Boolean = true

    override fun isEnabled(): Boolean = true

    /**
     * Called by GdprTask.doFinish. A failed task dispatches nothing.
     */
    fun onTaskFinished(task: GdprTask) {
        if (!task.isSuccess) {
            return
        }
        changeEvent.dispatch(null)
    }

}
