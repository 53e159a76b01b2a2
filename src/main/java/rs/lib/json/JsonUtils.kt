/*
 * Helpers for org.json objects that accept a null parent. Reads on a null parent return null or
 * false, and writes on a null parent do nothing.
 */
package rs.lib.json

import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    /**
     * The child object under key; a missing one is created only when create is true, else null.
     */
    @JvmStatic
    fun getOrCreateObject(parent: JSONObject?, key: String, create: Boolean): JSONObject? {
        if (parent == null) return null
        val existing = parent.optJSONObject(key)
        // An existing child is returned whatever create says. For example, with key "a" missing
        // and create false, the result is null and the parent is left unchanged.
        if (existing != null || !create) return existing
        val child = JSONObject()
        parent.put(key, child)
        return child
    }

    @JvmStatic
    fun getObject(parent: JSONObject?, key: String): JSONObject? = parent?.optJSONObject(key)

    /**
     * A missing key reads as false.
     */
    @JvmStatic
    fun getBoolean(parent: JSONObject?, key: String): Boolean = parent?.optBoolean(key, false) ?: false

    @JvmStatic
    fun getString(parent: JSONObject?, key: String): String? =
        if (parent == null || !parent.has(key) || parent.isNull(key)) null else parent.getString(key)

    @JvmStatic
    fun putBoolean(parent: JSONObject?, key: String, value: Boolean) {
        parent?.put(key, value)
    }

    /**
     * A null value removes the key.
     */
    @JvmStatic
    fun putString(parent: JSONObject?, key: String, value: String?) {
        if (value == null) parent?.remove(key) else parent?.put(key, value)
    }

    @JvmStatic
    fun putObject(parent: JSONObject?, key: String, value: JSONObject) {
        parent?.put(key, value)
    }

    @JvmStatic
    fun remove(parent: JSONObject?, key: String) {
        parent?.remove(key)
    }

    @JvmStatic
    fun parseObject(text: String?): JSONObject? =
        try {
            // Malformed text gives null instead of throwing, just as null text does.
            if (text == null) null else JSONObject(text)
        } catch (e: JSONException) {
            null
        }

    @JvmStatic
    fun toJsonString(json: JSONObject): String = json.toString()
}
