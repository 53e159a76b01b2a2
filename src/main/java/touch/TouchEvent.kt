package touch

import android.view.MotionEvent

/**
 * A touch on the stage, copied from a MotionEvent (which may be recycled right after), with the time it
 * happened in milliseconds.
 */
class TouchEvent(event: MotionEvent, val time: Long) {
    val action: Int = event.actionMasked
    val x: Float = event.x
    val y: Float = event.y

    val isDown: Boolean
        get() = action == MotionEvent.ACTION_DOWN

    val isUp: Boolean
        get() = action == MotionEvent.ACTION_UP
}
