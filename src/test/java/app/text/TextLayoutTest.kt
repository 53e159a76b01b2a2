/*
 * Lays text out in a TextField with a one-font FontManager whose glyphs all share one size. It
 * checks line starts, sizes and sprite positions, and the drawn order of right-to-left scripts.
 */
package app.text

import fonts.FontManager
import fonts.Glyph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.pixi.Texture

@RunWith(RobolectricTestRunner::class)
class TextLayoutTest {
    // every glyph 10 wide, lines 20 high
    private val chars = ('a'..'z') + ('0'..'9') + ('\u05D0'..'\u05EA') + ('\uFE80'..'\uFEF4') + listOf(' ', '?')
    private val fonts = FontManager(
        mapOf("main" to FontImpl(20f, chars.associateWith { Glyph(10, 0, 0, Texture(it.toString(), 10f, 20f)) }))
    )

    private fun field(text: String, maxWidth: Float = Float.NaN) = TextField(fonts, "main").also {
        it.setText(text)
        it.maxWidth = maxWidth
        it.validate()
    }

    /**
     * Glyph names sorted by x, which gives the order on screen rather than the order in the
     * string.
     */
    private fun TextField.visual(): String = sprites.sortedBy { it.x }.joinToString("") { it.texture!!.name }

    @Test
    fun wrapsAtLastSpaceAndBreaksAtNewline() {
        val tf = field("ab cd ef\ngh", 45f)
        // The list holds each line's first glyph index and then the glyph count: spaces and the
        // newline draw nothing, so 8 glyphs in lines ab, cd, ef and gh give 0, 2, 4, 6, 8. "ab cd"
        // would be 50 wide, over the 45 limit, so each line ends at its last space.
        assertEquals(listOf(0, 2, 4, 6, 8), tf.lineStarts)
        assertEquals(listOf(20f, 20f, 20f, 20f), tf.lineWidths)
        assertEquals(20f, tf.width)
        assertEquals(80f, tf.height)
        assertEquals(8, tf.container.children.size)
        assertEquals(listOf(0f, 10f, 0f, 10f), tf.sprites.take(4).map { it.x })
        assertEquals(listOf(0f, 0f, 20f, 20f), tf.sprites.take(4).map { it.y })
    }

    @Test
    fun wordLongerThanMaxWidthStaysOnOneLine() {
        val tf = field("abcdef", 25f)
        // There is nowhere to break, so one line of 60 goes past the 25 limit.
        assertEquals(listOf(0, 6), tf.lineStarts)
        assertEquals(60f, tf.width)
    }

    @Test
    fun hebrewRunIsReversed() {
        // The letters are drawn in reverse, while the number keeps its own left-to-right order.
        assertEquals("12 \u05DD\u05D5\u05DC\u05E9", field("\u05E9\u05DC\u05D5\u05DD 12").visual())
    }

    @Test
    fun arabicWordUsesPresentationForms() {
        // seen, lam, alef, meem: initial, medial, final, isolated, drawn right to left
        val tf = field("\u0633\u0644\u0627\u0645")
        assertEquals("\uFEE1\uFE8E\uFEE0\uFEB3", tf.visual())
        assertEquals(40f, tf.width)
    }
}
