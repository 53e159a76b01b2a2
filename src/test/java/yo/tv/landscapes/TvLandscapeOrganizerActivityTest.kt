/*
 * Checks that clicking the second entry of the landscape list in TvLandscapeOrganizerActivity's
 * fragment container sets RESULT_OK with the landscapeId extra landscape.seaside and finishes the
 * activity. This is checked once on a fresh start and once after recreate, where the click must
 * still reach the activity through the restored fragment.
 */
package yo.tv.landscapes

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import yo.app.R

@RunWith(RobolectricTestRunner::class)
class TvLandscapeOrganizerActivityTest {
    private fun chooseSecond(controller: ActivityController<TvLandscapeOrganizerActivity>) {
        val activity = controller.get()
        val list = activity.findViewById<ViewGroup>(R.id.fragment_container).getChildAt(0) as ListView
        // No view is passed; position 1 and id 1 reach the list's item click listener as they are.
        list.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("landscape.seaside", shadowOf(activity).resultIntent.getStringExtra("landscapeId"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun choosingALandscapeReturnsOkWithItsExtras() {
        chooseSecond(Robolectric.buildActivity(TvLandscapeOrganizerActivity::class.java).setup())
    }

    @Test
    fun restoredFragmentIsObserved() {
        chooseSecond(Robolectric.buildActivity(TvLandscapeOrganizerActivity::class.java).setup().recreate())
    }
}
