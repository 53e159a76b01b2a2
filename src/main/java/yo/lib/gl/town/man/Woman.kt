/*
 * Sets up a woman variant of Man with the "woman" armature, six laugh sounds for taps, front
 * sitting, and optional height variation.
 */
package yo.lib.gl.town.man

import text.NumberFormat2

import yo.lib.gl.town.creature.CreatureContext

class Woman(creatureContext: CreatureContext ) : Man(creatureContext) {

	init {
		val factory = creatureContext.armatureFactoryCollection.getFactory("woman")
		factory.lazyDisplayObjects = true
        setBody(WomanBody(this, factory))
		// Gives names with the suffixes 1 through 6, as formatted by NumberFormat2.
		tapSoundNames = Array(6, { i -> "woman_laugh-" + NumberFormat2.formatInt(i + 1)})
		canSitFront = true
	}

	override fun randomise() {
        // Math.random() is in [0,1), so the scale grows by a factor from 1 up to but not including
        // 1.1.
        if (this.randomHeight) identityScale= (identityScale * (1 + 0.1f * Math.random())).toFloat()
		super.randomise()
	}


}
