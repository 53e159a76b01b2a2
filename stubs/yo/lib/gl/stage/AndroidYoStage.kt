// Stands in for the app's stage on Android (the GL stage of the town scene); nothing is drawn.
package yo.lib.gl.stage

import rs.lib.mp.pixi.RenderContext
import rs.lib.mp.pixi.Stage

class AndroidYoStage(renderer: RenderContext) : Stage(renderer)
