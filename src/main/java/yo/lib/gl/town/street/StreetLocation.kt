package yo.lib.gl.town.street

/**
 * A point on a road and the way to walk from it: 1 toward smaller x, 2 toward greater x (streets),
 * 3 toward greater z, 4 toward smaller z (avenues).
 */
open class StreetLocation {
    var road: Road? = null
    var x = 0f
    var z = 0f
    var direction = 0

    /** The position along the road: x on a street, z on an avenue. */
    fun resolvePosition(): Float = if (road is Avenue) z else x
}
