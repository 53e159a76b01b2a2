/*
 * The billing state the licence manager reads: whether an unlimited subscription is held, plus a
 * change dispatcher.
 */
package yo.lib.mp.model

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher

interface IBillingModel {
    var isUnlimitedSubscribed: Boolean
    var onSubscriptionChange: EventDispatcher<Event>
}
