/*
 * Runs on a worker thread and deletes the .json files in the weather cache directory that have not
 * been modified for more than a week. Other files are left alone.
 */
package weather.cache

import java.io.File
import core.Logger as Log
import rs.lib.mp.task.ThreadTask
import yo.lib.mp.model.weather.WeatherManager

class WeatherCachePurgeTask : ThreadTask() {
    override fun doRun() {
        Log.debug("WeatherCachePurgeTask", "doRun")

        fun isJsonFile(file: File): Boolean {
            return file.name.endsWith(".json")
        }

        val dir = File(WeatherManager.getWeatherCachePath())
        if (!dir.exists()) return
        // listFiles returns null if the path is not a directory or cannot be read, and the task
        // then stops quietly.
        val files = dir.listFiles { pathname -> isJsonFile(pathname) } ?: return
        Log.info("WeatherCachePurgeTask", "run: " + files.size + " files found")
        for (file in files) {
            // 1000 * 60 * 60 * 24 = 86,400,000 ms per day, and multiplying by 7L gives 604,800,000
            // ms as a Long.
            val interval: Long = 1000 * 60 * 60 * 24 * 7L // week
            // Only files strictly older than the interval are removed. A file exactly one week old
            // is kept.
            if ((System.currentTimeMillis() - file.lastModified()) > interval) {
                file.delete()
                Log.info("WeatherCachePurgeTask", "run: removing " + file.name)
            }
        }
    }
}
