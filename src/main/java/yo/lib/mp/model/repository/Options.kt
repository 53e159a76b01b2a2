package yo.lib.mp.model.repository

import core.ApplicationContextAccess
import org.json.JSONObject
import java.io.File

/**
 * The app's options, one JSON object kept in options.json of the app's files; invalidate saves it.
 */
object Options {
    val read: Options
        get() = this
    val write: Options
        get() = this

    private val file: File
        get() = File(ApplicationContextAccess.context.filesDir, "options.json")

    var json: JSONObject = load()
        private set

    private fun load(): JSONObject {
        val f = file
        return if (f.exists()) JSONObject(f.readText()) else JSONObject()
    }

    fun reload() {
        json = load()
    }

    fun invalidate() {
        file.writeText(json.toString())
    }
}
