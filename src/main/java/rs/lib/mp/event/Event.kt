package rs.lib.mp.event

open class Event @JvmOverloads constructor(val type: String = "") {
    var target: Any? = null
}

typealias MpEvent = Event

class TickEvent : Event("tick")
