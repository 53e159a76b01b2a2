/*
 * Wraps a Google Play BillingClient to connect to the billing service, load product details, start
 * purchase flows and collect verified purchases into the shared purchases list. startUp, purchase
 * and the SKU detail tasks reach the service through connect. While a single connection attempt is
 * in flight, connect queues callbacks, then hands the setup result to all of them once
 * setupListener fires. startUp connects and then loads the owned in-app and subscription
 * purchases. SkuDetailsTask connects and then merges fetched product details into skuDetailsList,
 * which purchase later searches by SKU. Both purchase-flow results and queried inventory pass
 * through onPurchasesUpdated, which verifies signatures, acknowledges new purchases and dispatches
 * a purchasesUpdated event.
 */
package app.billing

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import java.io.IOException
import app.App as AppHolder
import billing.BillingSource
import billing.SubscriptionPurchase as PurchaseItem
import billing.SkuItem
import rs.lib.mp.event.EventDispatcher
import i18n.Localizer
import org.json.JSONException
import reporting.ErrorReporter
import rs.lib.mp.RsError
import rs.lib.mp.event.Event
import rs.lib.mp.task.Task

/**
 * Registered as the client's PurchasesUpdatedListener in init, so purchase-flow results arrive in
 * onPurchasesUpdated.
 */
class BillingManager : PurchasesUpdatedListener, BillingSource {
    override val eventDispatcher = EventDispatcher<Event>()
    /**
     * Filled only by onPurchasesUpdated; queryPurchases clears it before replaying the full
     * inventory, while purchase-flow results are appended.
     */
    override val purchases: MutableList<PurchaseItem> = ArrayList()
    /**
     * Merged by SKU in updateSkuDetails; purchase looks up entries here and casts them to
     * SkuDetailsItem.
     */
    override val skuDetailsList: MutableList<SkuItem> = ArrayList()

    private val billingClient: BillingClient

