package yo.lib.gl.town.man

import rs.lib.mp.armature.ArmatureFactory

/**
 * The body of a woman, built from the "Woman" armature.
 */
class WomanBody(man: Man, factory: ArmatureFactory) : ManBody(man, factory, "Woman")
