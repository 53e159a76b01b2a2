package core

import android.os.Bundle

/**
 * Analytics events go to the log; the last ones are kept for a reader.
 */
object Analytics {
    @JvmStatic
    val instance: Analytics
        get() = this

    val events = ArrayList<Pair<String, Map<String?, String?>?>>()

    @JvmStatic
    fun logEvent(name: String, params: Map<out String?, String?>?) {
        events.add(Pair(name, params?.toMap()))
        Logger.log("Analytics", "$name $params")
    }

    @JvmStatic
    fun send(name: String, params: Bundle?) = logEvent(name, params?.keySet()?.associateWith { params.get(it)?.toString() })
}
