package yo.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import yo.wallpaper.startWallpaperEngine

/**
 * The README's start command: the host's part under Robolectric. Starts the launcher activity, or the activity
 * (or the wallpaper service) named first in the "launch" property with key=value extras after it, brings it to resumed, prints the texts on
 * screen and writes a PNG of the window to target/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val args = (System.getProperty("launch") ?: "").split(" ").filter { it.isNotBlank() }
        val context = RuntimeEnvironment.getApplication()
        val intent = if (args.isEmpty()) {
            checkNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName))
        } else {
            Intent(context, Class.forName(args[0]))
        }
        for (extra in args.drop(1)) {
            val (key, value) = extra.split("=", limit = 2)
            when {
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                value.toIntOrNull() != null -> intent.putExtra(key, value.toInt())
                else -> intent.putExtra(key, value)
            }
        }
        val name = checkNotNull(intent.component).className
        if (WallpaperService::class.java.isAssignableFrom(Class.forName(name))) {
            launchWallpaper()
            return
        }
        // the app's start-up work (the remote config's fetch) is answered before the screen opens
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
        // a second of the app's time, so that loads with latency (ads, billing) arrive
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("== $name resumed")
        val root = activity.window.decorView
        printTexts(root)
        for (dialog in ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing) continue
            println("== dialog")
            printTexts(dialog.window!!.decorView)
        }
        writePng(root, name.substringAfterLast('.'))
    }

    /**
     * Drives the wallpaper's engine as the system does; it has no window, so the PNG shows its stage's background.
     */
    private fun launchWallpaper() {
        val engine = startWallpaperEngine()
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            shadowOf(engine.glSurfaceView.looper).idle()
        }
        val stage = engine.view.stage
        println("== yo.wallpaper.Wallpaper resumed, scene ready: ${engine.isSceneReady()}")
        println("landscape: ${engine.view.landscapeView.landscape.id}, frames: ${stage.renderCount}")
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(stage.backgroundColor or 0xff000000.toInt())
        write(bitmap, "Wallpaper")
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private fun writePng(view: View, name: String) {
        val width = if (view.width > 0) view.width else 480
        val height = if (view.height > 0) view.height else 800
        if (view.width == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, width, height)
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        write(bitmap, name)
    }

    private fun write(bitmap: Bitmap, name: String) {
        val file = File("target/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== wrote ${file.path}")
    }
}
