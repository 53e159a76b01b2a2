// Stands in for the remote config server (it can't be had here): a fetch is answered on the main thread with
// the parameters of the app's asset remote_config.json, an object keyed by parameter name.
package yo.lib.mp.model

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

object RemoteConfigServer {
    const val FILE = "remote_config.json"
    private var parameters: JSONObject? = null

    fun fetch(context: Context, answer: (JSONObject) -> Unit) {
        val served = parameters ?: context.assets.open(FILE).use { JSONObject(String(it.readBytes())) }
        parameters = served
        Handler(Looper.getMainLooper()).post { answer(served) }
    }
}
