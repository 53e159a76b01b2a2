/*
 * Checks the app's thread helpers. MainThreadExecutor runs work on the main looper only when that
 * looper is idled. PriorityThreadPool runs queued work highest priority first, and in creation
 * order within a priority. PriorityThreadFactory sets the new thread's priority from inside that
 * thread.
 */
package app.threads

import android.os.Looper
import android.os.Process
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import u1.Priority
import z1.PrioritizedRunnable

@RunWith(RobolectricTestRunner::class)
class ThreadsTest {
    @Test
    fun mainThreadExecutorPostsToMainLooper() {
        val ran = ArrayList<Thread>()
        MainThreadExecutor().execute { ran.add(Thread.currentThread()) }
        // execute only posts the work; nothing runs until the looper is idled.
        assertEquals(0, ran.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Looper.getMainLooper().thread), ran)
    }

    @Test
    fun poolRunsHighestPriorityFirstAndEqualOnesInSequence() {
        val order = Collections.synchronizedList(ArrayList<String>())
        val gate = CountDownLatch(1)
        val done = CountDownLatch(5)
        fun job(name: String, priority: Priority) = object : PrioritizedRunnable(priority) {
            override fun run() {
                if (name == "gate") gate.await() else order.add(name)
                done.countDown()
            }
        }
        val pool = PriorityThreadPool(1, PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND))
        // Submitted first, this job holds the pool's single thread until the gate opens, so the
        // other four wait in the queue and are ordered before any of them runs.
        pool.submit(job("gate", Priority.LOW))
        // Made in this order, so high1 has a lower sequence than high2 and must run first.
        listOf(job("low", Priority.LOW), job("high1", Priority.HIGH), job("normal", Priority.NORMAL), job("high2", Priority.HIGH))
            .forEach { pool.submit(it) }
        gate.countDown()
        // Waits for all five jobs, the gate included, for at most five seconds.
        done.await(5, TimeUnit.SECONDS)
        pool.shutdown()
        assertEquals(listOf("high1", "high2", "normal", "low"), order)
    }

    @Test
    fun factorySetsPriorityInsideTheNewThread() {
        var seen = 0
        val thread = PriorityThreadFactory(Process.THREAD_PRIORITY_LOWEST).newThread {
            seen = Process.getThreadPriority(Process.myTid())
        }
        thread.start()
        thread.join()
        assertEquals(Process.THREAD_PRIORITY_LOWEST, seen)
        // The thread that created and started the new thread keeps the default priority.
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()))
    }
}
