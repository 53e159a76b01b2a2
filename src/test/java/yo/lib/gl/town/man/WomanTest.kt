/*
 * Checks that a Woman built on a fresh CreatureContext gets a WomanBody whose armature, the only
 * Woman built by the lazily displaying woman factory, is its container's single child, along with
 * six laugh tap sounds and front sitting. It also checks that randomise sets the container scale
 * to identityScale, which with randomHeight on ends between 2 and 2.2 from 2.
 */
package yo.lib.gl.town.man

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.lib.gl.town.creature.CreatureContext

@RunWith(RobolectricTestRunner::class)
class WomanTest {
    @Test
    fun womanHasWomanBodyLaughsAndGrowsWhenRandomised() {
        val context = CreatureContext()
        val woman = Woman(context)
        val factory = context.armatureFactoryCollection.getFactory("woman")
        assertTrue(factory.lazyDisplayObjects)
        assertTrue(woman.body is WomanBody)
        assertEquals(listOf("Woman"), factory.builtArmatures)
        assertSame(woman.body.armature, woman.container.children.single())
        assertEquals((1..6).map { "woman_laugh-$it" }, woman.tapSoundNames.toList())
        assertTrue(woman.canSitFront)

        woman.identityScale = 2f
        woman.randomise()
        assertEquals(2f, woman.container.scaleX)
        woman.randomHeight = true
        woman.randomise()
        assertTrue(woman.identityScale in 2f..2.2f)
        assertEquals(woman.identityScale, woman.container.scaleY)
    }
}
