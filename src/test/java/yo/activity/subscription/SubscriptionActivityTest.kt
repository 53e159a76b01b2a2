/*
 * Drives SubscriptionActivity under Robolectric, with TestStore answering billing and the remote
 * config serving the sale. Prices come from the store's catalog. A served sale together with the
 * intent's sale flag switches the year row to the discounted price and sku. The rules text follows
 * the chosen row. The choice must survive rotation and recreation, and a failed billing setup
 * shows an error whose retry loads again.
 */
package yo.activity.subscription

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.billing.TestStore
import com.android.billingclient.api.BillingClient
import dd.RemoveAdsIntents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import yo.app.R
import yo.app.view.ads.serveRemoteConfig

@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {
    @After
    fun tearDown() {
        // Clears the store and serves a zero sale time and discount, so the next test starts
        // without a sale.
        TestStore.reset()
        serveSale(0, 0)
    }

    /**
     * Serves the two sale keys through the remote config and fetches them.
     */
    private fun serveSale(time: Long, discount: Int) = serveRemoteConfig("sale_time" to time, "sale_discount" to discount)

    private fun start(sale: Boolean = false): SubscriptionActivity = launch(sale).get()

    private fun launch(sale: Boolean = false): ActivityController<SubscriptionActivity> {
        // The sale flag goes in as the third argument.
        val intent = RemoveAdsIntents.create(RuntimeEnvironment.getApplication(), 0, sale, false)
        val controller = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup()
        // Runs the posted work so that billing results reach the screen before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun servedSaleShowsDiscountAndIntroPriceAndNextBuysTheSaleSku() {
        // Sale time 1 with 40% off: 29.99 × 0.6 = 17.994, shown as $17.99, with $29.99 kept as the
        // old price.
        serveSale(1, 40)
        val activity = start(sale = true)
        val year = activity.findViewById<ViewGroup>(R.id.variants).getChildAt(0)
        assertEquals("Sale! 40% off", text(activity.window.decorView, R.id.sale))
        assertEquals("$17.99", text(year, R.id.price))
        assertEquals("$29.99", text(year, R.id.old_price))
        assertEquals("Cancel anytime.\nYou will be billed $17.99 for a 1 year subscription that will renew automatically at $29.99, billed yearly.",
            text(activity.window.decorView, R.id.subscription_rules))
        activity.findViewById<Button>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The store records each sku that a purchase flow was launched for.
        assertEquals(listOf("yearly_40_off"), TestStore.store<List<String>>("launchedSkus"))
    }

    @Test
    fun yearRowShowsCatalogPriceWithMonthlyPriceAndSavings() {
        val activity = start()
        val year = activity.findViewById<ViewGroup>(R.id.variants).getChildAt(0)
        assertEquals("1 Year", text(year, R.id.duration))
        assertEquals("$29.99", text(year, R.id.price))
        // 29.99 / 12 ≈ 2.50 a month. Against 12 × 4.99 = 59.88 for the monthly plan, 29.99 is
        // about half, so 50% is saved.
        assertEquals("$2.50/Month - Save 50%", text(year, R.id.summary))
        assertEquals("$39.99", text(activity.findViewById<ViewGroup>(R.id.variants).getChildAt(2), R.id.price))
    }

    @Test
    fun nextStillBuysTheSelectedSkuAfterRotation() {
        val controller = launch()
        // Switching to landscape makes configurationChange rebuild the activity.
        RuntimeEnvironment.setQualifiers("+land")
        monthRowChangesRulesAndNextBuysIt(controller.configurationChange().get())
    }

    @Test
    fun restoredPickerStillChangesRulesAndBuysAfterRecreation() {
        // recreate goes through saved state rather than a configuration change.
        monthRowChangesRulesAndNextBuysIt(launch().recreate().get())
    }

    private fun monthRowChangesRulesAndNextBuysIt(activity: SubscriptionActivity) {
        shadowOf(Looper.getMainLooper()).idle()
        // The second row is the month plan.
        activity.findViewById<ViewGroup>(R.id.variants).getChildAt(1).performClick()
        assertTrue(text(activity.window.decorView, R.id.subscription_rules).contains("$4.99 for a 1 month subscription"))
        activity.findViewById<Button>(R.id.button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("unlimited_monthly"), TestStore.store<List<String>>("launchedSkus"))
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoadsAgain() {
        // Billing setup fails first, so the screen shows the error section.
        TestStore.setSetupResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.error_section).visibility)
        assertEquals("Error", text(activity.window.decorView, R.id.error))
        val retry = activity.findViewById<Button>(R.id.retry)
        assertEquals("Retry", retry.text.toString())

        // Setup succeeds on retry, so the subscriptions section replaces the error.
        TestStore.setSetupResponseCode(BillingClient.BillingResponseCode.OK)
        retry.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.error_section).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.subscriptions_section).visibility)
    }
}
