package yo.lib.mp.model.weather

import core.ApplicationContextAccess
import java.io.File
import org.json.JSONObject
import rs.lib.mp.event.Signal
import threading.TimeUtils
import weather.server.WeatherServer
import yo.lib.mp.model.YoModel

/**
 * The app's weather: loads it from the weather server, caches it and tells listeners when it arrives.
 */
class WeatherManager {
    /** Weather of one request for one location, as it arrived from the server or the cache. */
    class Update(val locationId: String, val requestId: String, val json: JSONObject)

    val onWeatherUpdate = Signal<Update>()
    /** When weather last arrived, in ms. */
    @Volatile
    var lastWeatherTime = 0L
    private val handler = TimeUtils.getHandler()
    private val pending = HashMap<String, Runnable>()

    /**
     * Downloads the weather after [delayMs] on the main thread; a newer load of the same request replaces one
     * still waiting. What arrives is cached and delivered.
     */
    fun loadWeather(locationId: String, requestId: String, delayMs: Long, background: Boolean) {
        handler.post { schedule(locationId, requestId, delayMs, background) }
    }

    private fun schedule(locationId: String, requestId: String, delayMs: Long, background: Boolean) {
        val key = "$locationId/$requestId"
        pending.remove(key)?.let { handler.removeCallbacks(it) }
        val download = Runnable {
            pending.remove(key)
            WeatherServer.request(locationId, requestId, background) { text ->
                if (text == null) return@request
                val file = cacheFile(locationId, requestId)
                file.parentFile?.mkdirs()
                file.writeText(text)
                deliver(locationId, requestId, text)
            }
        }
        pending[key] = download
        handler.postDelayed(download, delayMs)
    }

    /** Delivers the cached weather of the request, if there is any. */
    fun updateWeatherFromCache(locationId: String, requestId: String) {
        val id = YoModel.locationManager.resolveId(locationId) ?: return
        val file = cacheFile(id, requestId)
        if (file.exists()) deliver(id, requestId, file.readText())
    }

    private fun deliver(locationId: String, requestId: String, text: String) {
        lastWeatherTime = TimeUtils.currentTimeMillis()
        onWeatherUpdate.fire(Update(locationId, requestId, JSONObject(text)))
    }

    private fun cacheFile(locationId: String, requestId: String) = File(getWeatherCachePath(), "${locationId}_$requestId.json")

    companion object {
        /** The folder of the weather cache files, inside the app's cache folder. */
        @JvmStatic
        fun getWeatherCachePath(): String = File(ApplicationContextAccess.context.cacheDir, "weather").path
    }
}
