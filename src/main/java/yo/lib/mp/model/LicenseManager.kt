package yo.lib.mp.model

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/**
 * Free until the billing model holds an unlimited subscription.
 */
class LicenseManager {
    @JvmField
    val onChange = Signal<Event>()
    var billingModel: IBillingModel? = null
    var isUnlimited = false
        private set
    val isTrial = false
    /** No ads-only product is sold; the unlimited licence removes ads through isFree. */
    val isNoAdsPurchased = false

    val isFree: Boolean
        get() = !isUnlimited

    fun updateUnlimited() {
        val unlimited = billingModel?.isUnlimitedSubscribed ?: false
        if (unlimited == isUnlimited) return
        isUnlimited = unlimited
        onChange.fire(Event("change"))
    }
}
