/*
 * Adapts a Play Billing SkuDetails to the SkuItem interface, passing every getter straight through
 * to the wrapped object.
 */
package app.billing

import com.android.billingclient.api.SkuDetails
import billing.SkuItem

/**
 * The native object is public because BillingManager.purchase reads it to build the billing flow
 * parameters.
 */
class SkuDetailsItem(
    val skuDetails: SkuDetails
) : SkuItem {
    override fun getPrice(): String {
        return skuDetails.price
    }

    override fun getPriceCurrencyCode(): String {
        return skuDetails.priceCurrencyCode
    }

    override fun getPriceAmountMicros(): Long {
        return skuDetails.priceAmountMicros
    }

    override fun getSku(): String {
        return skuDetails.sku
    }

    override fun getIntroductoryPrice(): String {
        return skuDetails.introductoryPrice
    }

    override fun getIntroductoryPriceAmountMicros(): Long {
        return skuDetails.introductoryPriceAmountMicros
    }
}
