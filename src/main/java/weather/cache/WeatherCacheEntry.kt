/*
 * Holds one cached weather result together with the observation time, hold duration and location.
 * It converts to and from WorkManager Data under fixed keys, so an entry can be passed to
 * background work and rebuilt there.
 */
package weather.cache

import androidx.work.Data

class WeatherCacheEntry {

    var weather: String = ""
    var holdForMs: Long = 0
    var utcObserved: Long = 0
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var altitude: Double = 0.0
    var accuracy: Float = Float.NaN

    /**
     * Null when the entry is not tied to a location id.
     */
    var locationId: String? = null

    companion object {

        /**
         * Any missing key falls back to a default. Accuracy then reads as 0, not the NaN a new
         * instance starts with. The keys, such as "holdFor" for holdForMs, must match those
         * written by toData.
         */
        fun create(data: Data): WeatherCacheEntry {
            val e = WeatherCacheEntry()
            e.weather = data.getString("weather") ?: ""
            e.holdForMs = data.getLong("holdFor", 0)
            e.utcObserved = data.getLong("utc_observed", 0)
            e.latitude = data.getDouble("lat", 0.0)
            e.longitude = data.getDouble("lon", 0.0)
            e.altitude = data.getDouble("altitude", 0.0)
            e.accuracy = data.getFloat("accuracy", 0.0F)
            e.locationId = data.getString("locationId")
            return e
        }
    }

    fun toData(): Data {
        val b = Data.Builder()
            .putString("weather", weather)
            .putLong("utc_observed", utcObserved)
            .putDouble("lat", latitude)
            .putDouble("lon", longitude)
            .putDouble("altitude", altitude)
            .putFloat("accuracy", accuracy)
            .putLong("holdFor", holdForMs)
        // Only a non-null id is stored. create reads the missing key back as null, so a null id
        // survives the round trip.
        if (locationId != null) {
            b.putString("locationId", locationId)
        }
        return b.build()
    }
}
