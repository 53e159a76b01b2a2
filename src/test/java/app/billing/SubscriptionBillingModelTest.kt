/*
 * Sets a subscription on the app's billing model and checks three effects. The licence becomes
 * unlimited, and the subscription and a pending-change flag are written to the options under
 * billing. A new model then reads them back with loadState. Setting null at the end, and
 * TestStore.uninstall afterwards, leave no licence behind.
 */
package app.billing

import app.App
import billing.SubscriptionPurchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.repository.Options

@RunWith(RobolectricTestRunner::class)
class SubscriptionBillingModelTest {
    @After
    fun tearDown() = TestStore.uninstall()

    @Test
    fun subscriptionIsSavedUnderBillingAndLoadedBackWithTheLicence() {
        val purchase = TestStore.purchase("unlimited_yearly")
        App.instance.subscriptionManager.billingModel.setSubscription(SubscriptionPurchase(purchase.originalJson, purchase.signature))
        assertTrue(YoModel.licenseManager.isUnlimited)

        // Rereads options.json from disk, so the checks see what was saved and not only what is in
        // memory.
        Options.reload()
        val billing = Options.read.json.getJSONObject("billing")
        assertTrue(billing.getBoolean("changePending"))
        assertEquals(purchase.signature, billing.getJSONObject("subscription").getString("signature"))
        val loaded = SubscriptionBillingModel()
        loaded.loadState()
        assertEquals("unlimited_yearly", loaded.subscription?.sku)
        assertTrue(loaded.getIsSubscriptionChangePending())

        App.instance.subscriptionManager.billingModel.setSubscription(null)
        assertFalse(YoModel.licenseManager.isUnlimited)
    }
}
