package maps

/**
 * A marker on a map, whatever map draws it.
 */
interface IMarker {
    val id: String
    var isVisible: Boolean

    fun showBubble()
}
