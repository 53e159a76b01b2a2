package listutil

object ListUtil {
    /**
     * A test on one list entry: find sets item, then asks accept.
     */
    abstract class Filter<T> {
        var item: T? = null

        abstract fun accept(): Boolean
    }

    /**
     * The first entry the filter accepts, or null.
     */
    @JvmStatic
    fun <T> find(list: List<T>, filter: Filter<T>): T? {
        for (entry in list) {
            filter.item = entry
            if (filter.accept()) return entry
        }
        return null
    }
}
