/*
 * Runs an animated live wallpaper: the service creates one engine per wallpaper instance, and each
 * engine builds a GL stage renderer and a WallpaperView, loads a landscape and keeps weather data
 * current. The work happens in stages. onSurfaceCreated builds the renderer and view on a worker
 * thread and starts a LandscapeProvider. The renderer's surface event then initializes the view,
 * and initScene and onLandscapeLoaded complete the scene. The flags surfaceCreated,
 * glSurfaceCreated, sceneReady, landscapeLoaded, paused and destroyed gate every callback. Work
 * that touches the view goes through renderer.queue, which checks destroyed again, and
 * releaseResources undoes only what those flags show was built.
 */
package yo.wallpaper

import android.Manifest
import android.app.KeyguardManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.WallpaperManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.SurfaceHolder
import androidx.core.app.NotificationCompat
import app.App as YoApp
import controller.LandscapeProvider
import controller.WallpaperController
import core.ApplicationContextAccess as AndroidContext
import core.Logger
import gl.GLWallpaperService
import gl.GlRenderer
import i18n.Localizer as Localization
import intents.YoIntents
import model.GlModel
import permissions.Permissions
import platform.Features
import platform.PendingIntents
import render.StageRenderer
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.MpEvent
import rs.lib.mp.pixi.RenderContext
import rs.lib.mp.pixi.Stage
import rs.lib.mp.task.Task
import sound.SoundManager
import touch.TouchEvent
import ui.WallpaperView
import core.DebugFlags
import threading.TimeUtils
import yo.app.R
import yo.lib.gl.stage.AndroidYoStage

/**
 * Each call to onCreateEngine returns a new engine, so every wallpaper instance, preview included,
 * keeps its own flags, view and listeners.
 */
class Wallpaper : GLWallpaperService() {

    override fun onCreateEngine(): WallpaperEngine {
        return WallpaperEngine()
    }

