package ka

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Carries the organizer's result from its fragment to the hosting activity.
 */
class LandscapeOrganizerViewModel : ViewModel() {
    private val result = MutableLiveData<LandscapeOrganizerResult>()

    fun getResult(): LiveData<LandscapeOrganizerResult> = result

    fun postResult(value: LandscapeOrganizerResult) = result.postValue(value)
}

/** The landscape chosen in the organizer. */
class LandscapeOrganizerResult(val landscapeId: String) {
    fun fillIntent(intent: Intent) {
        intent.putExtra(EXTRA_LANDSCAPE_ID, landscapeId)
    }

    companion object {
        const val EXTRA_LANDSCAPE_ID = "landscapeId"
    }
}
