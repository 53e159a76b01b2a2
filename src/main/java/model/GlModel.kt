package model

import java.util.Calendar
import threading.TimeUtils
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfoCollection

/**
 * The wallpaper scene's model: the selected location with its weather, and what the scene shows of them.
 */
class GlModel {
    val location = GlLocation(YoModel.locationManager)
    val weatherModel = WeatherModel(location)

    fun release() {
        location.release()
    }
}

class WeatherModel(location: GlLocation) {
    val day = Day(location)
    val weatherController = WeatherController(location.weather.current)
}

/**
 * The season of the location's hemisphere at this month, unless a debug season is set.
 */
class Day(private val location: GlLocation) {
    private var debugSeasonId: String? = null

    fun setDebugSeasonId(id: String?) {
        debugSeasonId = id
    }

    val seasonId: String
        get() {
            debugSeasonId?.let { return it }
            val month = Calendar.getInstance().apply { timeInMillis = TimeUtils.now() }.get(Calendar.MONTH)
            val latitude = LocationInfoCollection.getOrNull(location.mainId)?.earthPosition?.latitude ?: 0.0
            // Southern hemisphere seasons are half a year apart.
            val shifted = if (latitude < 0) (month + 6) % 12 else month
            return SEASONS[(shifted + 1) % 12 / 3]
        }

    companion object {
        private val SEASONS = arrayOf("winter", "spring", "summer", "autumn")
    }
}

/**
 * The sky the scene shows: the current weather's, unless a debug weather is set.
 */
class WeatherController(private val current: CurrentWeather) {
    private var debugWeather: String? = null

    fun setDebugWeather(weather: String?) {
        debugWeather = weather
    }

    val sky: String?
        get() = debugWeather ?: current.weather?.optString("sky")
}
