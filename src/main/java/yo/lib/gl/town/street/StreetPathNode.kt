package yo.lib.gl.town.street

/**
 * A node of the route search tree: the road reached, the position along it where it was entered and
 * the distance walked from the start.
 */
class StreetPathNode(val parent: StreetPathNode?) {
    var road: Road? = null
    var position = 0f
    var distance = 0f
}
