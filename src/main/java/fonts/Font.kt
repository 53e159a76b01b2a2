package fonts

/**
 * A font of the GL text: a glyph for each character and the height of a line.
 */
abstract class Font {
    abstract fun glyph(ch: Char): Glyph

    abstract fun getLineHeight(): Float
}
