package yo.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/**
 * The main screen's fragment: the area above the ad container, and the host of the dialogs shown over it
 * (the exit and native interstitial dialogs, the own offer), which it reports to the app as native windows.
 */
class MainFragment : Fragment() {
    val app: MainActivity
        get() = requireActivity() as MainActivity

    val lifecycleActivity: FragmentActivity?
        get() = activity

    val orientation: Int
        get() = resources.configuration.orientation

    val orientationEvents: Signal<Event>
        get() = app.orientationEvents

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.main_fragment, container, false)

    fun notifyDialogShown() = app.nativeWindowOpenEvents.fire(Event("nativeWindowOpen"))

    fun notifyDialogDismissed() = app.nativeWindowCloseEvents.fire(Event("nativeWindowClose"))

    private var isPausedForOffer = false

    /** The own offer stands over the screen until it closes or a purchase after it ends it, whichever comes first. */
    fun pauseForOffer() {
        isPausedForOffer = true
        notifyDialogShown()
    }

    fun resumeFromOffer() {
        if (!isPausedForOffer) return
        isPausedForOffer = false
        notifyDialogDismissed()
    }
}
