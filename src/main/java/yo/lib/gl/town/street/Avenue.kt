package yo.lib.gl.town.street

/**
 * A road along z from ([x1], [z1]) to ([x2], [z2]); it may lean in x.
 */
class Avenue(val x1: Float, val z1: Float, val x2: Float, val z2: Float) : Road() {
    val intersections = ArrayList<AvenueIntersection>()

    fun getXForZ(z: Float): Float = if (z1 == z2) x1 else x1 + (x2 - x1) * (z - z1) / (z2 - z1)
}
