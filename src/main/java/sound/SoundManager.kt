package sound

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import render.StageRenderer

/**
 * The scene's sounds, from the assets folder [dir]: played through a SoundPool that pauses while the renderer
 * is paused and is freed on release.
 */
class SoundManager(private val context: Context, private val dir: String) : StageRenderer.Listener {
    private val pool = SoundPool.Builder()
        .setMaxStreams(MAX_STREAMS)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
        .build()
    var isPaused = false
        private set
    var isReleased = false
        private set

    override fun onRendererPause() {
        if (isReleased || isPaused) return
        isPaused = true
        pool.autoPause()
    }

    override fun onRendererResume() {
        if (isReleased || !isPaused) return
        isPaused = false
        pool.autoResume()
    }

    fun release() {
        if (isReleased) return
        isReleased = true
        pool.release()
    }

    companion object {
        private const val MAX_STREAMS = 4
    }
}
