package yo.lib.gl.town.street

/**
 * A walkable road of the town: a [Street] runs along x, an [Avenue] along z.
 */
abstract class Road
