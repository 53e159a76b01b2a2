package ads2

import app.ads.AdLoadEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.app.view.ads.idle
import yo.lib.mp.model.YoModel

@RunWith(RobolectricTestRunner::class)
class NativeSplashAdOwnerTest {
    private fun loadEvents(owner: NativeSplashAdOwner) = ArrayList<AdLoadEvent?>().also { list -> owner.loadSignal.add { list.add(it) } }

    @Test
    fun appOwnerLoadsTheNativeAdOfItsUnit() {
        val owner = YoModel.ad.nativeSplashOwner as NativeSplashAdOwner
        owner.setNativeAd(null)
        val events = loadEvents(owner)
        owner.load()
        assertTrue(owner.hasLoadTask())
        idle(300)
        assertEquals(listOf(-1), events.map { it!!.errorCode })
        assertFalse(owner.hasLoadTask())
        assertEquals("Skyline Camera", owner.getNativeAd()!!.getHeadline2())
        assertEquals(4.5, owner.getNativeAd()!!.getStarRating2()!!, 0.0)
    }

    @Test
    fun unknownUnitFiresNoFill() {
        val owner = NativeSplashAdOwner("ca-app-pub-unknown/1", null)
        val events = loadEvents(owner)
        owner.load()
        idle(0)
        assertEquals(listOf(3), events.map { it!!.errorCode })
        assertFalse(owner.hasNativeAd())
    }

    @Test(expected = IllegalStateException::class)
    fun loadWhileLoadingThrows() {
        val owner = NativeSplashAdOwner(AD_UNIT, null)
        owner.load()
        owner.load()
    }

    @Test
    fun slowLoadFinishesWithTimeout() {
        val owner = NativeSplashAdOwner(AD_UNIT, null)
        val task = NativeSplashAdLoadTask(owner)
        task.timeoutMillis = 100
        task.start()
        idle(100)
        assertEquals("timeout", task.error!!.id)
        idle(300)
        // the ad that comes after the timeout is not taken
        assertNull(owner.getNativeAd())
    }

    companion object {
        const val AD_UNIT = "ca-app-pub-3940256099942544/2247696110"
    }
}
