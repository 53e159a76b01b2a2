/*
 * Drives SubscriptionSettingsActivity under Robolectric against a test billing store. setUp
 * installs the store and tearDown removes it, so purchases held in one test do not reach the next.
 * Each test holds its purchases first, builds the activity, and idles the main looper so billing
 * replies posted there are handled before views are read. The cases cover no subscription, a
 * yearly plan, renewal turned off while the screen is away, and a cancelled monthly plan whose
 * restore button opens the store.
 */
package yo.host.ui.options

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import app.billing.TestStore
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import yo.app.R

@RunWith(RobolectricTestRunner::class)
class SubscriptionSettingsActivityTest {
    @Before
    fun setUp() = TestStore.install()

    @After
    fun tearDown() = TestStore.uninstall()

    private fun open(vararg held: Purchase): SubscriptionSettingsActivity {
        TestStore.hold(*held)
        val activity = Robolectric.buildActivity(SubscriptionSettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The index counts the list's child views as laid out, not adapter positions.
     */
    private fun row(activity: SubscriptionSettingsActivity, index: Int) = activity.findViewById<ListView>(R.id.plan_list).getChildAt(index)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun visibility(activity: SubscriptionSettingsActivity, id: Int) = activity.findViewById<View>(id).visibility

    @Test
    fun plansShowPricesAndChangePlanIsEnabledOnTheYearOnly() {
        val activity = open()
        assertEquals("Subscription", activity.supportActionBar?.title)
        assertEquals("1 Month ($4.99)", text(row(activity, 0), R.id.title))
        assertEquals("Current plan", text(row(activity, 0), R.id.summary))
        assertEquals("1 Year ($29.99)", text(row(activity, 1), R.id.title))
        assertEquals("Save 50%", text(row(activity, 1), R.id.summary))
        assertTrue(row(activity, 1).findViewById<CheckBox>(R.id.checkbox).isChecked)

        val change = activity.findViewById<Button>(R.id.update_subscription_button)
        // The month row is the current plan, so choosing it leaves the change button disabled;
        // choosing the year again through its checkbox enables it.
        row(activity, 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(change.isEnabled)
        row(activity, 1).findViewById<CheckBox>(R.id.checkbox).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(change.isEnabled)
    }

    @Test
    fun yearlySubscriptionHidesThePlans() {
        val activity = open(TestStore.purchase("unlimited_yearly"))
        assertEquals(View.GONE, visibility(activity, R.id.subscription_plan_section))
        assertEquals(View.VISIBLE, visibility(activity, R.id.cancel_subscription_button))
        assertEquals(View.GONE, visibility(activity, R.id.subscription_cancelled_section))
    }

    @Test
    fun renewalTurnedOffInTheStoreShowsTheCancelledNoteOnReturn() {
        // Purchases are held before building, as open does, but the controller is kept so the same
        // activity can be paused and resumed.
        TestStore.hold(TestStore.purchase("unlimited_yearly"))
        val controller = Robolectric.buildActivity(SubscriptionSettingsActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // While the activity is still open, the store is reset and given the same yearly SKU with
        // renewal off.
        TestStore.reset()
        TestStore.hold(TestStore.purchase("unlimited_yearly", autoRenewing = false))
        // A pause and resume, not a new activity, is enough for the cancelled note to appear, so
        // the screen reads the store again on return.
        val activity = controller.pause().resume().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, visibility(activity, R.id.subscription_cancelled_section))
        assertEquals(View.GONE, visibility(activity, R.id.cancel_subscription_button))
    }

    @Test
    fun cancelledSubscriptionShowsTheNoteAndRestoreOpensTheStore() {
        val activity = open(TestStore.purchase("unlimited_monthly", autoRenewing = false))
        assertEquals(View.VISIBLE, visibility(activity, R.id.subscription_cancelled_section))
        assertEquals("Your subscription was cancelled", text(activity.window.decorView, R.id.subscription_cancelled))
        assertEquals(View.GONE, visibility(activity, R.id.cancel_subscription_button))

        activity.findViewById<Button>(R.id.restore_subscription_button).performClick()
        // The restore click starts an activity, and the application's shadow hands back the intent
        // it was given.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("https://play.google.com/store/account/subscriptions?sku=unlimited_monthly&package=yo.app.free", intent.dataString)
    }
}
