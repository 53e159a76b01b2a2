package yo.lib.gl.town.creature

import rs.lib.mp.armature.ArmatureFactory

/**
 * The armature factories of the town's creatures by kind, each made once when first asked for.
 */
class ArmatureFactoryCollection {
    private val factories = HashMap<String, ArmatureFactory>()

    fun getFactory(name: String): ArmatureFactory = factories.getOrPut(name) { ArmatureFactory(name) }
}
