/*
 * Connects the billing manager to SubscriptionBillingModel. start restores the saved billing
 * state, listens for purchase events, and starts both the billing manager and a SKU details query.
 * Each purchase event sets the lifetime flag, picks the active subscription from the purchase
 * list, passes it to the model and saves. start must run before querySkuDetails or the purchase
 * listener is used, because both read the lateinit billingManager.
 */
package app.billing

import java.util.ArrayList

import app.App as YoApp
import billing.SubscriptionPurchase
import core.Logger as Log
import display.PixelConverter
import lifetime.LifetimePurchase
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskGroup
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel

class SubscriptionManager {
    /**
     * Subscription billing model.
     */
    val billingModel = SubscriptionBillingModel()
    lateinit var billingManager: BillingManager
        private set

    private var started = false

    private val purchaseListener: EventListener<Event> = object : EventListener<Event> {
        override fun onEvent(e: Event?) {
            val purchases = billingManager.purchases
            updatePurchases(purchases)
            billingModel.dirty = true
        }
    }

    val isStarted: Boolean
        get() {
            return started
        }

    private fun findActiveSubscription(purchases: List<SubscriptionPurchase>): SubscriptionPurchase? {
        var output: SubscriptionPurchase? = null
        for (purchase in purchases) {
            val sku = purchase.sku
            // the last purchase whose sku mentions a subscription period wins
            if (sku.contains("monthly") || sku.contains("yearly")) {
                output = purchase
            }
        }
        // The result is null when no SKU matches, which clears the model's subscription in
        // setSubscription.
        return output
    }

    private fun updatePurchases(purchases: List<SubscriptionPurchase>) {
        YoModel.licenseManager.isLifetimePurchased = purchases.any { it.sku == LifetimePurchase.SKU }
        val subscription = findActiveSubscription(purchases)
        billingModel.setSubscription(subscription)
        billingModel.saveIfDirty()
    }

    fun start() {
        started = true
        // State is loaded before listening, so a purchase delivered again that matches the saved
        // one returns early in setSubscription and dispatches no change event.
        billingModel.loadState()
        // checkNotNull throws IllegalStateException if the app has no billing manager.
        billingManager = checkNotNull(YoApp.instance.billingManager)
        billingManager.eventDispatcher.addListener(purchaseListener)
        billingManager.startUp()
        querySkuDetails().start()
    }

    fun querySkuDetails(): Task {
        val skuList = ArrayList<String>()
        val remoteConfig = YoApp.instance.remoteConfig
        var sku = remoteConfig.getStringParameter("month_sku")
        if (sku == null) {
            sku = "unlimited_monthly"
        }
        // An empty remote value leaves that SKU out of the query, while a missing value falls back
        // to the default name.
        if ("" != sku) {
            skuList.add(sku)
        }
        sku = remoteConfig.getStringParameter("year_sku")
        if (sku == null) {
            sku = "unlimited_yearly"
            Log.logger.logException(IllegalStateException("yearSku is null"))
        }

        if ("" != sku) {
            skuList.add(sku)
        }

        sku = remoteConfig.getStringParameter("sale_year_sku")
        if (sku == null) {
            sku = "yearly_40_off"
        }
        if ("" != sku) {
            skuList.add(sku)
        }

        // This store alone also queries the promo SKU that SubscriptionBillingModel.yearSku
        // returns on release builds.
        if (YoModel.store == Store.HUAWEI) {
            skuList.add("one_year_40_off")
        }

        val group = TaskGroup()
        group.add(billingManager.querySubscriptionDetails(skuList))
        return group
    }

    fun openSubscriptionManagement(purchase: SubscriptionPurchase) {
        val sku = purchase.sku
        // YoModel.store decides which management page opens, and the purchase SKU is passed in the
        // URL.
        if (YoModel.store == Store.HUAWEI) {
            PixelConverter.openUrl("pay://com.huawei.hwid.external/subscriptions?package=yo.app.free&appid=YOUR_APP_ID&sku=${sku}")
        } else {
            PixelConverter.openUrl("https://play.google.com/store/account/subscriptions?sku=$sku&package=yo.app.free")
        }
    }
}
