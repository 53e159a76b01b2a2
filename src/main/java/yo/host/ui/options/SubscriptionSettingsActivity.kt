/*
 * Shows the user's subscription state and offers switching from the monthly to the yearly plan,
 * restoring a cancelled subscription, or opening its management to cancel. `doCreate` sets up the
 * localized buttons, registers `purchasesListener` with the billing manager, fills `plans` through
 * `reflectModel`, and starts a SKU details query. That query's completion, like every purchase
 * update, calls `refresh` and redraws `PlanListAdapter`. `reflectModel` derives all visibilities
 * and the plan rows from the shared billing model, while `selectPlan` keeps at most one row
 * selected. The listener added in `doCreate` is removed in `doDestroy`.
 */
package yo.host.ui.options

import activity.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.App as Host
import app.billing.PriceFormatter
import core.DebugFlags
import i18n.Localizer as Localization
import listutil.ListUtil
import core.Logger
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import com.android.billingclient.api.BillingClient
import yo.app.R
import yo.lib.android.view.CheckedPropertyView

/**
 * One row of the plan list; `isSelected` is set by `reflectModel` when rows are built and changed
 * by `selectPlan`.
 */
internal class PlanItem(val title: String, val summary: String?) {
    var isSelected: Boolean = false
}

class SubscriptionSettingsActivity: BaseActivity<Fragment>(Host.getInstance().controller) {
    private var planList: ListView? = null
    /**
     * Internal so `SkuLoadedListener` can notify it; assigned in `doCreate` only after the first
     * `reflectModel` call, which does not touch it.
     */
    internal lateinit var subscriptionsAdapter: PlanListAdapter
    private lateinit var updateSubscription: Button
    private lateinit var restoreSubscription: Button
    private lateinit var cancelSubscription: TextView
    private lateinit var subscriptionSection: View
    /**
     * Shared state: `reflectModel` rebuilds it, `selectPlan` flips its flags and `PlanListAdapter`
     * reads it by position.
     */
    private val plans = ArrayList<PlanItem>()

    /**
     * "Change plan button clicked" handler.
     */
    private fun onUpdateClicked(view: View) {
        startUpdateFlow()
    }

    /**
     * "Restore subscription button clicked" handler.
     */
    private fun onRestoreClicked(view: View) {
        restorePurchase()
    }

    /**
     * "Cancel subscription button clicked" handler.
     */
    private fun onCancelClicked(view: View?) {
        cancelPurchase()
    }

    /**
     * Opens the management of the current subscription.
     */
    private fun cancelPurchase() {
        val subscriptionManager = Host.getInstance().subscriptionManager
        val subscription = subscriptionManager.billingModel.subscription
            ?: throw IllegalStateException("No subscription, can't cancel")
        subscriptionManager.openSubscriptionManagement(subscription)
    }

    private fun selectPlan(selectedPlanIndex: Int) {
        var selectedIndex = -1
        var index = 0
        for (plan in plans) {
            val selected = (index == selectedPlanIndex)
            plan.isSelected = selected
            if (selected) {
                selectedIndex = index
            }
            index++
        }
        // Only index 1, the yearly row, enables the change button; tapping the monthly row (index
        // 0) disables it.
        updateSubscription.isEnabled = (selectedIndex == 1)
    }

    /**
     * Opens the same subscription management as `cancelPurchase` and throws the same way when
     * there is no subscription.
     */
    private fun restorePurchase() {
        val subscriptionManager = Host.getInstance().subscriptionManager
        val subscription = subscriptionManager.billingModel.subscription
            ?: throw IllegalStateException("No subscription, can't restore")
        subscriptionManager.openSubscriptionManagement(subscription)
    }

    internal fun refresh() {
        reflectModel()
    }

