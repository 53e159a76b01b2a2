// Stands in for the GL renderer's sprite (rs.lib.mp.pixi): a display object showing a texture; it records
// the texture and filtering it is given.
package rs.lib.mp.pixi

class Sprite(var texture: Texture?, val gl: Boolean) : DisplayObject() {
    var filteringMode = 0
        private set

    fun setFiltering(filtering: Int) {
        filteringMode = filtering
    }

    fun setSubTexture(texture: Texture) {
        this.texture = texture
    }
}
