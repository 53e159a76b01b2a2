/*
 * Tests the task classes under Robolectric. A CallbackTask runs its callback inside start.
 * ExecutorTask and ThreadTask run doRun off the main thread but call their finish callback on it.
 * Cancelling before start, or before queued work runs, skips the work and still finishes the task
 * once. An error recorded in doRun becomes the task's error. awaitFinish is also used by other
 * test packages; it pumps the main looper, where the finish callbacks run.
 */
package rs.lib.mp.task

import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.RsError

/** Runs the main looper until the task finishes, for at most 5 seconds. */
internal fun awaitFinish(task: Task) {
    // The deadline is 5000 ms from now; if the task never finishes, the loop ends and the caller's
    // asserts fail.
    val end = System.currentTimeMillis() + 5000
    while (!task.isFinished && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The short sleep lets the background thread move on between looper passes.
        Thread.sleep(5)
    }
}

@RunWith(RobolectricTestRunner::class)
class TasksTest {
    /**
     * The main looper's thread, compared with the threads that run doRun and the finish callback.
     */
    private val main = Looper.getMainLooper().thread

    /**
     * Records the thread doRun ran on, and stays null if doRun never runs.
     */
    private inner class RecordingExecutorTask(executor: Executor) : ExecutorTask<Unit>(executor) {
        var runThread: Thread? = null
        override fun doRun() {
            runThread = Thread.currentThread()
        }
    }

    @Test
    fun callbackTaskRunsCallbackAndIsDone() {
        var runs = 0
        val task = CallbackTask { runs++ }
        task.start()
        assertEquals(1, runs)
        assertTrue(task.isSuccess)
    }

    @Test
    fun executorTaskRunsOnExecutorAndFinishesOnItsThread() {
        val task = RecordingExecutorTask(Executors.newSingleThreadExecutor())
        var finishThread: Thread? = null
        task.onFinishCallback = Task.Callback { finishThread = Thread.currentThread() }
        task.start()
        awaitFinish(task)
        assertTrue(task.isSuccess)
        assertNotEquals(main, task.runThread)
        assertEquals(main, finishThread)
    }

    @Test
    fun executorTaskCancelledBeforeRunningSkipsWork() {
        val queued = ArrayList<Runnable>()
        // This executor only queues each runnable, so the test decides when the work runs.
        val task = RecordingExecutorTask { queued.add(it) }
        task.start()
        task.cancel()
        // The queued work runs only after the cancel; runThread staying null shows that doRun was
        // skipped.
        queued.forEach { it.run() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, task.runThread)
        assertTrue(task.isCancelled)
    }

    @Test
    fun tasksCancelledBeforeStartFinishOnceAndRunNothing() {
        var runs = 0
        var finishes = 0
        val tasks = listOf(object : ThreadTask() {
            override fun doRun() {
                runs++
            }
        }, CallbackTask { runs++ })
        tasks.forEach { task ->
            task.onFinishSignal.add { finishes++ }
            // Cancelling twice and then starting must still give one finish and no run for each
            // task.
            task.cancel()
            task.cancel()
            task.start()
            assertTrue(task.isCancelled && task.isFinished)
        }
        assertEquals(0, runs)
        // One finish for each of the two tasks.
        assertEquals(2, finishes)
    }

    @Test
    fun threadTaskRunsInBackgroundAndIsDone() {
        var runThread: Thread? = null
        val task = object : ThreadTask() {
            override fun doRun() {
                runThread = Thread.currentThread()
            }
        }
        task.start()
        awaitFinish(task)
        assertTrue(task.isSuccess)
        assertNotEquals(main, runThread)
    }

    @Test
    fun threadTaskFinishesWithRecordedError() {
        val error = RsError("io", "disk full")
        val task = object : ThreadTask() {
            override fun doRun() {
                errorFinish(error)
                // Inside doRun, errorFinish only records the error; the task is not yet finished
                // while doRun is still running.
                assertFalse(isFinished)
            }
        }
        task.start()
        awaitFinish(task)
        assertTrue(task.isFinished)
        assertFalse(task.isSuccess)
        assertSame(error, task.error)
    }
}
