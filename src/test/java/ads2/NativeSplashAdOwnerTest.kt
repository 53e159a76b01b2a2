/*
 * Checks the native splash ad owner. A load keeps a load task until it ends and fires one load
 * event, and a second load during a load throws. A load that runs past its timeout leaves the ad
 * the owner holds untouched.
 */
package ads2

import app.ads.AdLoadEvent
import com.google.android.gms.ads.AdRequest
import app.ads.NativeAd2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.app.view.ads.idle
import yo.lib.mp.model.YoModel
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NativeSplashAdOwnerTest {
    /**
     * Collects every AdLoadEvent the owner fires, in order, into the returned list.
     */
    private fun loadEvents(owner: NativeSplashAdOwner) = ArrayList<AdLoadEvent?>().also { list -> owner.loadSignal.add { list.add(it) } }

    @Test
    fun appOwnerLoadsTheNativeAdOfItsUnit() {
        val owner = YoModel.ad.nativeSplashOwner
        // The app-wide owner may still hold an ad from earlier use, so it is cleared before
        // loading.
        owner.setNativeAd(null)
        val events = loadEvents(owner)
        owner.load()
        assertTrue(owner.hasLoadTask())
        idle(300)
        // A successful load fires one event whose errorCode is -1.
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
        assertEquals(listOf(AdRequest.ERROR_CODE_NO_FILL), events.map { it!!.errorCode })
        assertFalse(owner.hasNativeAd())
    }

    @Test(expected = IllegalStateException::class)
    fun loadWhileLoadingThrows() {
        // The first load's task is still running when load is called again.
        val owner = NativeSplashAdOwner(AD_UNIT, null)
        owner.load()
        owner.load()
    }

    @Test
    fun slowLoadFinishesWithTimeout() {
        val owner = NativeSplashAdOwner(AD_UNIT, null)
        val task = NativeSplashAdLoadTask(owner)
        // Set before start, so the task ends with the timeout error once 100 ms have passed.
        task.timeoutMillis = 100
        task.start()
        idle(100)
        assertEquals("timeout", task.error!!.id)
        var destroyed = false
        // A NativeAd2 that records whether destroy is called and returns null from every call, so
        // the test can see whether the late load destroys the ad the owner holds.
        val held = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeAd2::class.java)) { _, method, _ ->
            if (method.name == "destroy") destroyed = true
            null
        } as NativeAd2
        owner.setNativeAd(held)
        idle(300)
        // the ad that comes after the timeout is not taken, and the one the owner holds is kept
        assertSame(held, owner.getNativeAd())
        assertFalse(destroyed)
    }

    companion object {
        const val AD_UNIT = "ca-app-pub-3940256099942544/2247696110"
    }
}
