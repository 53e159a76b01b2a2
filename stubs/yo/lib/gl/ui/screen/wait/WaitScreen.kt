// Stands in for the GL renderer's wait screen (yo.lib.gl.ui.screen.wait.WaitScreen): the screen drawn over the
// scene while it loads; here only its transparency flag and the signal that reports its change.
package yo.lib.gl.ui.screen.wait

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

class WaitScreen {
    @JvmField
    val onTransparentChange = Signal<Event>()

    var isTransparent = false
        set(value) {
            if (field == value) return
            field = value
            onTransparentChange.fire(Event("transparentChange"))
        }
}
