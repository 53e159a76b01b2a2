/*
 * Subclasses supply their view through doCreateView. Once the view exists, onFragmentReady fires
 * an event of type "ready".
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/**
 * Base of the app's fragments: the view comes from doCreateView, and onFragmentReady fires once it exists.
 */
abstract class BaseFragment : Fragment() {
    /**
     * Defaults to the simple name of the runtime subclass and is also returned as logTag.
     */
    var name: String = javaClass.simpleName

    val logTag: String
        get() = name

    val onFragmentReady = Signal<Event>()

    /**
     * The base reports that back is not handled; subclasses override it.
     */
    open fun isBackHandled(): Boolean = false

    protected abstract fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        doCreateView(inflater, container, savedInstanceState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onFragmentReady.fire(Event("ready"))
    }
}
