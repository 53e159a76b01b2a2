// Stands in for the weather server (not reachable here): records each request and answers it, posted on the
// main thread, with the weather file assets/weather/<requestId>.json, or with nothing when there is none.
package weather.server

import android.os.Handler
import android.os.Looper
import core.ApplicationContextAccess
import java.io.FileNotFoundException

object WeatherServer {
    class Request(val locationId: String, val requestId: String, val background: Boolean)

    val requests = ArrayList<Request>()

    fun request(locationId: String, requestId: String, background: Boolean, callback: (String?) -> Unit) {
        requests.add(Request(locationId, requestId, background))
        val text = try {
            ApplicationContextAccess.context.assets.open("weather/$requestId.json").bufferedReader().use { it.readText() }
        } catch (e: FileNotFoundException) {
            null
        }
        Handler(Looper.getMainLooper()).post { callback(text) }
    }
}
