/*
 * Drives the live wallpaper's engine under Robolectric through the callbacks the system would
 * send, and checks scene start, taps, offsets, pausing, destruction and the location permission
 * notification. startWallpaperEngine, shared as internal, calls onCreate, an optional
 * onOffsetsChanged, onSurfaceCreated, onSurfaceChanged and onVisibilityChanged(true) in that
 * order. settle then idles the main looper and the engine's GL looper in turns for four rounds.
 * YoModel's managers are shared static state, so resetModel turns geolocation off and clears the
 * last weather time after each test.
 */
package yo.wallpaper

import android.Manifest
import android.app.NotificationManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Looper
import app.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import threading.TimeUtils
import yo.app.MainActivity
import yo.lib.mp.model.YoModel

/** Creates the wallpaper's engine and drives it as the system does, offsets first when given. */
internal fun startWallpaperEngine(xOffset: Float? = null): Wallpaper.WallpaperEngine {
    val engine = Robolectric.setupService(Wallpaper::class.java).onCreateEngine()
    val holder = engine.surfaceHolder
    engine.onCreate(holder)
    // Offsets given here arrive before the surface exists, which is the order
    // offsetBeforeLoadIsKeptAndAppliedLater depends on.
    xOffset?.let { engine.onOffsetsChanged(it, 0f, 0.5f, 0f, 0, 0) }
    engine.onSurfaceCreated(holder)
    engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 480, 800)
    engine.onVisibilityChanged(true)
    return engine
}

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    private val application = RuntimeEnvironment.getApplication() as App

    @After
    fun resetModel() {
        YoModel.locationManager.isGeoLocationEnabled = false
        YoModel.weatherManager.lastWeatherTime = 0
    }

    /** Runs the main thread and the GL thread until neither has work left. */
    private fun settle(engine: Wallpaper.WallpaperEngine) {
        // Several rounds let work that one thread posts to the other, and replies posted back, run
        // out in turn.
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idle()
            // A destroyed engine's GL thread has quit.
            engine.glSurfaceView.looper?.takeIf { !engine.isDestroyed() }?.let { shadowOf(it).idle() }
        }
    }

    private fun start(xOffset: Float? = null): Wallpaper.WallpaperEngine = startWallpaperEngine(xOffset).also { settle(it) }

    /**
     * Counts receivers for USER_PRESENT: the engine holds one while live and none after destroy.
     */
    private fun userPresentReceivers() =
        shadowOf(application).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_USER_PRESENT) }

    @Test
    fun startsSceneAndLandscapeAndTapReachesStage() {
        val engine = start()

        assertTrue(engine.isSceneReady())
        assertEquals(1, userPresentReceivers())
        assertEquals(2, engine.glSurfaceView.eglContextClientVersion)
        assertEquals("landscape.village", engine.view.landscapeView.landscape.id)
        assertTrue(engine.controller.isLandscapeReady)
        assertTrue(engine.isAutoUpdate())
        // A render count above 0 shows settle let at least one frame draw.
        assertTrue(engine.view.stage.renderCount > 0)

        engine.onCommand(WallpaperManager.COMMAND_TAP, 100, 200, 0, null, false)
        settle(engine)
        val touches = engine.view.stage.touches
        // A tap command reaches the stage as two touches at its point, a down and then an up.
        assertEquals(listOf(true, false), touches.map { it.isDown })
        assertEquals(listOf(false, true), touches.map { it.isUp })
        assertTrue(touches.all { it.x == 100f && it.y == 200f })
    }

    @Test
    fun offsetBeforeLoadIsKeptAndAppliedLater() {
        val engine = start(xOffset = 0.25f)
        assertEquals(0.25f, engine.xOffset)
        // The offset sent before the surface existed was kept and applied once the landscape
        // loaded.
        assertEquals(0.25f, engine.view.landscapeView.appliedXOffset)

        engine.onOffsetsChanged(0.75f, 0f, 0.5f, 0f, 0, 0)
        settle(engine)
        assertEquals(0.75f, engine.view.landscapeView.appliedXOffset)
    }

    @Test
    fun pauseAndResumeSetTheWeatherDelay() {
        val engine = start()
        val current = engine.glModel.location.weather.current

        engine.onVisibilityChanged(false)
        assertTrue(engine.isPaused())
        assertTrue(engine.controller.isPaused)
        // 3600000 ms is one hour between weather downloads while hidden; showing the wallpaper
        // again sets the delay back to 0.
        assertEquals(3600000L, current.downloadDelay)

        engine.onVisibilityChanged(true)
        assertEquals(0L, current.downloadDelay)
    }

    @Test
    fun destroyReleasesAndIgnoresLaterCalls() {
        val engine = start()
        val current = engine.glModel.location.weather.current
        engine.onDestroy()
        settle(engine)

        assertTrue(engine.isDestroyed())
        assertTrue(engine.view.isReleased)
        assertTrue(engine.soundManager.isReleased)
        assertFalse(current.isAutoUpdate)
        assertEquals(0, userPresentReceivers())

        engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0)
        engine.onCommand(WallpaperManager.COMMAND_TAP, 1, 1, 0, null, false)
        engine.onVisibilityChanged(false)
        engine.onVisibilityChanged(true)
        // Set to 5 first, so any later change to the delay by a resume would show.
        current.downloadDelay = 5
        application.onWallpaperResume()
        settle(engine)
        // It stays 0, not 0.5, because the offset sent after destroy was dropped.
        assertEquals(0f, engine.view.viewport.xOffset)
        assertTrue(engine.view.stage.touches.isEmpty())
        assertEquals(5L, current.downloadDelay)
    }

    @Test
    fun permissionNotificationOnlyWhenMissing() {
        val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        YoModel.locationManager.isGeoLocationEnabled = true

        // Weather fetched 20000 ms, or 20 s, ago posts no notification even without the background
        // permission.
        YoModel.weatherManager.lastWeatherTime = TimeUtils.currentTimeMillis() - 20000
        start()
        assertEquals(0, notifications.allNotifications.size)

        // Fresh weather with geolocation on and background location not granted posts one
        // notification.
        YoModel.weatherManager.lastWeatherTime = TimeUtils.currentTimeMillis()
        start()
        val notification = notifications.allNotifications.single()
        assertEquals("Location permission required", notification.extras.getCharSequence("android.text").toString())
        // the notification opens the main screen, which asks for the permission
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())

        // Clears the earlier notification so the count below sees only what the third start posts.
        manager.cancelAll()
        // With the permission granted, fresh weather posts nothing.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        YoModel.weatherManager.lastWeatherTime = TimeUtils.currentTimeMillis()
        start()
        assertEquals(0, notifications.allNotifications.size)
    }
}
