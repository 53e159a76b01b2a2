// Stands in for the engine's GL renderer (the context side of the stage renderer): it owns the queue of
// blocks that must run on the GL thread, runs them in order (queueFirst ones ahead), and pauses frames.
package gl

class GlRenderer(private val surface: GlSurfaceView) {
    private val blocks = ArrayDeque<() -> Unit>()

    @Volatile
    var isPaused = false
        private set

    fun queue(block: () -> Unit) {
        synchronized(blocks) { blocks.addLast(block) }
        surface.queueEvent { runQueue() }
    }

    fun queueFirst(block: () -> Unit) {
        synchronized(blocks) { blocks.addFirst(block) }
        surface.queueEvent { runQueue() }
    }

    fun setPaused(value: Boolean) {
        isPaused = value
    }

    /** Runs the queued blocks; called on the GL thread, also before each frame. */
    fun runQueue() {
        while (true) {
            val block = synchronized(blocks) { blocks.removeFirstOrNull() } ?: return
            block()
        }
    }
}
