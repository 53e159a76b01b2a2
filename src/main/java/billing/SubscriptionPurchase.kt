package billing

import org.json.JSONException
import org.json.JSONObject

/**
 * A purchase as the store reports it: the store's JSON and the store's signature over it.
 */
class SubscriptionPurchase @Throws(JSONException::class) constructor(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val sku: String = json.getString("productId")
    val orderId: String? = json.optString("orderId", null)
    val developerPayload: String? = json.optString("developerPayload", null)
    val purchaseTime = json.optLong("purchaseTime")
    /** The store's state: 0 purchased, 1 cancelled, 4 pending. */
    val purchaseState = json.optInt("purchaseState")
    val isAutoRenewing = json.optBoolean("autoRenewing")

    val isActive: Boolean
        get() = purchaseState == 0
}
