/*
 * Wraps Google Maps and Android screen types as the `maps` package's own types; the internal
 * extension functions either wrap the source object or copy its `x` and `y` coordinates.
 */
package yo.host.map

import android.graphics.Point
import com.google.android.gms.maps.model.Marker
import maps.IMarker
import maps.ScreenPoint

private const val LOG_TAG = "YoRadar::YoGoogleMap"
private const val TILE_SIZE = 256

/**
 * The returned `IMarker` holds no state of its own: `id` and `isVisible` read and write the
 * wrapped `Marker` on every access.
 */
internal fun Marker.toIMarker(): IMarker {
    return object: IMarker {
        override val id: String
            get() {
                return this@toIMarker.id
            }

        override var isVisible: Boolean
            get() {
                return this@toIMarker.isVisible
            }
            set(value: Boolean) {
                this@toIMarker.isVisible = value
            }

        override fun showBubble() {
            showInfoWindow()
        }
    }
}

internal fun Point.toScreenPoint(): ScreenPoint {
    return ScreenPoint(x, y)
}

internal fun ScreenPoint.toPoint(): Point {
    return Point(this.x, this.y)
}
