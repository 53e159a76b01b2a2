/*
 * Follows one interstitial owner through a full cycle: load, show as a dialog, close, and the
 * reload the owner starts by itself after the close. Loads finish only as the main looper
 * advances, so each step idles the looper and then counts the load and close signals.
 */
package ads2

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import yo.lib.mp.model.YoModel
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdmobInterstitialOwnerTest {
    @Test
    fun loadsShowsAndLoadsAgainAfterClose() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val owner = AdmobInterstitialOwner("ca-app-pub-3940256099942544/1033173712", YoModel.ad.gdprController)
        var loads = 0
        var closes = 0
        owner.loadSignal.add { loads++ }
        owner.closeSignal.add { closes++ }
        owner.load()
        // Loading has already started, before any looper time passes.
        assertTrue(owner.isLoading)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(1, loads)
        assertTrue(owner.isLoaded)

        owner.show(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Garden Planner", shadowOf(dialog).title.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(1, closes)
        // The test made no load call here, so the owner itself began the next load on close.
        assertTrue(owner.isLoading)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(2, loads)
        assertTrue(owner.isLoaded)
    }
}