    /**
     * True while a startConnection call is outstanding, so further connect calls queue instead of
     * starting a second connection.
     */
    private var connecting = false
    private var responseCode: Int = BillingClient.BillingResponseCode.OK
    /**
     * Callbacks waiting for the current connection attempt; the list is replaced after setup
     * finishes, so each queued callback runs once.
     */
    private var pendingCallbacks = ArrayList<ResponseCallback>()
    private val setupListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
        }

        // Runs on setup completion, success or failure. It first clears connecting so that a later
        // connect can retry, then gives the same response code to each queued callback in the
        // order they were added.
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            this@BillingManager.connecting = false
            Log.d(TAG, "Setup finished. Response code: $responseCode"+", debugMessage: "+debugMessage)
            this@BillingManager.responseCode = responseCode
            val count = pendingCallbacks.size
            for(i in 0..count-1){
                checkNotNull(pendingCallbacks[i]).onResult(responseCode)
            }
            pendingCallbacks = ArrayList()
        }
    }

    init {
        Log.d(TAG, "Creating Billing client.")
        // The client is built once, with pending purchases enabled and this object as the purchase
        // listener; no connection is made until connect is called.
        billingClient = BillingClient.newBuilder(AppHolder.api.context)
            .enablePendingPurchases().setListener(this).build()
    }

    /**
     * Connects and loads the current purchase inventory only on an OK setup result.
     */
    override fun startUp() {
        connect(object : ResponseCallback {
            override fun onResult (responseCode: Int) {
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    queryPurchases()
                }
            }
        })
    }

    override fun purchase(
        activity: Activity,
        requestCode: Int,
        skuId: String,
        oldSkus: ArrayList<String>,
        billingType: String
    ) {
        // Deferred until the client is ready; if setup fails, the flow is never launched and no
        // error is raised.
        runWhenReady(Runnable {
            Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? ")
            val index = indexOfSku(skuDetailsList, skuId)
            // A SKU that no earlier detail query loaded is treated as a programming error: context
            // is recorded, then the exception is thrown from inside the runnable.
            if (index == -1) {
                ErrorReporter.putString("skuId", skuId)
                ErrorReporter.putString("mySkuDetailsList", skuDetailsList.toString())
                throw IllegalStateException("skuId not found in mySkuDetailsList")
            }
            val skuItem = skuDetailsList[index]
            // Entries that updateSkuDetails puts in the list are SkuDetailsItem, so the cast
            // recovers the native SkuDetails that the flow parameters need.
            val dp = skuItem as SkuDetailsItem

            val builder = BillingFlowParams.newBuilder()
                .setSkuDetails(dp.skuDetails)
            val flowParams = builder.build()
            // Only the launch status is checked here; the purchase outcome arrives later through
            // onPurchasesUpdated.
            val billingResult = billingClient.launchBillingFlow(activity, flowParams)
            val responseCode = billingResult.responseCode
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                ErrorReporter.putInt("responseCode", responseCode)
                if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    ErrorReporter.putString("cause", "item already owned")
                }
                ErrorReporter.report(IllegalStateException("launchBillingFlow failed"))
            }
        })
    }

    /**
     * The returned task does nothing until it is started; see SkuDetailsTask.
     */
    override fun querySubscriptionDetails(subSkus: ArrayList<String>): Task {
        return SkuDetailsTask(this, BillingClient.SkuType.SUBS, subSkus)
    }

    /**
     * Loads the details of one-time products, such as the lifetime licence, into skuDetailsList.
     */
    fun queryInAppDetails(skus: ArrayList<String>): Task {
        return SkuDetailsTask(this, BillingClient.SkuType.INAPP, skus)
    }

    /**
     * Handles purchase-flow results from the client and the inventory replayed by queryPurchases.
     * On OK, a purchase is acknowledged if needed and added only if it passes signature
     * verification and is in the PURCHASED state, so pending ones are skipped. The event is
     * dispatched even when list is null or nothing was added. Cancelled and other codes are only
     * logged, and no event fires for them.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val resultCode = billingResult.responseCode
        when {
            resultCode == BillingClient.BillingResponseCode.OK -> {
                if (list != null) {
                    for (nativePurchase: Purchase in list) {
                        val originalJson = nativePurchase.getOriginalJson()
                        val signature = nativePurchase.signature
                        if (!verifySignature(originalJson, signature)) {
                            Log.i(TAG, "Got a nativePurchase: ${nativePurchase.orderId}; but signature is bad. Skipped.")
                            ErrorReporter.putString("sku", nativePurchase.sku)
                            ErrorReporter.putString("orderId", nativePurchase.orderId)
                            ErrorReporter.report(SecurityException("Signature is bad"))
                            continue
                        }

                        Log.d(TAG, "Got a verified purchase: ${nativePurchase.orderId}")
                        if (nativePurchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                            continue
                        }
                        if (!nativePurchase.isAcknowledged) {
                            val params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(nativePurchase.purchaseToken)
                            // The empty lambda ignores the acknowledgement result, and the
                            // purchase is added whether or not acknowledgement succeeds.
                            billingClient.acknowledgePurchase(params.build()){}
                        }
                        // A purchase whose JSON cannot be parsed is reported and left out, and the
                        // loop continues with the remaining purchases.
                        try {
                            val item = PurchaseItem(nativePurchase.originalJson, nativePurchase.signature)
                            purchases.add(item)
                        } catch (e: JSONException) {
                            ErrorReporter.report(e)
                        }
                    }
                }
                eventDispatcher.dispatch(Event("purchasesUpdated"))
            }
            resultCode == BillingClient.BillingResponseCode.USER_CANCELED -> Log.i(
                TAG,
                "onPurchasesUpdated() - user cancelled the purchase flow - skipping"
            )
            else -> Log.w(
                TAG,
                "onPurchasesUpdated() got unknown resultCode: $resultCode"
            )
        }
    }

    /**
     * Checks subscription support synchronously on the existing client; it does not connect first.
     */
    fun areSubscriptionsSupported2 (): Boolean {
        val result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val responseCode = result.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK){
            Log.w(TAG, "areSubscriptionsSupported() got an error response: $responseCode")
        }
        return responseCode == BillingClient.BillingResponseCode.OK
    }

    override fun onNewIntent (intent: Intent) {
    }

    private interface ResponseCallback {
        fun onResult(responseCode: Int)
    }

    private class RunnableCallback(private val runnable: Runnable) : ResponseCallback {
        override fun onResult(responseCode: Int) {
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                runnable.run()
            }
        }
    }

    /**
     * Runs at once when connected; otherwise it queues through connect and runs only on an OK
     * setup.
     */
    private fun runWhenReady(runnable: Runnable) {
        if (billingClient.isReady) {
            runnable.run()
            return
        }
        connect(RunnableCallback(runnable))
    }

    /**
     * Linear scan that returns the first matching index, or -1 when no entry has that SKU.
     */
    private fun indexOfSku(list: List<SkuItem>, sku: String): Int {
        for ((index, skuItem) in list.withIndex()) {
            if(sku==skuItem.getSku()){
                return index
            }
        }
        return -1
    }

    /**
     * If the client is already ready, the callback gets OK synchronously. Otherwise the callback
     * is queued, and a connection is started unless one is already running. For example, two calls
     * before setup finishes queue two callbacks but start one connection.
     */
    private fun connect(callback: ResponseCallback) {
        Log.d(TAG, "Starting setup.")
        if (billingClient.isReady) {
            callback.onResult(BillingClient.BillingResponseCode.OK)
            return
        }
        pendingCallbacks.add(callback)
        if(connecting){
            return
        }
        connecting = true
        billingClient.startConnection(setupListener)
    }

    /**
     * Loads owned in-app purchases and, when supported, subscriptions into one list, then replays
     * that list through onPurchasesUpdated. The queryPurchases calls block and return their result
     * directly, so the elapsed time measures the blocking call.
     */
    private fun queryPurchases() {
        val elapsedTimeStart = System.currentTimeMillis()
        val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)

        val elapsedTimeEnd = System.currentTimeMillis()
        val elapsedTimePurchases = elapsedTimeEnd - elapsedTimeStart
        Log.i(TAG, "Querying purchases elapsed time: ${elapsedTimePurchases}ms")

        val rawList = purchasesResult.purchasesList
        // A null purchases list becomes an empty one, so subscriptions can still be appended.
        val list: MutableList<Purchase> =
            if (rawList == null) {
                ArrayList()
            } else {
                rawList
            }
        if (areSubscriptionsSupported2()) {
            val subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            val subscriptionsList = subscriptionResult.purchasesList
            Log.i(TAG, "Querying subscriptions result code: ${subscriptionResult.responseCode}")
            // A disconnected service is not reported as an error. Other failures are reported with
            // the elapsed time, and the in-app results are kept.
            if (subscriptionResult.responseCode == BillingClient.BillingResponseCode.OK && subscriptionsList != null) {
                list.addAll(subscriptionsList)
            } else if (subscriptionResult.responseCode != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
            ) {
                Log.e(
                    TAG,
                    "Got an error response trying to query subscription purchases"
                )
                ErrorReporter.putInt("responseCode", subscriptionResult.responseCode)
                ErrorReporter.putString(
                    "Purchases and subscriptions elapsed time",
                    "${System.currentTimeMillis() - elapsedTimeStart}ms"
                )
                ErrorReporter.report(
                    RuntimeException("Got an error response trying to query subscription purchases")
                )
            }
        } else if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.i(
                TAG,
                "Skipped subscription purchases query since they are not supported"
            )
        } else {
            // Reached only when subscriptions are unsupported and the in-app query failed. A
            // failed in-app query with subscriptions supported is not reported; it only stops at
            // the check below.
            Log.w(
                TAG, "requestPurchases() got an error response, code=${purchasesResult.responseCode}"
            )
            ErrorReporter.putInt("responseCode", purchasesResult.responseCode)
            ErrorReporter.report(
                RuntimeException("requestPurchases() got an error response")
            )
        }
        // The inventory is replaced only when the in-app query succeeded; a failed in-app query
        // leaves purchases untouched even if subscriptions loaded.
        if (purchasesResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }

        Log.d(TAG, "Query inventory was successful.")
        // Clearing before the replay makes onPurchasesUpdated rebuild the list from the full
        // inventory instead of appending to the old entries.
        purchases.clear()
        val builder = BillingResult.newBuilder()
        val billingResult = builder.setResponseCode(BillingClient.BillingResponseCode.OK).build()
        onPurchasesUpdated(billingResult, list)
    }

    /**
     * Merges by SKU and keeps the existing order. With [a, b] stored and [b2, c] received, where
     * b2 shares b's SKU, the result is [a, b2, c]. A null list changes nothing.
     */
    private fun updateSkuDetails(list: List<SkuDetails>?) {
        if (null == list) {
            return
        }

        for (details in list) {
            val item = SkuDetailsItem(details)
            val sku = item.getSku()
            val index = indexOfSku(skuDetailsList, sku)
            if (index != -1) {
                skuDetailsList[index] = item
            } else {
                skuDetailsList.add(item)
            }
        }
    }

    /**
     * Throws if the key constant still contains the marker text, before any check runs. An
     * IOException from SignatureVerifier is logged and counts as not verified.
     */
    private fun verifySignature(signedData: String, signature: String): Boolean {
        if (BASE_64_ENCODED_PUBLIC_KEY.contains("CONSTRUCT_YOUR")) {
            throw RuntimeException("Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY")
        }

        var verified = false
        try {
            verified = SignatureVerifier.verify(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature)
        } catch (e: IOException) {
            Log.e(TAG, "Got an exception trying to validate a purchase: $e")
        }

        return verified
    }

    /**
     * Loads SKU details for one product type. doStart connects; once the client is ready, the
     * callback queries the details, and the async response merges them into the manager's list
     * before done(). Cancellation is checked after setup and again when the query responds, so a
     * cancelled task does not call done or errorFinish and does not touch the list.
     */
    private class SkuDetailsTask(
        private var manager: BillingManager,
        private val itemType: String, private val skuList: List<String>
    ) :
        Task() {
        private val callback = object : ResponseCallback {
            override fun onResult (responseCode: Int) {
                if (isCancelled()) {
                    return
                }

                // A failed setup finishes the task with a localized noConnection error that
                // carries the response code.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    val e = RsError("noConnection", Localizer.translate("No connection"))
                    e.setDetails("responseCode=$responseCode, connection error")
                    errorFinish(e)
                    return
                }
                querySkuDetails()
            }
        }

        private fun querySkuDetails(){
            val builder = SkuDetailsParams.newBuilder()
            builder.setSkusList(skuList).setType(itemType)
            manager.billingClient.querySkuDetailsAsync(builder.build(), SkuDetailsResponseListener { billingResult, skuDetailsList ->
                val resultCode = billingResult.responseCode
                if (this.isCancelled()) {
                    return@SkuDetailsResponseListener
                }
                skuDetailsResult = skuDetailsList
                // A non-OK query result finishes with an error and leaves skuDetailsList
                // unchanged.
                if (resultCode != BillingClient.BillingResponseCode.OK) {
                    val error = RsError("error", Localizer.translate("error"))
                    error.setDetails("responseCode=$resultCode")
                    errorFinish(error)
                    return@SkuDetailsResponseListener
                }
                manager.updateSkuDetails(skuDetailsList)
                done()
            })
        }

        private var skuDetailsResult: List<SkuDetails>? = null

        override fun doStart() {
            manager.connect(callback)
        }
    }

    companion object {
        /**
         * verifySignature checks this constant for the marker text and uses it as the key for
         * every purchase signature check.
         */
        const val BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlbSvg9dJUHkG+BgUDfDyMcJYVkiMG/nJnbN0anqB7gu9sOIPlklBZ1/jldtKTnLbOwpAdiiT9cjyV7qyKVKox+sW5w1stWKv1tdUfEQvViix4oZs4PiJELZSigu7P3BGPcPcHOt5b2cg5nTdUmbkAr+rLoqaEBfF5PlzRm9+LnGFPn5iF/6xTuzZ6QUsXEjKvNPmuxUPi4fX8C6epr/Tzny+mrrwCIVBXVVLIsd1GqcK3826mq+OwXp8KydOjt94wtjdnTNhATgsaf94cwXKYc5oE0GsfnNVpyFA/b35irDUdpxpt7mofFAnPQJHaxJUSVQm1bcCIzhUH3uv3MsYhQIDAQAB"
        private const val TAG = "GoogleBillingManager"
    }
}