    override fun doCreate(savedState: Bundle?) {
        setContentView(R.layout.subscription_settings_activity)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { view -> onNavigationClicked(view) }

        checkNotNull(supportActionBar).setDisplayHomeAsUpEnabled(true)
        title = Localization.get("Subscription")
        updateSubscription = findViewById(R.id.update_subscription_button)
        updateSubscription.text = Localization.get("Change plan")
        updateSubscription.setOnClickListener { view -> onUpdateClicked(view) }

        val subscriptionCancelledView = findViewById<TextView>(R.id.subscription_cancelled)
        subscriptionCancelledView.text = Localization.get("Your subscription was cancelled")
        var restoreButtonText = Localization.get("Update subscription")
        // The restore label is used only when the localizer has that string; otherwise the button
        // keeps the "Update subscription" label.
        if (Localization.find("Restore subscription") != null) {
            restoreButtonText = Localization.get("Restore subscription")
        }
        restoreSubscription = findViewById(R.id.restore_subscription_button)
        restoreSubscription.text = restoreButtonText
        restoreSubscription.setOnClickListener { view -> onRestoreClicked(view) }
        cancelSubscription = findViewById(R.id.cancel_subscription_button)
        cancelSubscription.text = Localization.get("Cancel subscription")
        cancelSubscription.setOnClickListener { view -> onCancelClicked(view) }

        subscriptionSection = findViewById(R.id.subscription_plan_section)
        val view = findViewById<TextView>(R.id.subscription_plan_title)
        view.text = Localization.get("Subscription plan")
        val subscriptionManager = Host.getInstance().subscriptionManager
        // Registered here and removed in `doDestroy`, so purchase updates refresh the screen while
        // it exists.
        subscriptionManager.billingManager.eventDispatcher.add(purchasesListener)
        // Must run after the button and section fields above are assigned, since it reads them;
        // before SKU details load it builds rows without prices.
        reflectModel()

        subscriptionsAdapter = PlanListAdapter()
        planList = findViewById<ListView>(R.id.plan_list)
        planList?.setAdapter(subscriptionsAdapter)

        // The finish listener is subscribed before `start`, and on completion it rebuilds the rows
        // with prices.
        val skuLoadingTask = subscriptionManager.querySkuDetails()
        skuLoadingTask.onFinishSignal.subscribe(SkuLoadedListener(this, this))
        skuLoadingTask.start()
    }

    override fun doDestroy() {
        Host.getInstance().subscriptionManager.billingManager.eventDispatcher.remove(purchasesListener)
    }

