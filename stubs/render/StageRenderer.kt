// Stands in for the engine's stage renderer: on the GL thread it makes the GL renderer and the stage when the
// surface is created (again after a lost context), runs the queued blocks before each frame, draws the stage
// at most fps times a second, and tells its listeners when rendering pauses and resumes.
package render

import gl.GlRenderer
import gl.GlSurfaceView
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import rs.lib.mp.pixi.RenderContext
import rs.lib.mp.pixi.Stage

class StageRenderer(
    val name: String,
    private val surface: GlSurfaceView,
    private val stageFactory: Stage.Factory
) : GlSurfaceView.Renderer {
    interface Listener {
        fun onRendererPause()
        fun onRendererResume()
    }

    var fps = 60
    val onSurfaceCreated = Signal<Event>()
    val renderContext = RenderContext()
    var stage: Stage? = null
        private set
    var glRenderer: GlRenderer? = null
        private set
    @Volatile
    var isGlSurfaceCreated = false
        private set
    /** True once the GL context was made again after a loss; GL resources are then made again. */
    @Volatile
    var isContextLost = false
        private set
    private val listeners = ArrayList<Listener>()
    private var lastFrameTime = 0L

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun onSurfaceCreated() {
        if (glRenderer == null) {
            glRenderer = GlRenderer(surface)
            stage = stageFactory.create(renderContext)
        } else {
            isContextLost = true
        }
        isGlSurfaceCreated = true
        onSurfaceCreated.fire(Event("surfaceCreated"))
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        renderContext.setSize(width, height)
    }

    override fun onDrawFrame() {
        val glRenderer = glRenderer ?: return
        glRenderer.runQueue()
        if (glRenderer.isPaused) return
        val now = android.os.SystemClock.uptimeMillis()
        if (lastFrameTime != 0L && now - lastFrameTime < 1000L / fps) return
        lastFrameTime = now
        stage?.render()
    }

    override fun onPause() {
        for (listener in ArrayList(listeners)) listener.onRendererPause()
    }

    override fun onResume() {
        for (listener in ArrayList(listeners)) listener.onRendererResume()
    }
}
