/*
 * Tests CategoryActionsView. bind shows the find and add buttons as the item allows and wires them
 * to the callback. A missing find keeps its space while the divider goes, and reset clears the
 * listeners.
 */
package yo.host.ui.landscape.view

import actions.CategoryActionsCallback
import android.view.View
import android.widget.Button
import org.robolectric.RuntimeEnvironment
import catalog.CategoryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import res.R

@RunWith(RobolectricTestRunner::class)
class CategoryActionsViewTest {
    /**
     * Names of the callbacks in call order.
     */
    private val calls = ArrayList<String>()
    private val callback = object : CategoryActionsCallback {
        override fun onFind() { calls.add("find") }
        override fun onAdd() { calls.add("add") }
    }
    /**
     * JUnit makes a new test object for each test, so each test gets a fresh view.
     */
    private val view by lazy { CategoryActionsView(RuntimeEnvironment.getApplication()) }
    private fun button(id: Int) = view.findViewById<Button>(id)

    @Test
    fun bindShowsBothButtonsAndCallsBack() {
        view.bind(0, CategoryItem(canAdd = true, canFind = true), callback)
        assertEquals("Restore...", button(R.id.find_button).text.toString())
        assertEquals("Add...", button(R.id.add_button).text.toString())
        // Index 0 of compoundDrawables is the left drawable.
        assertNotNull(button(R.id.find_button).compoundDrawables[0])
        assertEquals(View.VISIBLE, button(R.id.find_button).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.category_buttons_divider).visibility)
        button(R.id.find_button).performClick()
        button(R.id.add_button).performClick()
        assertEquals(listOf("find", "add"), calls)
    }

    @Test
    fun onlyAddKeepsTheFindButtonsSpace() {
        view.bind(0, CategoryItem(canAdd = true, canFind = false), callback)
        // INVISIBLE rather than GONE, so the add button keeps its place.
        assertEquals(View.INVISIBLE, button(R.id.find_button).visibility)
        assertEquals(View.VISIBLE, button(R.id.add_button).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.category_buttons_divider).visibility)
    }

    @Test
    fun resetDropsTheOldListeners() {
        view.bind(0, CategoryItem(canAdd = true, canFind = true), callback)
        // After reset, clicks reach no callback.
        view.reset()
        button(R.id.find_button).performClick()
        button(R.id.add_button).performClick()
        assertEquals(emptyList<String>(), calls)
    }
}
