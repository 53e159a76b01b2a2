/*
 * A point on the Earth given as latitude and longitude.
 */
package geo

data class EarthPosition(val latitude: Double, val longitude: Double)
