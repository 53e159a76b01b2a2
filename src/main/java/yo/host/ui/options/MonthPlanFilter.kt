/*
 * Matches the SKU item whose `sku` equals the billing model's `monthSku`, for lookups through
 * `ListUtil.find`; `accept` throws if no item is set.
 */
package yo.host.ui.options

import app.billing.SubscriptionBillingModel
import listutil.ListUtil
import billing.SkuItem as SkuInfo
import text.StringUtil as TextUtil

internal class MonthPlanFilter(private val billingModel: SubscriptionBillingModel): ListUtil.Filter<SkuInfo>() {
    override fun accept(): Boolean {
        return TextUtil.isEqual(billingModel.monthSku, checkNotNull(this.item).sku)
    }
}
