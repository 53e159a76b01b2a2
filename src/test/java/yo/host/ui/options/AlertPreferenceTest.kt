/*
 * Checks under Robolectric that an AlertPreference row, inflated from the preference's own layout
 * and bound through a test view holder, shows its default button label, runs buttonAction on a
 * button click, is not clickable itself and shows later setText calls.
 */
package yo.host.ui.options

import android.view.LayoutInflater
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.app.R

@RunWith(RobolectricTestRunner::class)
class AlertPreferenceTest {
    @Test
    fun rowShowsTextAndButtonRunsAction() {
        val context = RuntimeEnvironment.getApplication()
        val preference = AlertPreference(context)
        preference.setText("Alarms are off")
        val row = LayoutInflater.from(context).inflate(preference.layoutResource, null)
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row))
        var runs = 0
        // The action is set after binding, yet the click counts, so the button looks the action up
        // when it is clicked.
        preference.buttonAction = { runs++ }
        val button = row.findViewById<TextView>(R.id.button)
        assertEquals("Open Notification Settings", button.text.toString())
        button.performClick()
        assertEquals(1, runs)
        assertFalse(row.isClickable)
        preference.setText("Alarms are on")
        assertEquals("Alarms are on", row.findViewById<TextView>(R.id.text).text.toString())
    }
}
