/*
 * Matches the SKU item whose `sku` equals the billing model's `yearSku`; `accept` throws if no
 * item is set.
 */
package yo.host.ui.options

import app.billing.SubscriptionBillingModel
import listutil.ListUtil
import billing.SkuItem as SkuInfo

internal class YearPlanFilter(private val billingModel: SubscriptionBillingModel): ListUtil.Filter<SkuInfo>() {
    override fun accept(): Boolean {
        return billingModel.yearSku == checkNotNull(this.item).sku
    }
}
