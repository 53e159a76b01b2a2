package yo.lib.gl.town.man

import rs.lib.mp.armature.ArmatureFactory

/**
 * The body of a man: the armature built by its factory.
 */
open class ManBody(val man: Man, val factory: ArmatureFactory, armatureName: String) {
    val armature = factory.buildArmature(armatureName)
}
