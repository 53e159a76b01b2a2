package yo.lib.mp.model

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/**
 * Free until the billing model holds an unlimited subscription or the store holds the lifetime purchase.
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

    /** Set from the store's purchases each time they are updated. */
    var isLifetimePurchased = false
        set(value) {
            field = value
            updateUnlimited()
        }

    val isFree: Boolean
        get() = !isUnlimited

    fun updateUnlimited() {
        val unlimited = billingModel?.isUnlimitedSubscribed ?: false || isLifetimePurchased
        if (unlimited == isUnlimited) return
        isUnlimited = unlimited
        onChange.fire(Event("change"))
    }
}
