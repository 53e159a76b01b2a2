// Stands in for the GL renderer's container (rs.lib.mp.pixi): a display object holding children in order.
package rs.lib.mp.pixi

open class Container : DisplayObject() {
    val children = ArrayList<DisplayObject>()

    fun addChild(child: DisplayObject) {
        child.parent?.removeChild(child)
        children.add(child)
        child.parent = this
    }

    fun removeChild(child: DisplayObject) {
        if (children.remove(child)) child.parent = null
    }

    fun removeChildren() {
        for (child in children) child.parent = null
        children.clear()
    }
}
