/*
 * Lays out a TextField's text as one glyph sprite per character or per Arabic word, fills the
 * sprite, line-start and line-width lists it shares with the field, and sets the field's width,
 * height and layoutReady. layout asks findWrapRange for each line span in turn and creates a
 * sprite for every glyph in it, keeping the glyph's step in sprite.x for now. It then splits the
 * line into left-to-right, right-to-left and space groups and rewrites each x in display order.
 * Lines stack downward by the font's line height, and lineStarts gets one closing index after the
 * last line.
 */
package app.text

import java.util.ArrayList
import kotlin.math.abs

import fonts.Font
import fonts.Glyph
import rs.lib.mp.pixi.Sprite

internal class TextLayout(private val textField: TextField) {
    private lateinit var text: String
    private val container = textField.container
    /**
     * Per-line groups, each packed with its length in the low 16 bits and its direction shifted
     * into the high bits; a 5-sprite left-to-right group is 5 or (1 shl 16) = 65541.
     */
    private val directionGroups = ArrayList<Int>()
    val sprites = textField.sprites
    private val lineStarts = textField.lineStarts
    private val lineWidths = textField.lineWidths
    private val wrapRange = textField.wrapRange

    /**
     * Fills range with the next line span at or after start, and returns false only when start >=
     * end. The span ends before a newline (trimming spaces, \r and \n), before the last space once
     * the advances exceed maxWidth, or at end. With maxWidth 100 and 30-wide glyphs over "ab cd",
     * the width reaches 120 at 'c' (i = 3); the backward scan finds the space at 2, so the range
     * is [0, 2).
     */
    private fun findWrapRange(start: Int, end: Int, font: Font, range: TextField.WrapRange): Boolean {
        var i = start
        while (i < end) {
            val ch = text[i++]
            if (ch == ' ' || ch == '\n') continue
            i--
            break
        }
        // only whitespace is left, the range keeps its start
        if (i >= end) i = start
        if (i >= end) return false
        val st = i
        var width = 0f
        val wrapWidth = textField.maxWidth

        while (i < end) {
            var ch = text[i]

            if ('\n' == ch && st <= i) {
                // line break, look for the end of the line backwards
                var j = i
                while (j-- > st) {
                    ch = text[j]
                    if ('\r' == ch
                        || ' ' == ch
                        || '\n' == ch
                    ) continue
                    range.start = st
                    range.end = j + 1
                    return true
                }
            }

            var glyph: Glyph? = null
            if (isArabic(ch.code)) {
                // look for the Arabic word at the current location
                var j = i
                j++
                while (j < end) {
                    if (!(text[j].isLetter() && isArabic(text[j].code))) {
                        val word = text.substring(i, j)
                        // The whole word gets one glyph from the Arabic forms, which needs the
                        // font to be a FontImpl; i lands on the word's last character so that the
                        // i++ below moves past it.
                        glyph = (font as FontImpl).arabicForms.glyph(word)
                        // continue after the word
                        i = j - 1
                        break
                    }
                    j++
                }
                // When a word runs to end, the scan stops, so the line is taken through end
                // without a width check for that word.
                if (j == end) break
            } else {
                glyph = font.glyph(ch)
            }
            if (glyph != null) {
                width += glyph.advance.toFloat()
                // A NaN maxWidth turns wrapping off; if there is no space between st + 1 and i -
                // 1, the line keeps growing past the limit.
                if (!wrapWidth.isNaN() && width > wrapWidth) {
                    // look backwards for a space to break the line at
                    var j = i
                    j--
                    while (st + 1 <= j) {
                        if (' ' == text[j]) {
                            range.start = st
                            range.end = j
                            return true
                        }
                        j--
                    }
                }
            }
            i++
        }
        range.start = st
        range.end = end
        return true
    }


