package s8

import yo.lib.gl.ui.screen.wait.WaitScreen
import yo.lib.mp.model.YoModel

/**
 * The app's stage: the model it shows and its screens, of which the ads read the wait screen.
 */
object Stage {
    val model = YoModel

    @JvmField
    val screens = Screens()

    @JvmStatic
    fun getInstance(): Stage = this

    class Screens {
        val waitScreen = WaitScreen()
    }
}