    inner class WallpaperEngine : Engine() {
        private var landscapeProvider: LandscapeProvider? = null
        /**
         * Assigned only in initScene, so reading it earlier throws
         * UninitializedPropertyAccessException; that is why uses are guarded by sceneReady.
         */
        lateinit var glModel: GlModel
        /**
         * Assigned inside the worker-thread task started by onSurfaceCreated, not on the thread
         * that receives the surface callback.
         */
        lateinit var view: WallpaperView
            private set
        lateinit var controller: WallpaperController
        /**
         * Becomes true as the last step of initScene, after glModel, controller and soundManager
         * all exist.
         */
        private var sceneReady = false
        private var paused = false
        /**
         * Set by onLandscapeLoaded; offset, visibility and keyguard updates need
         * view.landscapeView to hold a landscape, so they wait for it.
         */
        private var landscapeLoaded = false
        /**
         * Stored on every offset change, even while paused or before the landscape loads, so
         * onResume can reapply it after the GL context is lost.
         */
        var xOffset = 0f
            private set
        private var surfaceCreated = false
        /**
         * Tracks the renderer's own GL surface event, which arrives later than the engine's
         * surfaceCreated; releaseResources pauses the renderer only when this is set.
         */
        private var glSurfaceCreated = false
        private var autoUpdate = false
        private var userPresentReceiver: UserPresentReceiver? = null
        /**
         * Set first in onDestroy; tasks already queued on the renderer read it when they run,
         * because they may run after teardown has started.
         */
        private var destroyed = false
        lateinit var soundManager: SoundManager
            private set
        /**
         * Given to the LandscapeProvider as its finish callback; it does nothing when the provider
         * finishes.
         */
        private val finishCallback: Task.Callback = object : Task.Callback {
            override fun onFinish(event: rs.lib.mp.task.TaskEvent) {
            }
        }
        private val surfaceListener = SurfaceCreatedListener()
        private val weatherUpdateListener = WeatherUpdateListener()
        /**
         * Runs on the app's resume signal. It clears the download delay and reloads current
         * weather, but only once the scene is ready, the location has a mainId and remote config
         * still allows the provider that answered last.
         */
        private val weatherLoadListener = EventListener { _: MpEvent? ->
            if (sceneReady) {
                val config = YoApp.get().remoteConfig
                val location = glModel.location
                if (location.mainId == null) {
                    return@EventListener
                }
                val current = location.weather.current
                current.downloadDelay = 0
                if (config.isWeatherProviderAllowed(current.lastResponseProviderId)) {
                    current.loadWeather(false)
                }
            }
        }
        /**
         * Runs on the app's pause signal and applies the delay configured under
         * "limit_background_weather_delay_ms" to background weather downloads, if the last
         * provider is allowed.
         */
        private val weatherDelayListener = EventListener { _: MpEvent? ->
            if (!sceneReady) return@EventListener
            val config = YoApp.get().remoteConfig
            val current = glModel.location.weather.current
            if (config.isWeatherProviderAllowed(current.lastResponseProviderId)) {
                current.downloadDelay = config.getLong("limit_background_weather_delay_ms")
            }
        }
        private var notificationChannel: NotificationChannel? = null

        /**
         * Handles ACTION_USER_PRESENT, sent when the user unlocks the device. It refreshes the
         * locked state of the landscape, but only once both the engine surface and the GL surface
         * exist.
         */
        inner class UserPresentReceiver : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!surfaceCreated || !view.renderer.isGlSurfaceCreated) return
                updateKeyguardState()
            }
        }

        /**
         * The check throws IllegalStateException before the GL surface exists, so every caller
         * first tests surfaceCreated together with isGlSurfaceCreated, or tests landscapeLoaded.
         */
        val renderer: GlRenderer
            get() {
                check(view.renderer.isGlSurfaceCreated)
                return view.renderer.glRenderer!!
            }

        fun isDestroyed(): Boolean {
            return destroyed
        }

        fun isSceneReady(): Boolean {
            return sceneReady
        }

        fun isAutoUpdate(): Boolean {
            return autoUpdate
        }

        fun isPaused(): Boolean {
            return paused
        }

        /**
         * Returns true if the keyguard is locked.
         */
        private val isKeyguardLocked: Boolean
            get() {
                // Read on the calling thread; updateKeyguardState captures the result before
                // queueing it to the GL thread.
                val keyguardManager =
                    context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                return keyguardManager.inKeyguardRestrictedInputMode()
            }

        /**
         * Registers the unlock receiver, which only releaseResources unregisters. It then asks for
         * an OpenGL ES 2 context and for that context to be kept across pauses.
         */
        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            Logger.d("Wallpaper.Engine.onCreate()")
            userPresentReceiver = UserPresentReceiver()
            registerReceiver(userPresentReceiver, IntentFilter(Intent.ACTION_USER_PRESENT))
            setEGLContextClientVersion(2)
            setPreserveEGLContextOnPause(true)
        }

        override fun onOffsetsChanged(xOffset: Float, yOffset: Float, xStep: Float, yStep: Float, xPixels: Int, yPixels: Int) {
            super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels)
            Logger.d(
                "YoWallpaperService.Engine.onOffsetChanged(), xOffset=" + xOffset + ", engine=" + this +
                        ", thread=" + Thread.currentThread()
            )
            // Recorded before any early return, so the latest offset survives even when it cannot
            // be applied yet.
            this.xOffset = xOffset
            if (paused) return
            if (!landscapeLoaded) return
            if (destroyed) return
            if (!surfaceCreated) return
            // The block runs later on the render thread, by which time the engine may be destroyed
            // or the scene may not be ready. In strict debug mode the first two cases throw so
            // they can be noticed, and otherwise they are skipped quietly.
            renderer.queue {
                if (destroyed) {
                    if (DebugFlags.strict) {
                        throw RuntimeException("isDestroyed=true")
                    }
                    return@queue
                }
                if (!surfaceCreated) {
                    if (DebugFlags.strict) {
                        throw RuntimeException("view is not created")
                    }
                    return@queue
                }
                if (!sceneReady) return@queue
                // Moves the viewport, then invalidates and applies the landscape view so it picks
                // up the new offset before a frame is requested.
                view.viewport.setXOffset(xOffset)
                view.landscapeView.invalidate()
                view.landscapeView.apply()
                glSurfaceView.requestRender()
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            Logger.d("Wallpaper.onSurfaceCreated()")
            // A repeated surface callback is logged and ignored, so each engine creates at most
            // one renderer and one view.
            if (surfaceCreated) {
                Logger.e("wallpaper.onSurfaceCreated() second time")
                return
            }
            surfaceCreated = true
            var logSuffix = "wallpaper"
            if (isPreview) {
                logSuffix += " preview"
            }
            // surfaceCreated is already true while this task runs, so other callbacks can see the
            // flag before view has been assigned.
            TimeUtils.threadController().execute {
                val renderer = StageRenderer(logSuffix, glSurfaceView, object : Stage.Factory {
                    override fun create(renderer: RenderContext): Stage {
                        return AndroidYoStage(renderer)
                    }
                })
                renderer.fps = 30
                // Added before setRenderer, so the listener is in place before the renderer starts
                // and can report its surface.
                renderer.onSurfaceCreated.add(surfaceListener)
                view = WallpaperView(this@WallpaperEngine, renderer)
                val landscapeProvider = LandscapeProvider(this@WallpaperEngine)
                landscapeProvider.onFinishCallback = finishCallback
                landscapeProvider.start()
                this@WallpaperEngine.landscapeProvider = landscapeProvider
                setRenderer(renderer)
                glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
            }
            super.onSurfaceCreated(holder)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            Logger.d(
                "Wallpaper.Engine.onSurfaceDestroyed()" +
                        ", engine=" + this +
                        ", thread=" + Thread.currentThread()
            )
        }

        /**
         * Only a real transition out of paused does any work, so repeated resumes are no-ops.
         * paused is cleared before the surface check, so a resume that comes before the surface
         * exists still counts.
         */
        override fun onResume() {
            super.onResume()
            if (destroyed) return
            if (!paused) return
            paused = false
            if (!surfaceCreated) return
            if (view.renderer.isContextLost) {
                // queueFirst puts the offset restore ahead of tasks already waiting, so the
                // rebuilt context draws at the stored offset; it is skipped if no landscape is
                // loaded yet.
                renderer.queueFirst {
                    if (!landscapeLoaded) {
                        return@queueFirst
                    }
                    view.viewport.setXOffset(xOffset)
                }
            }
            if (sceneReady) {
                controller.resume()
            }
            YoApp.get().onWallpaperResume()
            updateKeyguardState()
            glSurfaceView.requestRender()
        }

        /**
         * Mirrors onResume. It is ignored after destroy and on repeated pauses, and it pauses the
         * controller only once the scene exists.
         */
        override fun onPause() {
            super.onPause()
            if (destroyed) {
                Logger.w("Wallpaper.Engine.onPause(), the engine is already destroyed")
                return
            }
            if (paused) return
            paused = true
            if (sceneReady) {
                controller.pause()
            }
            YoApp.get().onWallpaperPause()
        }

        /**
         * Ignored after destroy and before the surface exists. Lock state is refreshed on every
         * change, the landscape's visibility is set on the render thread, and a frame is requested
         * only when the wallpaper becomes visible.
         */
        override fun onVisibilityChanged(visible: Boolean) {
            if (destroyed) return
            super.onVisibilityChanged(visible)
            if (!surfaceCreated) return
            updateKeyguardState()
            if (landscapeLoaded) {
                renderer.queue {
                    if (destroyed) {
                        return@queue
                    }
                    view.landscapeView.setVisible(visible)
                }
            }
            if (visible) {
                glSurfaceView.requestRender()
            }
        }

        override fun onTouchEvent(event: MotionEvent) {
            super.onTouchEvent(event)
        }

        override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            super.onSurfaceChanged(holder, format, width, height)
        }

        /**
         * A COMMAND_TAP becomes a synthetic touch down and touch up at the tap position, delivered
         * to the stage on the render thread. The result of super.onCommand is returned in every
         * case.
         */
        override fun onCommand(
            action: String,
            x: Int, y: Int, z: Int,
            extras: Bundle?,
            resultRequested: Boolean
        ): Bundle? {
            when (action) {
                WallpaperManager.COMMAND_TAP -> {
                    if (!surfaceCreated || !view.renderer.isGlSurfaceCreated) {
                        return super.onCommand(action, x, y, z, extras, resultRequested)
                    }
                    renderer.queue {
                        if (destroyed) {
                            if (DebugFlags.strict) {
                                throw RuntimeException("isDestroyed=true")
                            }
                            return@queue
                        }
                        val stage = view.stage
                        // The same value is the down time and event time of both events.
                        val timeMs = System.currentTimeMillis()
                        val touch = createTouchEvent(MotionEvent.ACTION_DOWN, x, y, timeMs)
                        stage.handleTouchEvent(TouchEvent(touch, timeMs), timeMs)
                        // MotionEvent.obtain takes events from a shared pool, so each event is
                        // recycled as soon as the stage has handled it.
                        touch.recycle()

                        val touchUp = createTouchEvent(MotionEvent.ACTION_UP, x, y, timeMs)
                        stage.handleTouchEvent(TouchEvent(touchUp, timeMs), timeMs)
                        touchUp.recycle()
                    }
                }
            }
            return super.onCommand(action, x, y, z, extras, resultRequested)
        }

        /**
         * destroyed is set before super.onDestroy, so any callback reached during teardown returns
         * early. paused is set so that isPaused reports a stopped engine.
         */
        override fun onDestroy() {
            destroyed = true
            super.onDestroy()
            paused = true
            YoApp.get().onWallpaperDestroy(isPreview)
            releaseResources()
        }

        /**
         * Does nothing until a landscape is loaded. Otherwise it reads the lock state now and
         * applies it to the landscape view on the render thread, unless the engine has been
         * destroyed by then.
         */
        private fun updateKeyguardState() {
            if (!landscapeLoaded) return
            val isLocked = isKeyguardLocked
            renderer.queue {
                if (this@WallpaperEngine.destroyed) {
                    return@queue
                }

                view.landscapeView.setLocked(isLocked)
            }
        }

        private fun createTouchEvent(action: Int, x: Int, y: Int, time: Long): MotionEvent {
            // The down time and event time are both the given time, and the meta state is 0.
            return MotionEvent.obtain(time, time, action, x.toFloat(), y.toFloat(), 0)
        }

        /**
         * Every step is guarded by the flag that was set when its resource was created, so
         * teardown works from any partial state. For example, if the engine is destroyed before
         * any surface exists, only the provider is cancelled, the receiver unregistered and any
         * weather listeners removed. The controller is released before the view, and the sound
         * manager and model after it.
         */
        private fun releaseResources() {
            if (glSurfaceCreated) {
                renderer.setPaused(true)
            }
            landscapeProvider?.cancel()
            landscapeProvider = null
            if (surfaceCreated) {
                view.renderer.onSurfaceCreated.remove(surfaceListener)
            }
            if (sceneReady) {
                controller.release()
            }
            if (surfaceCreated) {
                view.release()
            }
            if (sceneReady) {
                soundManager.release()
                glModel.release()
            }
            unregisterReceiver(userPresentReceiver)
            userPresentReceiver = null
            // This listener is added only after the landscape has loaded, so landscapeLoaded
            // decides whether to remove it.
            if (landscapeLoaded) {
                YoApp.get().remoteConfig.onChange.removeListener(weatherUpdateListener)
            }
            // registerWeatherListeners always adds both listeners together, so the presence of the
            // load listener is enough to decide that both should be removed.
            if (YoApp.get().resumeSignal.hasListener(weatherLoadListener)) {
                YoApp.get().resumeSignal.removeListener(weatherLoadListener)
                YoApp.get().pauseSignal.removeListener(weatherDelayListener)
            }
        }

        /**
         * Does nothing once the engine is destroyed. Otherwise it tells the app that the wallpaper
         * started and subscribes the weather listeners to the app's resume and pause signals;
         * releaseResources removes them.
         */
        fun registerWeatherListeners() {
            if (destroyed) return
            YoApp.get().onWallpaperStart()
            YoApp.get().resumeSignal.addListener(weatherLoadListener)
            YoApp.get().pauseSignal.addListener(weatherDelayListener)
        }

        fun setAutoUpdate(value: Boolean) {
            autoUpdate = value
        }

        /**
         * A second GL surface event is reported as a possible lost context, but the view is still
         * initialized again. If the engine surface is gone, only the flag is recorded.
         */
        private inner class SurfaceCreatedListener : rs.lib.mp.event.EventListener<Any> {
            override fun onEvent(e: Any) {
                Logger.d("Wallpaper.onSurfaceCreated()")
                if (glSurfaceCreated) {
                    Logger.report(
                        "Wallpaper, glSurface already created, context lost?",
                        "isGlSurfaceCreated=" + view.renderer.isGlSurfaceCreated
                    )
                }
                glSurfaceCreated = true
                if (!surfaceCreated) return
                view.initialize()
            }
        }

        /**
         * Runs on every remote config change. It always updates the engine's autoUpdate value, but
         * copies it into the current weather on the render thread only when the GL surface exists
         * and the scene is ready.
         */
        private inner class WeatherUpdateListener : rs.lib.mp.event.EventListener<Any> {
            override fun onEvent(e: Any) {
                val config = YoApp.get().remoteConfig
                setAutoUpdate(config.autoUpdate)
                if (!surfaceCreated || !view.renderer.isGlSurfaceCreated) return
                renderer.queue {
                    if (!sceneReady) {
                        return@queue
                    }

                    if (destroyed) {
                        return@queue
                    }

                    glModel.location.weather.current.isAutoUpdate = isAutoUpdate()
                }
            }
        }

        /**
         * Creates the GL model and the WallpaperController and sets up the stage.
         */
        fun initScene() {
            // The model is created and given the app's debug season and debug weather before the
            // controller, so WallpaperController.init sees the configured model.
            val model = GlModel()
            glModel = model
            model.weatherModel.day.setDebugSeasonId(YoApp.get().debugSeasonId)
            model.weatherModel.weatherController.setDebugWeather(YoApp.get().debugWeather)
            controller = WallpaperController(this)
            controller.init()
            val root = view.scene.root
            val stage = view.stage
            stage.name = "Wallpaper stage"
            stage.addChild(root)
            root.isVisible = true
            soundManager = SoundManager(this@Wallpaper, "sound")
            // The sound manager is registered as a renderer listener before controller.start.
            view.renderer.addListener(soundManager)
            controller.start()
            if (DebugFlags.glDebug) {
                glSurfaceView.debugFlags = GLSurfaceView.DEBUG_CHECK_GL_ERROR or GLSurfaceView.DEBUG_LOG_GL_CALLS
            }
            stage.setBackgroundColor(0)
            view.onSceneReady()
            // Set last, so the listeners and callbacks guarded by sceneReady never see a
            // half-built scene.
            sceneReady = true
        }

        val context: Context
            get() = this@Wallpaper

        fun onLandscapeLoaded() {
            landscapeLoaded = true
            // Throws IllegalStateException if the provider has already been cancelled and cleared,
            // or if it holds no landscape.
            val landscape = checkNotNull(checkNotNull(landscapeProvider).landscape)
            view.setLandscape(landscape)
            updateKeyguardState()
            val location = glModel.location
            val weather = location.weather
            val locationId = location.id
            // Posted to the main executor. It subscribes to config changes and applies autoUpdate.
            // In test mode it stops there, and in cached-only mode it loads weather from the cache
            // instead of turning on the background auto updater.
            AndroidContext.get().mainExecutor.post {
                if (destroyed) {
                    return@post
                }

                val config = YoApp.get().remoteConfig
                config.onChange.addListener(weatherUpdateListener)
                setAutoUpdate(config.autoUpdate)
                if (Logger.isTestMode) {
                    return@post
                }
                if (Features.cachedWeatherOnly) {
                    YoApp.get().model.weatherManager.updateWeatherFromCache(locationId, "current")
                    return@post
                }

                renderer.queue {
                    if (destroyed) {
                        return@queue
                    }
                    val current = weather.current
                    current.isAutoUpdate = isAutoUpdate()
                    current.autoUpdater.background = true
                }
            }
            // Only for geolocation, and never in preview. The permission is checked when the last
            // weather time is under 10000 ms old; for example, a time 4000 ms ago gives 4000 <
            // 10000, so the check runs.
            if (location.isGeoLocation) {
                TimeUtils.getHandler().post {
                    if (destroyed) {
                        return@post
                    }
                    if (isPreview) {
                        return@post
                    }
                    val lastTime = YoApp.get().lastWeatherTime
                    if (TimeUtils.currentTimeMillis() - lastTime < 10000) {
                        checkLocationPermission()
                    }
                }
            }
            // Runs synchronously, before either posted task has executed.
            controller.onLandscapeReady()
        }

        /**
         * Builds an auto-cancelling notification that opens the app's location-permission action.
         * On Android O and later, the "yowindow" channel is created once per engine with high
         * importance. A fixed notification id of 1 means repeated calls replace the same
         * notification rather than stacking.
         */
        private fun showLocationPermissionNotification() {
            val context = AndroidContext.get().context
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationBuilder =
                NotificationCompat.Builder(context, "yowindow")
            notificationBuilder.setAutoCancel(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationChannel == null) {
                    val name: CharSequence? = Localization.get("YoWindow")
                    val channel =
                        NotificationChannel("yowindow", name, NotificationManager.IMPORTANCE_HIGH)
                    notificationChannel = channel
                    notificationManager.createNotificationChannel(channel)
                }
                notificationBuilder.setChannelId("yowindow")
            }
            notificationBuilder.setSmallIcon(R.drawable.ic_near_me_white_24dp)
            notificationBuilder.setContentTitle(
                Localization.get("YoWindow Weather") + " - " + Localization.get(
                    "Wallpaper"
                )
            )
            notificationBuilder.setContentText(Localization.get("Location permission required"))
            val intent = YoIntents.create(context)
            intent.action = "yo.activity.ACTION_WALLPAPER_LOCATION_PERMISSION"
            notificationBuilder.setContentIntent(
                PendingIntents.get(
                    context,
                    36,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            notificationManager.notify(1, notificationBuilder.build())
        }

        /**
         * Checks access to background location (ACCESS_BACKGROUND_LOCATION).
         * If permission is not granted, ask user to grant it via notification.
         */
        fun checkLocationPermission() {
            // ACCESS_BACKGROUND_LOCATION exists only from Android Q, so on older versions nothing
            // is checked and no notification is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val isGranted = Permissions.isGranted(
                    context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
                if (!isGranted) {
                    showLocationPermissionNotification()
                }
            }
        }
    }

    companion object
}
