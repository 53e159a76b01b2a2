package controller

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.Task
import yo.lib.gl.stage.landscape.Landscape
import yo.wallpaper.Wallpaper

/**
 * Loads the wallpaper's landscape. Its textures are made on the GL thread, so it loads there once the view's
 * scene is ready, then hands the landscape to the engine.
 */
class LandscapeProvider(private val engine: Wallpaper.WallpaperEngine) : Task() {
    var landscape: Landscape? = null
        private set
    private val sceneReadyListener = EventListener<Event> { engine.renderer.queue { load() } }

    override fun doStart() {
        engine.view.sceneReadySignal.once(sceneReadyListener)
    }

    override fun doCancel() {
        engine.view.sceneReadySignal.remove(sceneReadyListener)
    }

    private fun load() {
        if (isFinished || engine.isDestroyed()) return
        landscape = Landscape(DEFAULT_LANDSCAPE_ID)
        done()
        engine.onLandscapeLoaded()
    }

    companion object {
        const val DEFAULT_LANDSCAPE_ID = "landscape.village"
    }
}
