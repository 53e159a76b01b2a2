package fonts

import rs.lib.mp.pixi.Texture

/**
 * One drawn character (or shaped word): its texture, its offset from the pen and how far the pen moves on.
 */
class Glyph(val advance: Int, val x: Int, val y: Int, val texture: Texture?)
