/*
 * Pairs a location id with its position on the Earth.
 */
package yo.lib.mp.model.location

import geo.EarthPosition

class LocationInfo(val id: String, val earthPosition: EarthPosition)
