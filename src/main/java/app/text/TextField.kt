package app.text

import fonts.FontManager
import rs.lib.mp.pixi.Container
import rs.lib.mp.pixi.Sprite

/**
 * A GL text: its glyph sprites in [container], laid out in lines by [TextLayout], wrapped at [maxWidth]
 * (NaN: no wrapping). [width] and [height] are those of the laid out text.
 */
class TextField(val fontManager: FontManager, val fontStyle: String) {
    val container = Container()
    val sprites = ArrayList<Sprite>()
    val lineStarts = ArrayList<Int>()
    val lineWidths = ArrayList<Float>()
    val wrapRange = WrapRange()
    var filtering = 0
    var colorTransform: FloatArray? = null
    var width = 0f
    var height = 0f
    var layoutReady = false
    var maxWidth = Float.NaN
        set(value) {
            field = value
            layoutReady = false
        }
    private var text = ""
    private val layout by lazy { TextLayout(this) }

    fun getText(): String = text

    fun setText(value: String) {
        text = value
        layoutReady = false
    }

    /** Lays the text out again if it or the wrap width changed. */
    fun validate() {
        if (!layoutReady) layout.layout()
    }

    /** A range of the text: from [start] to [end], exclusive. */
    class WrapRange {
        var start = 0
        var end = 0
    }
}
