package yo.lib.gl.town.street

/** Where a street meets the avenue at [avenueIndex] of the [StreetLife]. */
class StreetIntersection(val avenueIndex: Int)

/** Where an avenue meets the street at [streetIndex] of the [StreetLife]. */
class AvenueIntersection(val streetIndex: Int)
