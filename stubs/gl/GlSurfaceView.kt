// Stands in for android.opengl.GLSurfaceView on a wallpaper surface: no EGL here. Its "GL thread" is a plain
// looper thread that creates the (pretend) context once a renderer is set and a surface exists, calls the
// renderer, draws frames on request or continuously, and runs queued events in order.
package gl

import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class GlSurfaceView {
    interface Renderer {
        fun onSurfaceCreated()
        fun onSurfaceChanged(width: Int, height: Int)
        fun onDrawFrame()
        fun onPause()
        fun onResume()
    }

    var eglContextClientVersion = 0
    var preserveEGLContextOnPause = false
    var debugFlags = 0
    var renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        set(value) {
            field = value
            requestRender()
        }

    @Volatile private var renderer: Renderer? = null
    @Volatile private var handler: Handler? = null
    @Volatile private var hasSurface = false
    @Volatile private var paused = false
    @Volatile private var width = 0
    @Volatile private var height = 0
    // Read and written on the GL thread only.
    private var contextCreated = false
    private var sizeChanged = false
    private var renderRequested = false
    private var frameScheduled = false

    /** The GL thread's looper, once a renderer is set. */
    val looper: Looper?
        get() = handler?.looper

    fun setRenderer(renderer: Renderer) {
        check(this.renderer == null) { "setRenderer has already been called for this instance." }
        this.renderer = renderer
        val thread = HandlerThread("GLThread")
        thread.start()
        handler = Handler(thread.looper)
        requestRender()
    }

    fun queueEvent(block: Runnable) {
        checkNotNull(handler) { "setRenderer has not been called for this instance." }.post(block)
    }

    fun requestRender() {
        handler?.post {
            renderRequested = true
            step()
        }
    }

    fun surfaceCreated() {
        hasSurface = true
        requestRender()
    }

    fun surfaceChanged(width: Int, height: Int) {
        this.width = width
        this.height = height
        handler?.post { sizeChanged = true }
        requestRender()
    }

    fun surfaceDestroyed() {
        hasSurface = false
    }

    fun onPause() {
        if (paused) return
        paused = true
        handler?.post {
            renderer?.onPause()
            // Without preserveEGLContextOnPause the context is lost and made again on resume.
            if (!preserveEGLContextOnPause) contextCreated = false
        }
    }

    fun onResume() {
        if (!paused) return
        paused = false
        handler?.post { renderer?.onResume() }
        requestRender()
    }

    /** Ends the GL thread; later events are dropped. */
    fun release() {
        handler?.looper?.quitSafely()
    }

    private fun step() {
        val renderer = renderer ?: return
        if (!hasSurface || paused) return
        if (!contextCreated) {
            contextCreated = true
            sizeChanged = true
            renderer.onSurfaceCreated()
        }
        if (sizeChanged) {
            sizeChanged = false
            renderer.onSurfaceChanged(width, height)
        }
        val continuous = renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY
        if (!renderRequested && !continuous) return
        renderRequested = false
        renderer.onDrawFrame()
        if (continuous && !frameScheduled) {
            frameScheduled = true
            handler?.postDelayed({
                frameScheduled = false
                step()
            }, FRAME_MS)
        }
    }

    companion object {
        private const val FRAME_MS = 16L
    }
}
