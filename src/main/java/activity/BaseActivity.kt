package activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import threading.ThreadController

/**
 * Base of the app's screens. The content is set up through the app's main thread controller
 * (doCreate) and torn down in doDestroy only if it was set up.
 */
abstract class BaseActivity<F : Fragment>(private val controller: ThreadController) : AppCompatActivity() {
    private var contentCreated = false

    fun isContentCreated(): Boolean = contentCreated

    fun isActivityStarted(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    protected abstract fun doCreate(savedState: Bundle?)

    protected open fun doDestroy() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller.execute {
            if (!isDestroyed) {
                contentCreated = true
                doCreate(savedInstanceState)
            }
        }
    }

    override fun onDestroy() {
        if (contentCreated) {
            contentCreated = false
            doDestroy()
        }
        super.onDestroy()
    }
}
