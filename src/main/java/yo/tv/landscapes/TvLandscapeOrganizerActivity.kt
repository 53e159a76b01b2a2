/*
 * Hosts a LandscapeOrganizerFragment and hands its result back to whichever activity launched this
 * one. The fragment receives the launch intent's extras; once it reports ready, or already exists
 * after a restore, the activity observes the activity-scoped LandscapeOrganizerViewModel and, when
 * a result arrives, copies it into an intent, sets RESULT_OK and finishes.
 */
package yo.tv.landscapes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import df.LandscapeOrganizerFragment
import ka.LandscapeOrganizerViewModel
import qa.FragmentHostActivity
import rs.lib.mp.event.EventListeners
import app.App as AppHost
import core.Logger
import yo.app.R

class TvLandscapeOrganizerActivity : FragmentHostActivity<LandscapeOrganizerFragment>(AppHost.get().asyncAccess, R.id.fragment_container) {

    override fun doCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.tv_landscape_organizer_activity)
        Logger.log("TvLandscapeOrganizerActivity", "doCreate: %s", intent)
        // The fragment already exists (e.g. restored), so subscribe right away
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) != null) {
            observeViewModel()
        }
    }

    override fun createFragment(savedInstanceState: Bundle?): LandscapeOrganizerFragment {
        val fragment = LandscapeOrganizerFragment()
        // The launching intent's extras are passed on as the fragment's arguments.
        fragment.arguments = intent.extras
        fragment.onReady.add(EventListeners.create(FragmentCallback()))
        return fragment
    }

    private inner class FragmentCallback : Function1<Fragment, Unit> {
        override fun invoke(fragment: Fragment) {
            observeViewModel()
        }
    }

    private fun observeViewModel() {
        // Using the activity as owner means every lookup with this activity shares one instance,
        // which also survives configuration changes.
        val viewModel = ViewModelProviders.of(this).get(LandscapeOrganizerViewModel::class.java)
        // Results are delivered only while this activity's lifecycle is at least started.
        viewModel.getResult().observe(this) { result ->
            val data = Intent()
            result.fillIntent(data)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
