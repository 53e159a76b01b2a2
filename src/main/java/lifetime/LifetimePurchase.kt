package lifetime

import android.app.Activity
import app.App
import rs.lib.mp.task.Task
import com.android.billingclient.api.BillingClient

/**
 * The one-time purchase of the lifetime licence: its SKU details are loaded, then the store's
 * purchase flow is launched for it.
 */
object LifetimePurchase {
    const val SKU = "full_version"
    const val REQUEST_CODE = 2

    fun start(activity: Activity) {
        val manager = App.getInstance().subscriptionManager.billingManager
        val task = manager.queryInAppDetails(arrayListOf(SKU))
        task.onFinishCallback = Task.Callback {
            if (task.isSuccess && manager.skuDetailsList.any { it.sku == SKU } && !activity.isFinishing) {
                manager.purchase(activity, REQUEST_CODE, SKU, ArrayList(), BillingClient.SkuType.INAPP)
            }
        }
        task.start()
    }
}
