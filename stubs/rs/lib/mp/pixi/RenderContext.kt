// Stands in for the GL render context the stage draws with: records the surface size.
package rs.lib.mp.pixi

class RenderContext {
    var width = 0
        private set
    var height = 0
        private set

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }
}