    fun layout() {
        text = textField.getText()
        val font = textField.fontManager.getFont(textField.fontStyle)
        // The cast needs the field's font to be a FontImpl, otherwise it throws
        // ClassCastException.
        val arabicForms = (font as FontImpl).arabicForms

        val len = text.length
        lineStarts.clear()
        lineWidths.clear()
        sprites.clear()
        container.removeChildren()
        // The lists were just cleared, so numSprites starts at 0 and every glyph below gets a new
        // Sprite added to the container.
        var numSprites = sprites.size



        var y = 0f
        var i = 0
        var maxWidth = 0f
        val lineHeight = font.getLineHeight()
        // k is the running sprite index across all lines and ends as the total sprite count.
        var k = 0

        run {
            while (true) {

                val found = findWrapRange(i, len, font, wrapRange)
                if (!found) {
                    break
                }
                val lineWidth: Float = run {
                    // Records the index of this line's first sprite.
                    lineStarts.add(k)
                    directionGroups.clear()
                    var width = 0f
                    val s = text.substring(wrapRange.start, wrapRange.end)
                    if (s != "") {
                        var rangeStart = wrapRange.start
                        var dl = 0
                        var dir = 0
                        var prevDir = -1
                        var prevDir2 = -1
                        var prevDl2 = 0
                        var prevDl = 0
                        var adv = 0f
                        while (rangeStart < wrapRange.end) {
                            val ch = text[rangeStart]
                            // get character direction
                            val charDir = Character.getDirectionality(ch.code)

                            // right-to-left characters and '%' get direction 0, all others 1
                            var cdir = if (charDir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || charDir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                                charDir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING ||
                                charDir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE || ch == '%') 0 else 1
                            // spaces get a direction of their own
                            if (ch == ' ') cdir = 2
                            // the first character sets the initial direction
                            if (adv == 0f) dir = cdir
                            // A change of direction closes the group collected so far.
                            if (dir != cdir) {
                                // LTR, space and LTR in a row are merged into one group
                                if (dir == 1 && prevDir == 2 && prevDir2 == 1) {
                                    // remove space and LTR
                                    val sz = directionGroups.size
                                    directionGroups.removeAt(sz - 1)
                                    directionGroups.removeAt(sz - 2)
                                    // For "ab cd", the groups ab (1) and space (2) are already
                                    // saved; when cd closes, both are popped and dl becomes 2 + 2
                                    // + 1 = 5, one left-to-right group.
                                    dl += prevDl2 + prevDl
                                    prevDir = -1
                                    prevDl2 = -1
                                } else {
                                    prevDl2 = prevDl
                                }
                                // save length and direction
                                directionGroups.add(dl or (dir shl 16))
                                prevDir2 = prevDir
                                prevDl = dl
                                dl = 0
                                prevDir = dir
                                // set next direction
                                dir = cdir
                            }
                            // increase direction group length
                            dl++
                            val glyph: Glyph
                            var rangeEnd = rangeStart
                            // An Arabic letter starts a word that takes a single sprite, so dl and
                            // the group lengths count sprites, not characters; rangeEnd steps back
                            // so that rangeStart = rangeEnd + 1 resumes right after the word.
                            if (isArabic(ch.code) && ch.isLetter()) {
                                // look for the Arabic word at the current location
                                rangeEnd++
                                while (rangeEnd < len) {
                                    if (isArabic(text[rangeEnd].code)) {
                                        rangeEnd++
                                    } else {
                                        break
                                    }
                                }
                                val word = text.substring(rangeStart, rangeEnd)
                                glyph = arabicForms.glyph(word)
                                rangeEnd--
                            } else {
                                glyph = font.glyph(ch)
                            }

                            val newSprite = k >= numSprites
                            if (newSprite) {
                                val sprite = Sprite(texture = glyph.texture, gl = true)
                                sprite.setFiltering(textField.filtering)
                                sprites.add(sprite)
                                container.addChild(sprite)
                                numSprites++
                            }
                            val sprite = sprites[k]
                            if (!newSprite) {
                                sprite.setSubTexture(checkNotNull(glyph.texture))
                            }
                            // x holds the glyph's step for now (offset plus advance, e.g. 1 + 10 =
                            // 11); the pass below reads it as oldX and replaces it with the final
                            // position.
                            sprite.x = (glyph.x + glyph.advance).toFloat()
                            sprite.y = y - glyph.y
                            sprite.colorTransform = textField.colorTransform
                            sprite.setVisible(true)
                            adv += glyph.advance.toFloat()
                            k++
                            rangeStart = rangeEnd + 1
                        }
                        // save length and direction
                        if (dl > 0) {
                            // The last group gets the same merge check, because no change of
                            // direction follows it inside the loop.
                            if (dir == 1 && prevDir == 2 && prevDir2 == 1) {
                                // remove space and LTR
                                val sz = directionGroups.size
                                directionGroups.removeAt(sz - 1)
                                directionGroups.removeAt(sz - 2)
                                dl += prevDl2 + prevDl
                            }
                            // save length and direction
                            directionGroups.add(dl or (dir shl 16))
                        }
                        // Groups are walked from last to first, so the line's final group is
                        // placed at x = 0 and earlier groups follow to its right.
                        var sprIndex = k - 1
                        // for each direction group
                        val groupSize = directionGroups.size
                        var ii = 0
                        while (ii < groupSize) {
                            val idx = groupSize - ii - 1
                            val data = directionGroups[idx]
                            val groupDir = data shr 16
                            val groupLen = data and 0xffff
                            var jj = 0
                            // for each char in group
                            while (jj < groupLen) {
                                // left-to-right groups keep their order
                                var index = jj
                                // In a right-to-left or space group, index = jj walks from the
                                // group's last sprite back to its first; a three-sprite Arabic
                                // group ending at sprite 2 places sprite 2 at 0, then sprite 1,
                                // with sprite 0 rightmost.
                                val nextSpr = if (groupDir == 1) {
                                    index = groupLen - jj - 1
                                    sprites[sprIndex - index]
                                } else sprites[sprIndex - index]
                                // set next X according to advance and previous X
                                val oldX = nextSpr.x
                                // Each sprite takes the running width, then its stored step is
                                // added, so width ends as the line's total width.
                                nextSpr.x = width
                                width += oldX
                                jj++
                            }
                            sprIndex -= groupLen
                            ii++
                        }
                    }
                    width
                }
                y += lineHeight
                maxWidth = abs(lineWidth).coerceAtLeast(maxWidth)
                lineWidths.add(abs(lineWidth))
                // Skips the character where findWrapRange ended the span, the space or newline;
                // findWrapRange then skips any further leading whitespace.
                i = wrapRange.end + 1
            }
        }
        textField.width = maxWidth
        // The height is the number of lines times lineHeight.
        textField.height = y
        textField.layoutReady = true
        lineStarts.add(k)
    }

    /**
     * The ranges are half-open (until), so each upper bound lies outside its range; callers pass a
     * single UTF-16 char code.
     */
    private fun isArabic(c: Int): Boolean {
        if (c in 0x0600 until 0x0700) return true
        if (c in 0x0750 until 0x0780) return true
        if (c in 0x08a0 until 0x0900) return true
        if (c in 0xfb50 until 0xfe00) return true
        if (c in 0xfe70 until 0xff00) return true
        if (c in 0x10a80 until 0x10aa0) return true
        if (c in 0x10a60 until 0x10a80) return true
        if (c in 0x1ee00 until 0x1ef00) return true
        return c in 0xfb50 until 0xfe00
    }
}
