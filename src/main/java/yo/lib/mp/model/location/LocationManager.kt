package yo.lib.mp.model.location

import geo.EarthPosition
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/**
 * The selected location is an id or "#home", which resolves to the home location.
 */
class LocationManager {
    @JvmField
    val onChange = Signal<Event>()
    private val homeId = "2643743"
    /** The home location follows where the device is. */
    var isGeoLocationEnabled = false
    var selectedId: String = HOME
        set(value) {
            if (field == value) return
            field = value
            onChange.fire(Event("change"))
        }

    init {
        LocationInfoCollection.put(LocationInfo(homeId, EarthPosition(51.50853, -0.12574))) // London
    }

    fun resolveId(id: String?): String? = if (id == HOME) homeId else id

    companion object {
        const val HOME = "#home"
    }
}
