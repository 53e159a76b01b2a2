/*
 * A repeating timer on the TimeUtils handler. start resets the count and schedules a tick every
 * delayMs until repeatCount ticks have fired.
 */
package p6

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import rs.lib.mp.event.TickEvent
import threading.TimeUtils

/**
 * Ticks every delayMs on the main thread, repeatCount times, then fires onTimeout and stops.
 */
class CountdownTimer(private val delayMs: Long, private val repeatCount: Int) {
    val tick = Signal<TickEvent>()
    val onTimeout = Signal<Event>()
    var isRunning = false
        private set
    private var count = 0
    private val handler = TimeUtils.getHandler()
    private val runnable = Runnable { onTick() }

    fun start() {
        stop()
        count = 0
        isRunning = true
        handler.postDelayed(runnable, delayMs)
    }

    fun stop() {
        isRunning = false
        handler.removeCallbacks(runnable)
    }

    private fun onTick() {
        count++
        val finished = count >= repeatCount
        // On the last tick isRunning is false before listeners run. With repeatCount 3, ticks come
        // after 1, 2 and 3 delays.
        if (finished) isRunning = false else handler.postDelayed(runnable, delayMs)
        tick.fire(TickEvent())
        // Skipped when a tick listener has restarted the timer.
        if (finished && !isRunning) onTimeout.fire(Event("timeout"))
    }
}
