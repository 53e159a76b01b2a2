/*
 * Checks the consent controller the factory makes: it is ready at once, and only a load task that
 * finishes fires its change event, not one that is cancelled.
 */
package ads

import ads2.AdsServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GdprControllerTest {
    @Test
    fun readyAndOnlySuccessfulLoadDispatchesChange() {
        val controller = AdsServiceLocator.adFactory().createConsentController() as GdprController
        assertTrue(controller.isReady())
        var changes = 0
        controller.changeEvent.add { changes++ }
        controller.getLoadTask()!!.apply { start(); cancel() }
        assertEquals(0, changes)
        // A second task, asked for after the first was cancelled, counts one change when done.
        controller.getLoadTask()!!.apply { start(); done() }
        assertEquals(1, changes)
    }
}
