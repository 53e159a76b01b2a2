/*
 * An event carries only its type string; a TickEvent's type is "tick".
 */
package rs.lib.mp.event

open class Event(val type: String)

typealias MpEvent = Event

class TickEvent : Event("tick")
