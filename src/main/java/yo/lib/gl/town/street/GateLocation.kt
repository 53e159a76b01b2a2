package yo.lib.gl.town.street

/**
 * A gate on a street where men enter or leave the town.
 */
class GateLocation : StreetLocation()
