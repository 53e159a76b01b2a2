/*
 * Checks that WeatherCachePurgeTask, run over the weather cache directory, deletes only .json
 * files modified more than a week ago, and that it reports its finish on the main thread.
 */
package weather.cache

import android.os.Looper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.task.Task
import rs.lib.mp.task.awaitFinish
import yo.lib.mp.model.weather.WeatherManager

@RunWith(RobolectricTestRunner::class)
class WeatherCachePurgeTaskTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /**
     * Writes a small file and moves its modified time back by the given number of days.
     */
    private fun file(dir: File, name: String, ageDays: Int) = File(dir, name).apply {
        writeText("{}")
        setLastModified(System.currentTimeMillis() - ageDays * day)
    }

    @Test
    fun deletesJsonFilesOlderThanAWeek() {
        val dir = File(WeatherManager.getWeatherCachePath()).apply { mkdirs() }
        val old = file(dir, "old.json", 8)
        // Six days old stays and eight days old goes, so the cut-off lies between them.
        val recent = file(dir, "recent.json", 6)
        // Old enough, but not .json, so it is kept.
        val other = file(dir, "old.txt", 8)
        val task = WeatherCachePurgeTask()
        var finishThread: Thread? = null
        task.onFinishCallback = Task.Callback { finishThread = Thread.currentThread() }
        task.start()
        awaitFinish(task)
        assertTrue(task.isSuccess)
        assertEquals(Looper.getMainLooper().thread, finishThread)
        assertFalse(old.exists())
        assertTrue(recent.exists())
        assertTrue(other.exists())
    }
}
