/*
 * Mutable display and state data for one subscription choice, filled in by the picker.
 */
package subscription

import billing.SkuItem
import yo.activity.subscription.SubscriptionType

class SubscriptionVariant(val type: SubscriptionType) {
    var skuItem: SkuItem? = null
    var enabled = true
    var duration = ""
    var price = ""
    var oldPrice = ""
    var summary = ""
}
