package controller

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import threading.TimeUtils
import yo.wallpaper.Wallpaper

/**
 * Drives the wallpaper scene from its model: once the landscape is ready it shows the model's season and sky
 * on it, again on each weather change (held back while paused), and lets the engine listen to the app's
 * weather signals.
 */
class WallpaperController(private val engine: Wallpaper.WallpaperEngine) {
    var isPaused = false
        private set
    var isLandscapeReady = false
        private set
    private var isReleased = false
    private var isChangePending = false
    private val weatherListener = EventListener<Event> { onModelChange() }

    fun init() {
        engine.glModel.location.weather.current.onChange.add(weatherListener)
    }

    fun start() {
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
        if (isChangePending) onModelChange()
    }

    /** Called on the GL thread once the landscape is set on the view. */
    fun onLandscapeReady() {
        isLandscapeReady = true
        updateLandscape()
        TimeUtils.getHandler().post { engine.registerWeatherListeners() }
    }

    fun release() {
        isReleased = true
        engine.glModel.location.weather.current.onChange.remove(weatherListener)
    }

    private fun onModelChange() {
        if (isReleased || !isLandscapeReady) return
        isChangePending = isPaused
        if (isPaused) return
        engine.renderer.queue {
            if (!engine.isDestroyed()) updateLandscape()
        }
    }

    private fun updateLandscape() {
        val weatherModel = engine.glModel.weatherModel
        val landscapeView = engine.view.landscapeView
        landscapeView.setWeather(weatherModel.day.seasonId, weatherModel.weatherController.sky)
        landscapeView.invalidate()
        landscapeView.apply()
    }
}
