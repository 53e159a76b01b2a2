// Stands in for the GL wallpaper library (GLWallpaperService and its GL engine): no EGL here. The engine
// hands the wallpaper surface to a GlSurfaceView stand-in whose "GL thread" calls the renderer and runs
// queued blocks; visibility pauses and resumes it as the library does.
package gl

import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder

abstract class GLWallpaperService : WallpaperService() {

    open inner class Engine : WallpaperService.Engine() {
        val glSurfaceView = GlSurfaceView()

        /** The system tells this when it attaches the engine; no system attaches it here, so it is never a preview. */
        override fun isPreview(): Boolean = false

        fun setEGLContextClientVersion(version: Int) {
            glSurfaceView.eglContextClientVersion = version
        }

        fun setPreserveEGLContextOnPause(preserve: Boolean) {
            glSurfaceView.preserveEGLContextOnPause = preserve
        }

        fun setRenderer(renderer: GlSurfaceView.Renderer) {
            glSurfaceView.setRenderer(renderer)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            glSurfaceView.surfaceCreated()
            super.onSurfaceCreated(holder)
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            glSurfaceView.surfaceChanged(width, height)
            super.onSurfaceChanged(holder, format, width, height)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            glSurfaceView.surfaceDestroyed()
            super.onSurfaceDestroyed(holder)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (visible) onResume() else onPause()
            super.onVisibilityChanged(visible)
        }

        open fun onResume() {
            glSurfaceView.onResume()
        }

        open fun onPause() {
            glSurfaceView.onPause()
        }

        override fun onDestroy() {
            super.onDestroy()
            glSurfaceView.release()
        }
    }
}
