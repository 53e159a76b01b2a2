/*
 * Holds helpers shared by the ad tests, then tests the banner. A loaded banner covers the stub,
 * and it is hidden while a dialog or a stop puts the screen behind. A disposed banner ignores
 * native window events. With no fill the stub stays and leads to the subscription screen. A paid
 * licence, from a subscription or a held lifetime purchase, hides the ad container. The helpers
 * move the main looper on by virtual time, so idle(500) is the time given for an ad to load.
 */
package yo.app.view.ads

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.billing.TestStore
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdInventory
import lifetime.LifetimePurchase
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import yo.app.MainActivity
import yo.activity.subscription.SubscriptionActivity
import yo.app.R
import rs.lib.mp.event.Event
import yo.lib.mp.model.RemoteConfigServer
import yo.lib.mp.model.YoModel
import java.time.Duration

/** Starts the launcher with the model's shared native ad owner emptied. */
internal fun launchMain(): ActivityController<MainActivity> {
    // Empties the shared owner, so a native ad loaded by an earlier test is not reused.
    YoModel.ad.nativeSplashOwner.apply { loadTask = null; setNativeAd(null) }
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

/** Starts the launcher and closes the post-splash interstitial that ends its launch with a show request. */
internal fun launchPastSplash() = launchMain().also {
    idle(500)
    closeFullScreenAd()
}

/** Makes the licence paid or free, as a subscription bought or lapsed in the store would. */
internal fun setPaid(paid: Boolean) {
    // Only the billing model's flag changes; updateUnlimited applies it to the licence.
    YoModel.licenseManager.billingModel!!.isUnlimitedSubscribed = paid
    YoModel.licenseManager.updateUnlimited()
}

/** Has the remote config stand-in serve the parameters, and fetches them as the app does at start. */
internal fun serveRemoteConfig(vararg parameters: Pair<String, Any>) {
    // Reaches the served parameters through reflection on a static field; tests that change them
    // serve the earlier value back in their teardown.
    val served = RemoteConfigServer::class.java.getDeclaredField("parameters").apply { isAccessible = true }.get(null) as JSONObject
    for ((key, value) in parameters) served.put(key, value)
    YoModel.remoteConfig.fetch(RuntimeEnvironment.getApplication())
    // Runs the fetch's posted work so the values are in effect on return.
    idle()
}

/**
 * Moves the main looper's clock on by ms and runs all that falls due; 0 runs only what is ready
 * now.
 */
internal fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

internal fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Closes the full-screen ad that the ad stand-in shows as a dialog. */
internal fun closeFullScreenAd() {
    (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/**
 * Collects texts depth first in child order; hidden views are included, and other views give
 * nothing.
 */
internal fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class BannerControllerTest {
    /**
     * The inventory object and the banner entry taken out of it, put back after the test.
     */
    private var bannerAd: Pair<JSONObject, JSONObject>? = null

    @After
    fun restore() {
        // Puts back the banner entry, the free licence and the store for the next test.
        bannerAd?.let { (inventory, ad) -> inventory.put(BANNER, ad) }
        setPaid(false)
        TestStore.uninstall()
    }

    @Test
    fun loadedBannerHidesStub() {
        val activity = launchMain().get()
        val stub = activity.adContainer.findViewById<View>(R.id.stub)
        assertEquals(View.VISIBLE, stub.visibility)
        // the requested banner's view sits over the stub
        assertEquals(2, activity.adContainer.childCount)
        idle(500)
        assertNotEquals(View.VISIBLE, stub.visibility)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun pausedWhileADialogOrAnotherScreenStandsInFront() {
        val controller = launchPastSplash()
        val activity = controller.get()
        // Child 0 is the stub and child 1 is the banner view.
        val banner = activity.adContainer.getChildAt(1)
        assertEquals(View.VISIBLE, banner.visibility)
        activity.exitAdController.openDialog()
        // A dialog in front makes the banner invisible, not gone.
        assertEquals(View.INVISIBLE, banner.visibility)
        latestDialog().dismiss()
        idle()
        assertEquals(View.VISIBLE, banner.visibility)
        controller.pause().stop()
        assertEquals(View.INVISIBLE, banner.visibility)
        controller.restart().start()
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun disposedBannerIgnoresNativeWindows() {
        val controller = launchMain()
        val activity = controller.get()
        controller.pause().stop().destroy()
        // There is no assert: the test passes as long as these events after destroy throw nothing.
        activity.nativeWindowOpenEvents.fire(Event("nativeWindowOpen"))
        activity.nativeWindowCloseEvents.fire(Event("nativeWindowClose"))
    }

    @Test
    fun noFillShowsStub() {
        AdInventory.find(RuntimeEnvironment.getApplication(), BANNER)
        val inventory = AdInventory::class.java.getDeclaredField("inventory").apply { isAccessible = true }.get(null) as JSONObject
        // Removing the banner entry leaves the ad without a fill.
        bannerAd = inventory to inventory.remove(BANNER) as JSONObject
        val activity = launchMain().get()
        idle(500)
        val stub = activity.adContainer.findViewById<View>(R.id.stub)
        assertEquals(View.VISIBLE, stub.visibility)
        assertEquals("Remove ads", activity.removeAdsTextView.text.toString())
        stub.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, intent.component!!.className)
        // Page 0 of the subscription screen is requested.
        assertEquals(0, intent.getIntExtra("pageIndex", -1))
    }

    @Test
    fun paidLicenceHidesAds() {
        val activity = launchMain().get()
        setPaid(true)
        assertEquals(View.GONE, activity.adContainer.visibility)
        // the banner view is released, only the stub is left
        assertEquals(1, activity.adContainer.childCount)
    }

    @Test
    fun heldLifetimePurchaseMakesTheLicenceNotFree() {
        TestStore.install()
        // The lifetime sku is held as an in-app purchase, not as a subscription.
        TestStore.hold(TestStore.purchase(LifetimePurchase.SKU), type = BillingClient.SkuType.INAPP)
        val activity = launchMain().get()
        idle()
        assertFalse(YoModel.licenseManager.isFree)
        assertEquals(View.GONE, activity.adContainer.visibility)
    }

    companion object {
        /**
         * Inventory key of the banner ad unit.
         */
        const val BANNER = "ADMOB_BANNER_AD_UNIT_ID"
    }
}
