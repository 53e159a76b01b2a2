package dd

import android.content.Context
import android.content.Intent
import yo.activity.subscription.SubscriptionActivity

/**
 * Opens the purchase screen (SubscriptionActivity) at a page, in sale mode and with the reminder box.
 */
object RemoveAdsIntents {
    @JvmStatic
    fun create(context: Context, pageIndex: Int, saleMode: Boolean, reminder: Boolean): Intent =
        Intent(context, SubscriptionActivity::class.java)
            .putExtra("pageIndex", pageIndex)
            .putExtra("saleMode", saleMode)
            .putExtra("reminder", reminder)

    /** The purchase screen at the page. */
    @JvmStatic
    fun launch(context: Context, pageIndex: Int) = context.startActivity(create(context, pageIndex, false, false))

    /** The sale offer: the purchase screen in sale mode. */
    @JvmStatic
    fun show(context: Context, reminder: Boolean) = context.startActivity(create(context, 0, true, reminder))
}
