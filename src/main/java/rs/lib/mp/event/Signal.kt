/*
 * Listeners are kept in a list, plus a set that marks the one-shot ones. fire loops over a copy,
 * so listeners may add or remove listeners while it runs.
 */
package rs.lib.mp.event

typealias EventDispatcher<T> = Signal<T>

/**
 * Calls its listeners in the order they were added; a listener added with once is removed before it runs.
 */
class Signal<T> {
    private val listeners = ArrayList<EventListener<in T>>()
    private val onceListeners = HashSet<EventListener<in T>>()

    fun add(listener: EventListener<in T>) = addListener(listener)

    // Each call wraps the function in a new listener, so it cannot be removed again through
    // removeListener.
    fun add(listener: (T?) -> Unit) = addListener(EventListener<T> { listener(it) })

    fun subscribe(listener: EventListener<in T>) = addListener(listener)

    fun addListener(listener: EventListener<in T>) {
        // Adding a listener that is already present does nothing, so a listener runs at most once
        // per fire.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun once(listener: EventListener<in T>) {
        addListener(listener)
        onceListeners.add(listener)
    }

    fun removeListener(listener: EventListener<in T>) {
        listeners.remove(listener)
        onceListeners.remove(listener)
    }

    fun remove(listener: EventListener<in T>) = removeListener(listener)

    fun hasListener(listener: EventListener<in T>): Boolean = listeners.contains(listener)

    fun removeAll() {
        listeners.clear()
        onceListeners.clear()
    }

    fun fire(value: T?) {
        for (listener in ArrayList(listeners)) {
            // A listener removed by an earlier one during this fire is skipped; one added during
            // it waits for the next fire.
            if (!listeners.contains(listener)) continue
            if (onceListeners.remove(listener)) listeners.remove(listener)
            @Suppress("UNCHECKED_CAST")
            (listener as EventListener<T?>).onEvent(value)
        }
    }

    fun dispatch(value: T?) = fire(value)
}
