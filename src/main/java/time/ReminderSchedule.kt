package time

import android.text.format.DateUtils
import org.json.JSONObject
import rs.lib.json.JsonUtils
import yo.lib.mp.model.repository.Options

/**
 * Named reminders (e.g. "sale"): when each comes next and the interval before the one after it,
 * kept in the options JSON under "reminders". A time of -1 means never again.
 */
object ReminderSchedule {
    const val DEFAULT_INTERVAL = DateUtils.DAY_IN_MILLIS

    private fun reminderJson(name: String): JSONObject {
        val reminders = JsonUtils.getOrCreateObject(Options.write.json, "reminders", true)
        return checkNotNull(JsonUtils.getOrCreateObject(reminders, name, true))
    }

    fun getInterval(name: String): Long = reminderJson(name).optLong("interval", DEFAULT_INTERVAL)

    fun setInterval(name: String, interval: Long) {
        reminderJson(name).put("interval", interval)
        Options.write.invalidate()
    }

    fun setTime(name: String, time: Long) {
        reminderJson(name).put("time", time)
        Options.write.invalidate()
    }
}
