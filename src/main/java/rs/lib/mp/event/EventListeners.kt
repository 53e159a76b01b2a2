package rs.lib.mp.event

object EventListeners {
    /** An EventListener that hands each event to the given function. */
    @JvmStatic
    fun <T> create(function: (T) -> Unit): EventListener<T> = EventListener { function(it) }
}
