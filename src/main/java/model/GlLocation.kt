package model

import org.json.JSONObject
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.Signal
import threading.TimeUtils
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.location.LocationManager
import yo.lib.mp.model.weather.WeatherManager

/**
 * The selected location as the scene sees it. mainId is null while the location is not known yet.
 */
class GlLocation(manager: LocationManager) {
    val id: String = manager.resolveId(manager.selectedId) ?: manager.selectedId
    val mainId: String? = LocationInfoCollection.getOrNull(id)?.id
    val isGeoLocation = manager.selectedId == LocationManager.HOME && manager.isGeoLocationEnabled
    val weather = LocationWeather(mainId)

    fun release() {
        weather.current.release()
    }
}

class LocationWeather(locationId: String?) {
    val current = CurrentWeather(locationId)
}

/**
 * The location's current weather: loaded through the weather manager after downloadDelay, kept up to date
 * by the auto updater while isAutoUpdate is on.
 */
class CurrentWeather(private val locationId: String?) {
    private val manager: WeatherManager = YoModel.weatherManager
    val onChange = Signal<Event>()
    var downloadDelay = 0L
    var weather: JSONObject? = null
        private set
    var lastResponseProviderId: String? = null
        private set
    var updateTime = 0L
        private set
    val autoUpdater = WeatherAutoUpdater(this)
    var isAutoUpdate: Boolean
        get() = autoUpdater.isEnabled
        set(value) {
            autoUpdater.isEnabled = value
        }
    private val updateListener = EventListener<WeatherManager.Update> { update ->
        if (update.locationId != locationId || update.requestId != REQUEST_ID) return@EventListener
        weather = update.json
        lastResponseProviderId = update.json.optString("provider").ifEmpty { null }
        updateTime = TimeUtils.currentTimeMillis()
        onChange.fire(Event("change"))
    }

    init {
        manager.onWeatherUpdate.add(updateListener)
    }

    /** With force the download starts at once, otherwise after downloadDelay. */
    fun loadWeather(force: Boolean) {
        val id = locationId ?: return
        manager.loadWeather(id, REQUEST_ID, if (force) 0 else downloadDelay, autoUpdater.background)
    }

    fun release() {
        isAutoUpdate = false
        manager.onWeatherUpdate.remove(updateListener)
    }

    companion object {
        const val REQUEST_ID = "current"
    }
}

/**
 * While enabled, loads the weather again once it is older than the update interval; in the background the
 * loads are marked as background requests.
 */
class WeatherAutoUpdater(private val current: CurrentWeather) {
    private val handler = TimeUtils.getHandler()
    private val check = Runnable { check() }
    var background = false
    @Volatile
    var isEnabled = false
        set(value) {
            if (field == value) return
            field = value
            handler.removeCallbacks(check)
            if (value) handler.post(check)
        }

    private fun check() {
        if (!isEnabled) return
        if (TimeUtils.currentTimeMillis() - current.updateTime >= INTERVAL_MS) current.loadWeather(false)
        handler.postDelayed(check, INTERVAL_MS)
    }

    companion object {
        const val INTERVAL_MS = 30 * 60 * 1000L
    }
}
