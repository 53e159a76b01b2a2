/*
 * Shows the dialog that AlarmPermissionDialog builds and checks that its positive button, labelled
 * Next, runs the given callback exactly once.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmPermissionDialogTest {
    @Test
    fun nextRunsTheCallback() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var runs = 0
        val dialog = AlarmPermissionDialog.createDialog(activity) { runs++ }
        dialog.show()
        val next = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Next", next.text.toString())
        next.performClick()
        // Lets any work the click posts to the main looper run before the count is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, runs)
    }
}
