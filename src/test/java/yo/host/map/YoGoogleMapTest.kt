/*
 * Checks the adapters between the map's Marker and Point and the library's IMarker and
 * ScreenPoint.
 */
package yo.host.map

import android.graphics.Point
import com.google.android.gms.maps.model.Marker
import maps.ScreenPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YoGoogleMapTest {
    @Test
    fun markerAndPointAdapters() {
        val marker = Marker("m1")
        val wrapped = marker.toIMarker()
        assertEquals("m1", wrapped.id)
        // Visibility set on either side is seen on the other.
        wrapped.isVisible = false
        assertFalse(marker.isVisible)
        marker.isVisible = true
        assertTrue(wrapped.isVisible)
        wrapped.showBubble()
        assertTrue(marker.isInfoWindowShown)
        assertEquals(ScreenPoint(3, 4), Point(3, 4).toScreenPoint())
        assertEquals(Point(5, 6), ScreenPoint(5, 6).toPoint())
    }
}
