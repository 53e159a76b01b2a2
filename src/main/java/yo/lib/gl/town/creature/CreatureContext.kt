package yo.lib.gl.town.creature

/**
 * What the town's creatures share: the factories of their armatures.
 */
class CreatureContext(val armatureFactoryCollection: ArmatureFactoryCollection = ArmatureFactoryCollection())
