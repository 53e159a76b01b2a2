package testing

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.App
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener

/**
 * Debug screen that "Restore purchases" opens in restore test mode: it queries the store's purchases
 * again and lists the SKUs it got.
 */
class RestoreTestActivity : AppCompatActivity() {
    private lateinit var text: TextView
    private val billingManager
        get() = App.getInstance().subscriptionManager.billingManager
    private val listener = EventListener<Event> { showPurchases() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        text = TextView(this)
        setContentView(text)
        billingManager.eventDispatcher.add(listener)
        showPurchases()
        billingManager.startUp()
    }

    override fun onDestroy() {
        billingManager.eventDispatcher.remove(listener)
        super.onDestroy()
    }

    private fun showPurchases() {
        val purchases = billingManager.purchases
        text.text = "Purchases: " + if (purchases.isEmpty()) "none" else purchases.joinToString { it.sku }
    }
}
