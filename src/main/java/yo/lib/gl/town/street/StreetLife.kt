package yo.lib.gl.town.street

/**
 * The street map of a town: its streets and avenues, each road knowing the roads it crosses.
 */
class StreetLife {
    val streets = ArrayList<Street>()
    val avenues = ArrayList<Avenue>()

    fun addStreet(street: Street) {
        streets.add(street)
        for (i in avenues.indices) link(streets.size - 1, i)
    }

    fun addAvenue(avenue: Avenue) {
        avenues.add(avenue)
        for (i in streets.indices) link(i, avenues.size - 1)
    }

    private fun link(streetIndex: Int, avenueIndex: Int) {
        val street = streets[streetIndex]
        val avenue = avenues[avenueIndex]
        if (!avenue.containsZ(street.z2)) return
        val x = avenue.getXForZ(street.z2)
        if (x < street.x1 || x > street.x2) return
        street.intersections.add(StreetIntersection(avenueIndex))
        avenue.intersections.add(AvenueIntersection(streetIndex))
    }
}
