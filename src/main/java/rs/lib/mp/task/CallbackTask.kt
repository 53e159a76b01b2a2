/*
 * Runs the callback synchronously when the task starts, then finishes it at once.
 */
package rs.lib.mp.task

class CallbackTask(private val callback: () -> Unit) : Task() {
    override fun doStart() {
        callback.invoke()
        done()
    }

}
