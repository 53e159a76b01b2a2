/*
 * Events are logged as the name and then the parameters; send first turns a Bundle into a map of
 * its values as strings.
 */
package core

import android.os.Bundle

/**
 * Analytics events go to the log.
 */
object Analytics {
    @JvmStatic
    val instance: Analytics
        get() = this

    @JvmStatic
    fun logEvent(name: String, params: Map<out String?, String?>?) {
        Logger.log("Analytics", "$name $params")
    }

    @JvmStatic
    fun send(name: String, params: Bundle?) = logEvent(name, params?.keySet()?.associateWith { params.get(it)?.toString() })
}
