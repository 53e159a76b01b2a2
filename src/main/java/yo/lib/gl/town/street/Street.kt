package yo.lib.gl.town.street

/**
 * A road along x from [x1] to [x2], with its walking band between [z1] and [z2]; routes run along [z2].
 */
open class Street(val x1: Float, val x2: Float, val z1: Float, val z2: Float) : Road() {
    val intersections = ArrayList<StreetIntersection>()

    fun randomiseZ(): Float = (z1 + Math.random() * (z2 - z1)).toFloat()
}