    /**
     * Created when the activity is constructed, so it already exists when `doCreate` adds it and
     * is the same instance `doDestroy` removes.
     */
    private val purchasesListener: EventListener<Event> =
        object : EventListener<Event> {
            override fun onEvent(event: Event?) {
                Logger.log("onPurchasesUpdated")
                refresh()
                subscriptionsAdapter.notifyDataSetChanged()
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 1 matches the request code passed to purchase in startUpdateFlow.
        if (requestCode == 1) {
            data?.let { Host.getInstance().subscriptionManager.billingManager.onNewIntent(it) }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        val subscriptionManager = Host.getInstance().subscriptionManager
        // Starts the billing manager again on each resume, but only once the subscription manager
        // itself has started.
        if (subscriptionManager.isStarted) {
            subscriptionManager.billingManager.startUp()
        }
    }

    /**
     * Starts the billing flow that replaces the monthly plan with the yearly one.
     */
    private fun startUpdateFlow() {
        Logger.log("onUpdateSubscription")

        val subscriptionManager = Host.getInstance().subscriptionManager
        val model = subscriptionManager.billingModel
        val manager = subscriptionManager.billingManager
        val oldSkus = ArrayList<String>()
        oldSkus.add(model.monthSku)
        manager.purchase(this, 1, model.yearSku, oldSkus, BillingClient.SkuType.SUBS)
    }

    /**
     * Cases: no subscription shows plans and hides cancel and the cancelled notice. Monthly and
     * auto-renewing shows plans and cancel. Any subscription that is not auto-renewing shows the
     * cancelled notice and hides cancel. An auto-renewing yearly plan hides the plan section and
     * leaves `plans` empty.
     */
    private fun reflectModel() {
        val subscriptionManager = Host.getInstance().subscriptionManager
        val model = subscriptionManager.billingModel
        val subscription = model.subscription
        val cancelledSection = findViewById<View>(R.id.subscription_cancelled_section)
        val subscribed = subscription != null
        val monthSubscribed = subscribed && subscription?.sku == model.monthSku
        // Also true when there is no subscription, which is why the next line checks for null
        // again instead of using `cancelled`.
        val cancelled = !(subscription != null && subscription.isAutoRenewing)
        Logger.logf("SubscriptionSettingsActivity", "reflectModel: current sub=%s, cancelled=%b", subscription?.sku, cancelled)
        cancelledSection.visibility = if (subscription != null && !subscription.isAutoRenewing) View.VISIBLE else View.GONE
        cancelSubscription.visibility = if (subscribed && !cancelled) View.VISIBLE else View.GONE
        val showPlans = !subscribed || monthSubscribed
        subscriptionSection.visibility = if (showPlans) View.VISIBLE else View.GONE
        // Cleared before the early return so a hidden section never keeps stale rows.
        plans.clear()
        if (!showPlans) return
        val skuDetails = subscriptionManager.billingManager.skuDetailsList
        val monthSkuDetails = ListUtil.find(skuDetails, MonthPlanFilter(model))
        // Empty until SKU details arrive, giving a label such as "1 Month " with a trailing space.
        val monthSuffix = if (monthSkuDetails == null) "" else String.format("(%s)", monthSkuDetails.price)
        var item = PlanItem(Localization.get("1 Month") + " " + monthSuffix, Localization.get("Current plan"))
        item.isSelected = false
        plans.add(item)
        val yearSkuDetails = ListUtil.find(skuDetails, YearPlanFilter(model))
        // Savings and the yearly price appear only when both SKUs were found; otherwise the
        // summary and suffix are empty.
        val summary = if (monthSkuDetails == null || yearSkuDetails == null) "" else PriceFormatter.formatSavings(monthSkuDetails.priceAmountMicros, yearSkuDetails.priceAmountMicros)
        val yearSuffix = if (monthSkuDetails == null || yearSkuDetails == null) "" else String.format("(%s)", checkNotNull(yearSkuDetails.price))
        item = PlanItem(Localization.get("1 Year") + " " + yearSuffix, summary)
        // The yearly row starts selected and the change button enabled, matching `selectPlan`'s
        // rule for index 1.
        item.isSelected = true
        updateSubscription.isEnabled = true
        plans.add(item)
        if (DebugFlags.debugToasts) {
            if (monthSkuDetails == null) {
                Toast.makeText(this, "Sku NOT loaded yet", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * "Navigate up" button handler.
     */
    private fun onNavigationClicked(view: View) {
        onBackPressed()
    }

    /**
     * Row ids are just positions, and every call reads the activity's current `plans` list.
     */
    inner class PlanListAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return plans.size
        }

        override fun getItem(position: Int): Any {
            return plans[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int,
            _convertView: View?,
            parent: ViewGroup
        ): View {
            var convertView = _convertView
            if (convertView == null) {
                val inflater =
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView =
                    inflater.inflate(R.layout.subscription_plan_list_item, parent, false)
            }
            val item = plans[position]
            val view = convertView as CheckedPropertyView
            view.setTitle(item.title)
            view.setSummary(item.summary)
            // Cleared before restoring the stored state so that, on a recycled view, the row's
            // checked state is not handed to a listener left from an earlier binding.
            view.setOnCheckedChangeListener(null)
            view.setChecked(item.isSelected)
            view.setOnCheckedChangeListener { buttonView, isChecked ->
                onPlanChecked(
                    position,
                    buttonView,
                    isChecked
                )
            }
            // A tap anywhere on the row sets it checked, the same state change the checked
            // listener above handles.
            view.setOnClickListener { v ->
                onPlanRowClicked(
                    v
                )
            }
            return convertView
        }

        private fun onPlanChecked(
            position: Int,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            // Redrawing every row after selection unchecks the row that was selected before.
            selectPlan(position)
            notifyDataSetChanged()
        }

        private fun onPlanRowClicked(v: View) {
            val view = v as CheckedPropertyView
            view.setChecked(true)
        }
    }

}
