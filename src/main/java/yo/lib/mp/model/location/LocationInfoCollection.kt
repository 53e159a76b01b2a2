/*
 * Keeps location infos in one shared map by id, so a repeated id replaces the old info; get throws
 * IllegalStateException where getOrNull gives null.
 */
package yo.lib.mp.model.location

object LocationInfoCollection {
    private val infos = HashMap<String, LocationInfo>()

    @JvmStatic
    fun put(info: LocationInfo) {
        infos[info.id] = info
    }

    @JvmStatic
    fun getOrNull(id: String?): LocationInfo? = infos[id]

    @JvmStatic
    fun get(id: String): LocationInfo = checkNotNull(infos[id]) { "LocationInfo not found, id=$id" }
}
