/*
 * Keeps the app's current subscription purchase, saves it with its signature and a change-pending
 * flag under the "billing" options object, and reflects whether any subscription exists in
 * isUnlimitedSubscribed and the license manager. loadState restores the purchase and the flag from
 * Options.read. setSubscription compares a new purchase with the one it holds and saves it; when
 * the SKU or the presence of a subscription changes, it marks the change pending and dispatches
 * onSubscriptionChange. The flag stays set until finishSubscriptionChange clears and saves it,
 * while monthSku and yearSku pick store product ids from remote config, with fixed fallbacks and a
 * promo-code override.
 */
package app.billing

import app.App as YoApp
import billing.SubscriptionPurchase
import core.DebugFlags
import core.Logger as Log
import org.json.JSONException
import rs.lib.json.JsonUtils
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher
import text.StringUtil
import yo.lib.mp.model.IBillingModel
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.repository.Options

class SubscriptionBillingModel : IBillingModel {
    // To be used by external callers.
    @JvmField
    var dirty = false
    private var subscriptionChangePending = false
    /**
     * markDirty sets this flag; saveIfDirty reads it but does not reset it.
     */
    private var needsSave = false
    override var isUnlimitedSubscribed = false
    var subscription: SubscriptionPurchase? = null
        private set
    private var promoCode: String? = null

    private fun markDirty() {
        needsSave = true
    }

    private fun syncUnlimited() {
        // Any stored subscription counts as unlimited, whatever its SKU, and the license manager
        // is told only when the value actually flips.
        val unlimited = subscription != null
        if (isUnlimitedSubscribed == unlimited) return
        isUnlimitedSubscribed = unlimited
        YoModel.licenseManager.updateUnlimited()
    }

    private fun saveState() {
        val billingJson = JsonUtils.getOrCreateObject(Options.write.json, "billing", true)
        val subscriptionJson = JsonUtils.getOrCreateObject(billingJson, "subscription", true)
        JsonUtils.putBoolean(billingJson, "changePending", subscriptionChangePending)
        // The old purchase and signature are cleared first, so a null subscription, or one whose
        // JSON fails to parse, leaves no stale purchase behind.
        JsonUtils.remove(subscriptionJson, "purchase")
        JsonUtils.putString(subscriptionJson, "signature", null)
        val subscription = subscription
        if (subscription != null) {
            // The purchase is stored as a nested JSON object, not a string; loadState turns it
            // back into a string with JsonUtils.toJsonString before it rebuilds the
            // SubscriptionPurchase.
            val purchaseJson = JsonUtils.parseObject(subscription.originalJson)
            if (purchaseJson != null) {
                JsonUtils.putObject(subscriptionJson, "purchase", purchaseJson)
                JsonUtils.putString(subscriptionJson, "signature", subscription.signature)
            } else {
                val logger = Log.logger
                logger.putValue("purchase-json", subscription.originalJson)
                logger.logException(IllegalStateException("Failed to parse purchase json"))
            }
        }
        Options.write.invalidate()
    }

    fun saveIfDirty() {
        if (!needsSave) {
            return
        }
        saveState()
    }

    fun finishSubscriptionChange() {
        // Precondition: a change must be pending, otherwise check throws IllegalStateException
        // with this message.
        check(subscriptionChangePending) { "myIsSubscriptionChangePending is false" }
        subscriptionChangePending = false
        markDirty()
        saveIfDirty()
    }

    /**
     * Dispatched when the subscription changes. The change is then marked as pending
     * until [finishSubscriptionChange] is called.
     */
    override var onSubscriptionChange= EventDispatcher<Event>()

    val monthSku: String get() {
        val remoteConfig = YoApp.instance.remoteConfig
        var sku = remoteConfig.getStringParameter("month_sku")
        if (sku == null) {
            sku = "unlimited_monthly"
        }
        return sku
    }

    val yearSku: String get() {
        val remoteConfig = YoApp.instance.remoteConfig
        // The promo code wins over remote config and the sale state, and DebugFlags.isTest chooses
        // between its test SKU and its release SKU.
        if (promoCode == "yo2021") {

            return if (DebugFlags.isTest) "yearly_40_off" else "one_year_40_off"
        }
        var regularYearSku = remoteConfig.getStringParameter("year_sku")
        if (regularYearSku == null) {
            regularYearSku = "unlimited_yearly"
        }
        val saleTime = remoteConfig.saleTime
        var saleYearSku = remoteConfig.getStringParameter("sale_year_sku")
        // With saleTime 0 the regular yearly SKU is returned; any other value selects
        // sale_year_sku, so a nonzero saleTime with no sale_year_sku parameter gives
        // "yearly_40_off".
        if (saleTime == 0L) {
            return regularYearSku
        } else if (saleYearSku == null) {
            saleYearSku = "yearly_40_off"
        }
        return saleYearSku
    }

    /**
     *
     * @return true when a change in the subscription status is announced. This attribute
     * is saved with the "billing" option.
     */
    fun getIsSubscriptionChangePending(): Boolean {
        return subscriptionChangePending
    }

    fun loadState() {
        val billingJson = JsonUtils.getOrCreateObject(Options.read.json, "billing", false)
        val subscriptionJson = JsonUtils.getObject(billingJson, "subscription")
        subscriptionChangePending = JsonUtils.getBoolean(billingJson, "changePending")
        val purchaseJson = JsonUtils.getObject(subscriptionJson, "purchase")
        // The subscription is cleared before parsing, so a missing, unsigned or unparsable
        // purchase leaves no subscription loaded.
        subscription = null
        if (purchaseJson != null) {
            val signature = JsonUtils.getString(subscriptionJson, "signature")
            if (signature == null) {
                Log.logger.logException(IllegalStateException("Purchase signature is null"))
                // This early return skips syncUnlimited, so isUnlimitedSubscribed keeps its
                // previous value.
                return
            }
            val purchaseJsonString = JsonUtils.toJsonString(purchaseJson)
            try {
                subscription = SubscriptionPurchase(purchaseJsonString, signature)
            } catch (e: JSONException) {
                Log.logger.logException(e)
            }
        }
        syncUnlimited()
    }

    fun setPromoCode(code: String?) {
        this.promoCode = code
    }

    fun setSubscription(newSubscription: SubscriptionPurchase?) {
        val current = this.subscription
        // Going from null to null is not a change, so it triggers neither a save nor an event.
        if (current == null && newSubscription == null) return
        var sameSku = false
        if (newSubscription != null && current != null) {
            sameSku = StringUtil.isEqual(newSubscription.sku, current.sku)
            // When every compared field is equal, the same purchase has been delivered again, so
            // nothing is saved or dispatched.
            if (sameSku
                && (newSubscription.purchaseTime == current.purchaseTime)
                && (newSubscription.purchaseState == current.purchaseState)
                && StringUtil.isEqual(newSubscription.orderId, current.orderId)
                && StringUtil.isEqual(newSubscription.developerPayload, current.developerPayload)
                && newSubscription.isAutoRenewing == current.isAutoRenewing
            ) {
                return
            }
        }
        this.subscription = newSubscription
        markDirty()
        saveIfDirty()
        // A same-SKU update with different details, such as a renewal with a new purchaseTime, is
        // saved but raises no event and leaves the pending flag alone.
        if (sameSku) return
        syncUnlimited()
        // The flag is set before the dispatch so that listeners already see
        // getIsSubscriptionChangePending() return true.
        subscriptionChangePending = true
        onSubscriptionChange.dispatch(Event("subscriptionChange"))
    }
}
