package billing

import android.app.Activity
import android.content.Intent
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventDispatcher
import rs.lib.mp.task.Task

/**
 * The store's billing as the app sees it: owned purchases, loaded SKU details and the purchase flow.
 * eventDispatcher fires when purchases were updated.
 */
interface BillingSource {
    val eventDispatcher: EventDispatcher<Event>
    val purchases: MutableList<SubscriptionPurchase>
    val skuDetailsList: MutableList<SkuItem>

    fun startUp()

    fun purchase(activity: Activity, requestCode: Int, skuId: String, oldSkus: ArrayList<String>, billingType: String)

    fun querySubscriptionDetails(subSkus: ArrayList<String>): Task

    fun onNewIntent(intent: Intent)
}
