package fonts

/**
 * The fonts of the app by style name.
 */
class FontManager {
    private val fonts = HashMap<String, Font>()

    fun addFont(style: String, font: Font) {
        fonts[style] = font
    }

    fun getFont(style: String): Font = fonts[style] ?: throw IllegalArgumentException("No font for style $style")
}
