/*
 * Starts the app's billing manager over purchases held in TestStore and checks which ones it
 * keeps. Purchases whose signature fails are dropped and logged, and pending ones are dropped.
 * Unacknowledged ones are acknowledged and become the subscription. TestStore is installed before
 * each test and removed after it, so the signature check and the held purchases never reach other
 * tests.
 */
package app.billing

import android.os.Looper
import app.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    @Before
    fun setUp() = TestStore.install()

    @After
    fun tearDown() = TestStore.uninstall()

    private fun startUp(): BillingManager {
        val manager = App.instance.billingManager
        manager.startUp()
        // Runs the setup and query callbacks posted to the main looper before the test reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle()
        return manager
    }

    @Test
    fun purchaseWithBadSignatureIsSkippedAndReported() {
        TestStore.hold(TestStore.purchase("unlimited_yearly", signed = false))
        val manager = startUp()
        assertTrue(manager.purchases.isEmpty())
        assertNull(App.instance.subscriptionManager.billingModel.subscription)
        assertTrue(ShadowLog.getLogs().any { it.throwable is SecurityException })
    }

    @Test
    fun onlyPurchasedAreKeptAndUnacknowledgedAreAcknowledged() {
        TestStore.hold(TestStore.purchase("unlimited_monthly", state = 4), TestStore.purchase("unlimited_yearly", acknowledged = false))
        val manager = startUp()
        assertEquals(listOf("unlimited_yearly"), manager.purchases.map { it.sku })
        // The token comes from TestStore.purchase, which builds it from the sku and the state.
        assertEquals(setOf("token-unlimited_yearly-0"), TestStore.store<List<String>>("acknowledgedTokens").toSet())
        assertEquals("unlimited_yearly", App.instance.subscriptionManager.billingModel.subscription?.sku)
    }
}
