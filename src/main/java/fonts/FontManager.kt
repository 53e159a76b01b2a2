package fonts

/**
 * The fonts of the app by style name.
 */
class FontManager(private val fonts: Map<String, Font>) {
    fun getFont(style: String): Font = fonts[style] ?: throw IllegalArgumentException("No font for style $style")
}
