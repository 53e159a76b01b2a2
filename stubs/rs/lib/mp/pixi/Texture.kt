// Stands in for a GL texture (rs.lib.mp.pixi): records what it shows and its size, holds no pixels.
package rs.lib.mp.pixi

class Texture(val name: String, val width: Float, val height: Float)
