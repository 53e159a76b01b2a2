/*
 * Checks that a WeatherCacheEntry survives toData and then create with every field equal. It also
 * checks that an empty Data reads back as defaults: empty weather text, zero accuracy and a null
 * location id.
 */
package weather.cache

import androidx.work.Data
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class WeatherCacheEntryTest {
    @Test
    fun roundTripKeepsEveryField() {
        val e = WeatherCacheEntry()
        e.weather = "{\"t\":5}"
        e.holdForMs = 60000
        e.utcObserved = 1234
        e.latitude = 55.7
        e.longitude = 37.6
        e.altitude = 120.0
        e.accuracy = 30f
        e.locationId = "2643743"
        val back = WeatherCacheEntry.create(e.toData())
        // Comparing two lists checks all eight fields in one assert; the mixed types compare by
        // equals.
        assertEquals(listOf(e.weather, e.holdForMs, e.utcObserved, e.latitude, e.longitude, e.altitude, e.accuracy, e.locationId),
            listOf(back.weather, back.holdForMs, back.utcObserved, back.latitude, back.longitude, back.altitude, back.accuracy, back.locationId))
    }

    @Test
    fun missingKeysReadAsDefaults() {
        val back = WeatherCacheEntry.create(Data.Builder().build())
        assertEquals("", back.weather)
        assertEquals(0f, back.accuracy)
        assertNull(back.locationId)
    }
}
