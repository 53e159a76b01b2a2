package yo.lib.gl.town.street

/**
 * The street map of a town: its streets and avenues, each road knowing the roads it crosses.
 */
class StreetLife {
    val streets = ArrayList<Street>()
    val avenues = ArrayList<Avenue>()
}
