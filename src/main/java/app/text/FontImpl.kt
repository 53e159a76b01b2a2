package app.text

import fonts.Font
import fonts.Glyph

/**
 * A font made of its glyph table. A character the font lacks is drawn as '?', or not at all when '?' is
 * missing too. Arabic words are shaped by its [arabicForms].
 */
class FontImpl(private val lineHeight: Float, private val glyphs: Map<Char, Glyph>) : Font() {
    val arabicForms = ArabicForms(this)

    private val missingGlyph = glyphs['?'] ?: Glyph(0, 0, 0, null)

    override fun glyph(ch: Char): Glyph = glyphs[ch] ?: missingGlyph

    override fun getLineHeight(): Float = lineHeight
}
