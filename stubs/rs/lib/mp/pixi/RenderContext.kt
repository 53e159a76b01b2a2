// Stands in for the GL render context the stage draws with: records the surface size and how many times the
// GL context was made.
package rs.lib.mp.pixi

class RenderContext {
    var width = 0
        private set
    var height = 0
        private set
    var contextCount = 0

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }
}
