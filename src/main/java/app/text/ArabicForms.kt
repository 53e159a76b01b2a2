package app.text

import fonts.Glyph
import rs.lib.mp.pixi.Texture

/**
 * Draws an Arabic word as one glyph: each letter takes its isolated, final, initial or medial
 * presentation form (U+FE80..U+FEF4) after its neighbours, and the forms are put in visual order,
 * right to left.
 */
class ArabicForms(private val font: FontImpl) {
    private val cache = HashMap<String, Glyph>()

    fun glyph(word: String): Glyph = cache.getOrPut(word) {
        val visual = shape(word).reversed()
        var advance = 0
        for (ch in visual) advance += font.glyph(ch).advance
        Glyph(advance, 0, 0, Texture(visual, advance.toFloat(), font.getLineHeight()))
    }

    private fun shape(word: String): String {
        val sb = StringBuilder(word.length)
        for (i in word.indices) {
            val ch = word[i]
            val iso = isolatedForm(ch)
            if (iso == 0) {
                sb.append(ch)
                continue
            }
            val joinsPrev = i > 0 && formCount(word[i - 1]) == 4
            val joinsNext = i + 1 < word.length && formCount(ch) == 4 && formCount(word[i + 1]) >= 2
            val form = when {
                joinsPrev && joinsNext -> 3
                joinsPrev -> 1
                joinsNext -> 2
                else -> 0
            }
            sb.append((iso + if (form < formCount(ch)) form else 0).toChar())
        }
        return sb.toString()
    }

    companion object {
        // number of presentation forms of each letter from U+0621 to U+063A and from U+0641 to U+064A,
        // whose isolated forms follow each other from U+FE80
        private const val FORM_COUNTS = "12222424244444222244444444" + "4444444224"

        private fun letterIndex(ch: Char): Int = when (ch) {
            in '\u0621'..'\u063A' -> ch - '\u0621'
            in '\u0641'..'\u064A' -> ch - '\u0641' + 26
            else -> -1
        }

        private fun formCount(ch: Char): Int {
            val index = letterIndex(ch)
            return if (index < 0) 0 else FORM_COUNTS[index] - '0'
        }

        private fun isolatedForm(ch: Char): Int {
            val index = letterIndex(ch)
            if (index < 0) return 0
            var code = 0xFE80
            for (i in 0 until index) code += FORM_COUNTS[i] - '0'
            return code
        }
    }
}
