// Stands in for the GL renderer's stage (rs.lib.mp.pixi): the root of the display tree; it records the frames
// it renders, its background colour and the touch events it is given.
package rs.lib.mp.pixi

import touch.TouchEvent

open class Stage(val renderer: RenderContext) : Container() {
    interface Factory {
        fun create(renderer: RenderContext): Stage
    }

    val touches = ArrayList<TouchEvent>()
    var backgroundColor = 0
        private set
    @Volatile
    var renderCount = 0
        private set

    fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    fun handleTouchEvent(e: TouchEvent, time: Long) {
        touches.add(e)
    }

    fun render() {
        renderCount++
    }
}
