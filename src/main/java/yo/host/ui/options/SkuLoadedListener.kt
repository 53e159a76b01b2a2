/*
 * Runs when SKU details finish loading: it shows a toast under debug flags, then rebuilds the
 * settings screen's plan list and tells its adapter to redraw.
 */
package yo.host.ui.options

import android.app.Activity
import android.widget.Toast
import core.DebugFlags
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener

internal class SkuLoadedListener(
    private val activity: Activity, private val settings: SubscriptionSettingsActivity
) : EventListener<Event> {
    override fun onEvent(event: Event?) {
        if (DebugFlags.debugToasts) {
            Toast.makeText(activity, "Sku loaded", Toast.LENGTH_SHORT).show()
        }
        settings.refresh()
        settings.subscriptionsAdapter.notifyDataSetChanged()
    }
}
