/*
 * A "finish" event carrying its task, also named by two aliases.
 */
package rs.lib.mp.task

import rs.lib.mp.event.Event

class TaskEvent(val task: Task) : Event("finish")

typealias TaskResult = TaskEvent

typealias TaskFinishEvent = TaskEvent
