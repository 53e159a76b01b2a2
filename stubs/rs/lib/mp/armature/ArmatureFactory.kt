// Stands in for the renderer's armature (skeletal animation) factory of one creature kind: it records the
// armatures asked of it and gives each as an empty named container.
package rs.lib.mp.armature

import rs.lib.mp.pixi.Container

class ArmatureFactory(val name: String) {
    var lazyDisplayObjects = false
    val builtArmatures = ArrayList<String>()

    fun buildArmature(armatureName: String): Container {
        builtArmatures.add(armatureName)
        return Container().also { it.name = armatureName }
    }
}
