package yo.lib.gl.town.man

import rs.lib.mp.pixi.Container
import yo.lib.gl.town.creature.CreatureContext

/**
 * A person walking the town: a body in its container, the sounds played when tapped and its size.
 */
open class Man(val context: CreatureContext) {
    val container = Container()
    private var currentBody: ManBody? = null
    val body: ManBody
        get() = checkNotNull(currentBody)
    var tapSoundNames: Array<String> = emptyArray()
    var canSitFront = false
    var randomHeight = false
    var identityScale = 1f

    fun setBody(body: ManBody) {
        currentBody = body
        container.addChild(body.armature)
    }

    /** Shows the man at his identity scale. */
    open fun randomise() {
        container.scaleX = identityScale
        container.scaleY = identityScale
    }
}
