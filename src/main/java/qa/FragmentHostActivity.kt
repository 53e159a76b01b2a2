package qa

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import java.util.concurrent.Executor

/**
 * An activity that shows one fragment in the container view with the given id. doCreate sets the
 * content view; createFragment is asked for the fragment unless one was restored into the container.
 * asyncAccess, the app's executor for work the screen hands off, is taken but this host hands off none.
 */
abstract class FragmentHostActivity<F : Fragment>(@Suppress("UNUSED_PARAMETER") asyncAccess: Executor, private val containerId: Int) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        doCreate(savedInstanceState)
        if (supportFragmentManager.findFragmentById(containerId) == null) {
            supportFragmentManager.beginTransaction().add(containerId, createFragment(savedInstanceState)).commit()
        }
    }

    protected abstract fun doCreate(savedInstanceState: Bundle?)

    protected abstract fun createFragment(savedInstanceState: Bundle?): F
}
