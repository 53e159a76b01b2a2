/*
 * Shows the landscape names from resources as a plain list. Tapping an entry posts the id at the
 * same position to the LandscapeOrganizerViewModel scoped to the activity.
 */
package df

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import ka.LandscapeOrganizerResult
import ka.LandscapeOrganizerViewModel
import rs.lib.mp.event.Signal
import yo.app.R

/**
 * Lists the landscapes the app knows (res/values/tv_landscapes.xml); choosing one posts it as the
 * result to the activity's LandscapeOrganizerViewModel. onReady fires once the list is shown.
 */
class LandscapeOrganizerFragment : Fragment() {
    val onReady = Signal<Fragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Ids and names are separate arrays matched by index, so they must have the same length
        // and order.
        val ids = resources.getStringArray(R.array.tv_landscape_ids)
        val list = ListView(requireContext())
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, resources.getStringArray(R.array.tv_landscape_names))
        // The view model is looked up on the activity, so every fragment of that activity gets the
        // same instance and sees the posted result.
        list.setOnItemClickListener { _, _, position, _ ->
            ViewModelProviders.of(requireActivity()).get(LandscapeOrganizerViewModel::class.java)
                .postResult(LandscapeOrganizerResult(ids[position]))
        }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        onReady.fire(this)
    }
}
