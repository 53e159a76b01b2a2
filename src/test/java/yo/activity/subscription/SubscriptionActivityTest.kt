package yo.activity.subscription

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.billing.TestStore
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yo.app.R

@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {
    @After
    fun tearDown() = TestStore.reset()

    private fun start(): SubscriptionActivity {
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun yearRowShowsCatalogPriceWithMonthlyPriceAndSavings() {
        val activity = start()
        val year = activity.findViewById<ViewGroup>(R.id.variants).getChildAt(0)
        assertEquals("1 Year", text(year, R.id.duration))
        assertEquals("$29.99", text(year, R.id.price))
        assertEquals("$2.50/Month - Save 50%", text(year, R.id.summary))
    }

    @Test
    fun failedLoadShowsErrorAndRetryLoadsAgain() {
        TestStore.setSetupResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.error_section).visibility)
        assertEquals("Error", text(activity.window.decorView, R.id.error))
        val retry = activity.findViewById<Button>(R.id.retry)
        assertEquals("Retry", retry.text.toString())

        TestStore.setSetupResponseCode(BillingClient.BillingResponseCode.OK)
        retry.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.error_section).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.subscriptions_section).visibility)
    }
}
