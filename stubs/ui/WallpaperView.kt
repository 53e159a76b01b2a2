// Stands in for the wallpaper's GL view: the stage with the scene root, the viewport that the home screen
// offset moves, and the landscape view; it records what it is asked. Initialized on the GL thread once the GL
// surface exists, it lets the engine build its scene, and tells listeners when the scene is ready.
package ui

import render.StageRenderer
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.Stage
import yo.lib.gl.stage.landscape.Landscape
import yo.wallpaper.Wallpaper

class WallpaperView(private val engine: Wallpaper.WallpaperEngine, val renderer: StageRenderer) {
    class Scene {
        val root = Container()
    }

    class Viewport {
        @Volatile
        var xOffset = 0f
            private set

        fun setXOffset(value: Float) {
            xOffset = value
        }
    }

    class LandscapeView(val landscape: Landscape, private val viewport: Viewport) {
        var isVisible = true
            private set
        var isLocked = false
            private set
        var isInvalid = true
            private set
        /** The viewport offset the landscape was last laid out for. */
        var appliedXOffset = 0f
            private set
        var seasonId: String? = null
            private set
        var sky: String? = null
            private set

        fun setWeather(seasonId: String, sky: String?) {
            this.seasonId = seasonId
            this.sky = sky
        }

        fun setVisible(value: Boolean) {
            isVisible = value
        }

        fun setLocked(value: Boolean) {
            isLocked = value
        }

        fun invalidate() {
            isInvalid = true
        }

        fun apply() {
            if (!isInvalid) return
            isInvalid = false
            appliedXOffset = viewport.xOffset
        }
    }

    lateinit var stage: Stage
        private set
    val scene = Scene()
    val viewport = Viewport()
    lateinit var landscapeView: LandscapeView
        private set
    val sceneReadySignal = Signal<Event>()
    var isInitialized = false
        private set
    var isReleased = false
        private set

    fun initialize() {
        // After a lost context the scene stays; only the GL side is made again.
        if (isInitialized) return
        isInitialized = true
        stage = checkNotNull(renderer.stage)
        engine.initScene()
    }

    fun onSceneReady() {
        sceneReadySignal.fire(Event("sceneReady"))
    }

    fun setLandscape(landscape: Landscape) {
        // The landscape starts at the offset the home screen last gave the engine.
        viewport.setXOffset(engine.xOffset)
        landscapeView = LandscapeView(landscape, viewport)
        scene.root.addChild(landscape)
        landscapeView.apply()
    }

    fun release() {
        isReleased = true
        sceneReadySignal.removeAll()
        scene.root.removeChildren()
    }
}
