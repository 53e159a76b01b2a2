// Stands in for the weather server (not reachable here): answers each request, posted on the
// main thread, with the weather file assets/weather/<requestId>.json, or with nothing when there is none.
package weather.server

import android.os.Handler
import android.os.Looper
import core.ApplicationContextAccess
import java.io.FileNotFoundException

object WeatherServer {
    fun request(locationId: String, requestId: String, background: Boolean, callback: (String?) -> Unit) {
        val text = try {
            ApplicationContextAccess.context.assets.open("weather/$requestId.json").bufferedReader().use { it.readText() }
        } catch (e: FileNotFoundException) {
            null
        }
        Handler(Looper.getMainLooper()).post { callback(text) }
    }
}
