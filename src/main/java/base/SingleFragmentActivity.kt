package base

import activity.BaseActivity
import android.os.Bundle
import androidx.fragment.app.Fragment
import threading.ThreadController

/**
 * A screen that shows one fragment in the container fragmentContainerId. After onSetupContent the
 * fragment from createFragment is shown, unless the fragment manager restored one.
 */
abstract class SingleFragmentActivity<F : Fragment>(
    controller: ThreadController,
    private val fragmentContainerId: Int
) : BaseActivity<F>(controller) {

    protected abstract fun onSetupContent(savedInstanceState: Bundle?)

    protected abstract fun createFragment(savedInstanceState: Bundle?): F?

    protected open fun onDetachListeners() {
    }

    override fun doCreate(savedState: Bundle?) {
        onSetupContent(savedState)
        if (supportFragmentManager.findFragmentById(fragmentContainerId) == null) {
            createFragment(savedState)?.let { showFragment(it) }
        }
    }

    override fun doDestroy() {
        onDetachListeners()
    }

    fun showFragment(fragment: F) {
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
