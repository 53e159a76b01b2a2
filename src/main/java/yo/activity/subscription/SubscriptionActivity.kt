/*
 * Shows a swipeable carousel of feature pages with dots, loads SKU details through the billing
 * controller, then shows a subscription picker fragment whose Next button starts a purchase.
 * onSetupContent reads the intent extras, builds the views and registers listeners on the billing
 * model and manager. It then starts the load task, whose finish callback shows either the picker
 * or an error section with Retry. onStart and onStop resume and stop auto-scrolling and cancel the
 * running load, and onDetachListeners unregisters the listeners and updates the sale reminder
 * schedule. The shared state is skuDetailsTask (the tracked load, null when idle),
 * subscriptionsLoaded and currentPage.
 */
package yo.activity.subscription

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.App as AppHost

import base.SingleFragmentActivity

import com.android.billingclient.api.BillingClient
import billing.SubscriptionPurchase

import core.DebugFlags
import reporting.ErrorReporter

import display.PixelConverter

import i18n.Localizer as Localization

import lifetime.LifetimePurchase

import core.Logger

import math.MathUtil

import rs.lib.mp.RsError
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.task.Task
import rs.lib.mp.task.TaskEvent

import subscription.SubscriptionPage
import subscription.SubscriptionPickerFragment
import subscription.SubscriptionVariant

import testing.RestoreTestActivity

import text.StringUtil

import time.ReminderSchedule
import threading.TimeUtils as TimeUtil

import ui.ViewUtil

import yo.app.R
import yo.lib.android.view.YoDotsView
import yo.activity.subscription.SubscriptionType as SubscriptionPeriod

/**
 * The picker lives in the R.id.subscription_picker_fragment container managed by
 * SingleFragmentActivity, and createFragment only supplies one once SKU details have loaded.
 */
open class SubscriptionActivity :
    SingleFragmentActivity<Fragment>(AppHost.get().lifecycleHost, R.id.subscription_picker_fragment) {

    /**
     * Set from the configuration in onSetupContent and updated in onConfigurationChanged, and it
     * feeds wideLayout.
     */
    protected var isPortrait = false

    /** Whether the pager shows page images; true in portrait or on large screens. */
    private var wideLayout = false
    /**
     * When true, onSetupContent sizes the window to the screen area left after a side or bottom
     * navigation bar.
     */
    private var isLargeScreen = false

    /**
     * Filled by setupPager with four pages; it stays empty when the pager is not set up.
     */
    private val pages = ArrayList<SubscriptionPage>(4)
    private lateinit var viewPager: ViewPager
    private lateinit var dotsView: YoDotsView
    private lateinit var remindMeCheckBox: CheckBox
    /**
     * Index the pager shows, starting at the "pageIndex" extra and moved by auto-scroll; a user
     * drag stops auto-scroll, so the value is not advanced after that.
     */
    private var currentPage: Int = 0
    /**
     * The tracked SKU load; it is cleared by the finish listener and in onStop, and a non-null
     * value blocks a second start.
     */
    private var skuDetailsTask: Task? = null
    private var skuLoadRequested: Boolean = false
    /**
     * Becomes true only after a load with no error, and createFragment reads it; onDetachListeners
     * resets it.
     */
    private var subscriptionsLoaded: Boolean = false

    private var initialPageIndex = 0
    private var saleMode = false
    private var showReminder = false

    /**
     * Stopping auto-scroll only clears this flag; the pending runnable sees it on its next tick
     * and stops re-posting.
     */
    private var isAutoScrolling = false
    private var scrollDirection = 1

    private var showPagerDots = true

    /**
     * Bound to the main looper, so the posted scroll step changes the pager on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Before a picker exists, a purchase update only triggers a load, unless one is already
     * running. Once a picker exists, its variants and Next button are refreshed instead.
     */
    private val purchasesUpdateListener = object : EventListener<Event> {
        override fun onEvent(event: Event) {
            Logger.log("SubscriptionActivity", "onPurchasesUpdated")
            if (findPickerFragment() == null) {
                startSkuDetailsLoadTaskIfNeeded()
                return
            }
            reloadPickerVariants()
            updateRestoreVisibility()
        }
    }

    /**
     * Any change to the subscription closes the screen.
     */
    private val subscriptionChangeListener = object : EventListener<Event> {
        override fun onEvent(event: Event) {
            Logger.trace("SubscriptionActivity.onSubscriptionChange()")
            finish()
        }
    }

    /**
     * Routes the picker's chosen row: year and month go through launchPurchase as subscription
     * SKUs, and lifetime goes through LifetimePurchase.
     */
    private fun buyForVariant(variant: SubscriptionVariant) {
        when (variant.type) {
            SubscriptionPeriod.YEAR -> buyYear()
            SubscriptionPeriod.MONTH -> buyMonth()
            SubscriptionPeriod.LIFETIME -> buyLifetime()
        }
    }

    /**
     * An active subscription blocks the lifetime purchase. The dialog shown instead offers to open
     * management for that subscription.
     */
    private fun buyLifetime() {
        Logger.trace("onBuyLifetime()")
        val model = AppHost.get().billingController.billingModel
        val subscription = model.subscription
        if (subscription != null && subscription.isActive) {
            showLifetimeConflictDialog(subscription)
        } else {
            LifetimePurchase.start(this)
        }
    }

    private fun buyMonth() {
        Logger.trace("onBuyMonth()")
        val mgr = AppHost.get().billingController
        launchPurchase(mgr.billingModel.monthSku, BillingClient.SkuType.SUBS)
    }

    private fun buyYear() {
        Logger.trace("onBuyYear()")
        val mgr = AppHost.get().billingController
        launchPurchase(mgr.billingModel.yearSku, BillingClient.SkuType.SUBS)
    }

    /**
     * Setting a fresh adapter makes the pager inflate its pages again, so image visibility follows
     * the recomputed wideLayout.
     */
    private fun refreshPager() {
        updateLayoutMode()
        viewPager.adapter = SubscriptionPagerAdapter()
    }

    /**
     * Outside restore test mode, this restarts the billing manager and runs a query that is not
     * stored in skuDetailsTask and has no finish listener, so it never changes the loading, error
     * or picker sections.
     */
    private fun restorePurchases() {
        if (DebugFlags.isRestoreTestMode) {
            startActivity(Intent(this, RestoreTestActivity::class.java))
            return
        }

        val manager = AppHost.get().billingController
        manager.billingManager.startUp()
        manager.querySkuDetails().start()
    }

    /**
     * OK only dismisses the dialog, and "Stop subscription" passes the active subscription to the
     * controller's management screen.
     */
    private fun showLifetimeConflictDialog(subscription: SubscriptionPurchase) {
        val builder = AlertDialog.Builder(this)
        val title = Localization.get("YoWindow Weather")
        val defaultMessage =
            "You have an active subscription. Please cancel the subscription before buying the Lifetime license."
        val message = Localization.get(defaultMessage)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setIcon(R.drawable.ic_yowindow)
        builder.setPositiveButton("OK") { _: DialogInterface?, _: Int -> }
        builder.setNeutralButton(Localization.get("Stop subscription")) { _: DialogInterface?, _: Int ->
            AppHost.get().billingController.openSubscriptionManagement(subscription)
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Does nothing when the container holds no picker.
     */
    private fun reloadPickerVariants() {
        Logger.log("SubscriptionActivity", "reloadSubscriptionVariants")
        val fragment =
            supportFragmentManager.findFragmentById(R.id.subscription_picker_fragment) as SubscriptionPickerFragment?
        fragment?.reloadVariants()
        fragment?.updateNextButton()
    }

    /** Moves the pager one page every 5 seconds, bouncing back at either end. */
    private fun scheduleAutoScroll() {
        // Bounces across the pages. With 4 pages, reaching index 3 flips the direction to -1,
        // giving 2, 1, 0, and then index 0 flips it back to 1. Each run posts the next one 5000 ms
        // later.
        handler.postDelayed({
            if (!isAutoScrolling) return@postDelayed
            if (currentPage == 0) {
                scrollDirection = 1
            } else if (currentPage == pages.size - 1) {
                scrollDirection = -1
            }
            currentPage += scrollDirection
            viewPager.setCurrentItem(currentPage)
            scheduleAutoScroll()
        }, 5000)
    }

    /**
     * Shows the error section with a tappable "Error" label that opens a dialog only when the
     * error carries details. Retry starts a fresh load, which hides this section again.
     */
    private fun showError(e: RsError) {
        Logger.log("SubscriptionActivity", "showError:")
        ViewUtil.setVisible(getErrorSection(), true)
        val textView = getErrorSection().findViewById<TextView>(R.id.error)
        textView.text = Localization.get("Error")
        textView.setOnClickListener {
            val message = e.details
            if (message != null) showInternalErrorDialog(message)
        }

        val retryButton = getErrorSection().findViewById<Button>(R.id.retry)
        retryButton.text = Localization.get("Retry")
        retryButton.setOnClickListener { v: View? ->
            Logger.log("SubscriptionActivity", "retry")
            // If a load is still pending, the retry is only reported and nothing starts.
            startSkuDetailsLoadTask()
        }
    }

    private fun showInternalErrorDialog(s: String) {
        Logger.log("SubscriptionActivity", "showInternalErrorDialog")
        val builder = AlertDialog.Builder(this)
        val title = Localization.get("Error")
        builder.setMessage(s)
        builder.setTitle(title)
        builder.setIcon(R.drawable.ic_yowindow)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * A new picker is created on every call, and the restore link visibility is recomputed once
     * the fragment reports it is ready.
     */
    private fun showSubscriptionPicker() {
        Logger.log("SubscriptionActivity", "showSubscriptions")
        ViewUtil.setVisible(getSubscriptionsSection(), true)
        val fragment = createPickerFragment()
        fragment.onFragmentReady.add { updateRestoreVisibility() }
        showFragment(fragment)
    }

    /**
     * Does nothing when already scrolling or when the pager was never built; viewPager is only
     * initialized by setupPager.
     */
    private fun startAutoScroll() {
        if (isAutoScrolling) return
        if (!::viewPager.isInitialized) return
        isAutoScrolling = true
        scheduleAutoScroll()
    }

    /**
     * Clears skuDetailsTask first so a retry or a later start is allowed, hides the loading
     * section and detaches itself. A cancelled task leaves the sections as they are. Success sets
     * subscriptionsLoaded and shows the picker, and a failure shows the error section.
     */
    private val skuDetailsFinishListener: Task.Callback = object : Task.Callback {
        override fun onFinish(event: TaskEvent) {
            skuDetailsTask = null
            val task = event.task
            Logger.log("SubscriptionActivity", "onRequestSkuDetailsFinish(): error=" + task.error)
            ViewUtil.setVisible(getLoadingSection(), false)
            task.onFinishCallback = null
            if (task.isCancelled) {
                return
            }
            if (task.error == null) {
                subscriptionsLoaded = true
            }
            if (skuLoadRequested) {
                showSubscriptionPicker()
                return
            }
            val error = task.error
            if (error == null) {
                showSubscriptionPicker()
                updateRestoreVisibility()
                return
            }
            showError(error)
        }
    }

    /**
     * A duplicate start is reported, not thrown. The other sections are hidden and the loading
     * section shown before the task starts. The callback is attached before start() so the finish
     * is not missed.
     */
    private fun startSkuDetailsLoadTask() {
        Logger.log("SubscriptionActivity", "startSkuDetailsLoadTask")
        if (skuDetailsTask != null) {
            ErrorReporter.report(IllegalStateException("Sku details load task already started"))
            return
        }
        ViewUtil.setVisible(getErrorSection(), false)
        ViewUtil.setVisible(getSubscriptionsSection(), false)
        ViewUtil.setVisible(getLoadingSection(), true)
        val task = AppHost.get().billingController.querySkuDetails()
        task.onFinishCallback = skuDetailsFinishListener
        skuDetailsTask = task
        task.start()
    }

    /**
     * Loads only when nothing is running and the container has no picker, so a restored or already
     * shown picker is kept.
     */
    private fun startSkuDetailsLoadTaskIfNeeded() {
        if (skuDetailsTask == null && findPickerFragment() == null) {
            Logger.log("SubscriptionActivity", "startSkuDetailsLoadTaskIfNeeded: starting ...")
            startSkuDetailsLoadTask()
        }
    }

    /**
     * The restore link is hidden while the billing model is dirty.
     */
    private fun updateRestoreVisibility() {
        val model = AppHost.get().billingController.billingModel
        findViewById<TextView>(R.id.restore_purchases).visibility =
            if (model.dirty) View.GONE else View.VISIBLE
    }

    /**
     * Images are shown in portrait or on large screens; in landscape on a small screen the pages
     * show text only.
     */
    private fun updateLayoutMode() {
        val largeScreen = this.resources.getBoolean(R.bool.large_screen)
        wideLayout = isPortrait || largeScreen
    }

    /**
     * For year and month variants that have a SKU item, {0} takes the price and {1} the old price,
     * after a "Cancel anytime." line. Lifetime or a missing SKU item leaves the text empty, which
     * hides the view.
     */
    private fun updateSubscriptionRules(variant: SubscriptionVariant) {
        val textView = findViewById<TextView>(R.id.subscription_rules)
        var localizedPrice = ""
        if (variant.skuItem != null) {

            when (variant.type) {
                SubscriptionPeriod.YEAR -> {
                    val pricePattern = "You will be billed {0} for a 1 year subscription that will" +
                            " renew automatically at {1}, billed yearly."
                    localizedPrice = Localization.get("Cancel anytime") + ".\n" +
                            Localization.format(pricePattern, variant.price, variant.oldPrice)
                }
                SubscriptionPeriod.MONTH -> {
                    val pricePattern = "You will be billed {0} for a 1 month subscription that will" +
                            " renew automatically at {1}, billed monthly."
                    localizedPrice = Localization.get("Cancel anytime") + ".\n" +
                            Localization.format(pricePattern, variant.price, variant.oldPrice)
                }
                else -> {}
            }
        }
        ViewUtil.setVisible(textView, localizedPrice.isNotEmpty())
        textView.text = localizedPrice
    }

    @SuppressLint("WrongViewCast")
    private fun getErrorSection(): View {
        return findViewById(R.id.error_section)
    }

    @SuppressLint("WrongViewCast")
    private fun getLoadingSection(): View = findViewById(R.id.loading_section)

    /**
     * Returns null when the container is empty; the nullable cast throws if it holds a fragment of
     * another type.
     */
    private fun findPickerFragment(): SubscriptionPickerFragment? {
        return supportFragmentManager.findFragmentById(R.id.subscription_picker_fragment) as SubscriptionPickerFragment?
    }

    @SuppressLint("WrongViewCast")
    private fun getSubscriptionsSection(): View {
        return findViewById(R.id.subscriptions_section)
    }

    /** Screen width without the navigation bar when it sits at the side. */
    protected open fun getAvailableWidth(): Int {
        var result = resources.displayMetrics.widthPixels
        if (PixelConverter.getNavigationBarSide(this) == 2) {
            result -= MathUtil.roundToInt(PixelConverter.getNavigationBarSize(applicationContext))
        }

        return result
    }

    /** Screen height without the navigation bar when it sits at the bottom. */
    protected open fun getAvailableHeight(): Int {
        var result = resources.displayMetrics.heightPixels
        if (PixelConverter.getNavigationBarSide(this) == 1) {
            result -= MathUtil.roundToInt(PixelConverter.getNavigationBarSize(applicationContext))
        }

        return result
    }

    /**
     * The extras are read before setupViews because the pager uses initialPageIndex and the
     * checkbox uses saleMode and showReminder. updateLayoutMode must run before the adapter
     * inflates pages. The listeners registered here are removed in onDetachListeners.
     */
    protected override fun onSetupContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.subscription_activity)
        initialPageIndex = intent.getIntExtra("pageIndex", 0)
        saleMode = intent.getBooleanExtra("saleMode", false)
        showReminder = intent.getBooleanExtra("reminder", false)
        isLargeScreen = resources.getBoolean(R.bool.large_screen)
        isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        updateLayoutMode()
        if (isLargeScreen) {
            val activityWidth = getAvailableWidth()
            val activityHeight = getAvailableHeight()
            window.setLayout(activityWidth, activityHeight)
        }
        setupViews()
        val saleView = findViewById<TextView>(R.id.sale)
        ViewUtil.setVisible(saleView, saleMode)
        if (saleMode) {
            // A saleDiscount of 30, for example, gives "Sale! 30% off" before localization.
            saleView.text = Localization.format("Sale! {0}% off", AppHost.get().settings.saleDiscount.toString())
        }
        val restorePurchases = findViewById<TextView>(R.id.restore_purchases)
        restorePurchases.text = Localization.get("Restore purchases")
        restorePurchases.setOnClickListener {
            restorePurchases()
        }

        val mgr = AppHost.get().billingController
        val model = mgr.billingModel
        val billingManager = mgr.billingManager
        model.onSubscriptionChange.add(subscriptionChangeListener)
        billingManager.eventDispatcher.subscribe(purchasesUpdateListener)

        // On a fresh start the sku details are loaded. On recreation the fragment manager restores
        // the picker, so its section is shown again and the picker joined to this screen.
        if (savedInstanceState == null) {
            startSkuDetailsLoadTaskIfNeeded()
        } else {
            findPickerFragment()?.let {
                ViewUtil.setVisible(getSubscriptionsSection(), true)
                joinPicker(it)
            }
        }

        // If the activity has not started yet, onStart starts auto-scroll instead.
        if (isActivityStarted()) {
            startAutoScroll()
        }
    }

    /**
     * Returning null until the data is loaded keeps the base class from placing a picker before
     * the SKU details exist.
     */
    protected override fun createFragment(savedInstanceState: Bundle?): Fragment? {
        if (!subscriptionsLoaded) return null
        return createPickerFragment()
    }

    /**
     * Only in sale mode with the reminder checkbox shown: checked, with an interval of 1 unit, the
     * next reminder falls 1 unit from now and the stored interval becomes 2. Unchecked, the time
     * is set to -1.
     */
    protected override fun onDetachListeners() {
        subscriptionsLoaded = false
        val mgr = AppHost.get().billingController
        val model = mgr.billingModel
        val billingManager = mgr.billingManager
        model.onSubscriptionChange.remove(subscriptionChangeListener)
        billingManager.eventDispatcher.remove(purchasesUpdateListener)
        if (saleMode && remindMeCheckBox.visibility == View.VISIBLE) {
            if (remindMeCheckBox.isChecked) {
                // Remind again after the current interval, doubling it for the next time
                val timestamp = TimeUtil.now()
                val period = ReminderSchedule.getInterval("sale")
                ReminderSchedule.setInterval("sale", period * 2)
                ReminderSchedule.setTime("sale", timestamp + period)
            } else {
                ReminderSchedule.setTime("sale", -1L)
            }
        }
    }

    /**
     * Request code 1 matches the one launchPurchase passes to purchase(). The result intent, when
     * present, goes to the billing manager, and super is skipped for that code.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            val mgr = AppHost.get().billingController
            val billingManager = mgr.billingManager
            data?.let { billingManager.onNewIntent(it) }
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This is true only when the orientation actually flipped. The pager is then rebuilt
        // because wideLayout depends on isPortrait.
        if ((if (isPortrait) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE)
            != newConfig.orientation) {
            isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
            refreshPager()
        }
    }

    /**
     * Only after content exists: restarts the auto-scroll that onStop stopped, and reloads if
     * onStop cancelled a load before any picker appeared.
     */
    override fun onStart() {
        super.onStart()

        if (isContentCreated()) {
            startAutoScroll()
            startSkuDetailsLoadTaskIfNeeded()
        }
    }

    /**
     * The callback is detached before cancelling, so the finish listener does not run for this
     * task. The null lets onStart start a new one.
     */
    override fun onStop() {
        isAutoScrolling = false

        val task = skuDetailsTask
        if (task != null) {
            task.onFinishCallback = null
            if (task.isRunning) task.cancel()
            skuDetailsTask = null
        }
        super.onStop()
    }

    /**
     * The close button finishes the activity. The dots count matches the pages built by
     * setupPager. The reminder checkbox starts checked and is kept for onDetachListeners.
     */
    private fun setupViews() {
        if (showPagerDots) {
            setupPager()
        }
        findViewById<View>(R.id.overlapping_close_button).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.overlapping_close_button).visibility = View.VISIBLE

        dotsView = findViewById<YoDotsView>(R.id.dots)
        dotsView.visibility = if (showPagerDots) View.VISIBLE else View.GONE
        if (showPagerDots) {
            dotsView.setDrawableRes(R.drawable.ic_subscription_pager_circle_bg)
            dotsView.itemsCount = pages.size
            dotsView.selected = currentPage
        }

        val checkBox = findViewById<CheckBox>(R.id.show_again)
        // Visible only when both the sale and reminder extras are set.
        checkBox.visibility = if (saleMode && showReminder) View.VISIBLE else View.GONE
        checkBox.isChecked = true
        checkBox.text = Localization.get("Remind Me Later")
        remindMeCheckBox = checkBox
    }

    /**
     * Appends the four pages, then attaches an adapter and opens the page from the "pageIndex"
     * extra.
     */
    private fun setupPager() {
        pages += SubscriptionPage(
            R.drawable.new_york_no_ads,
            Localization.get("Remove ads"),
            Localization.get("Get rid of these pesky ads")
        )
        pages += SubscriptionPage(
            R.drawable.all_landscapes_available,
            Localization.get("All landscapes available"),
            Localization.get("No limits!")
        )
        pages += SubscriptionPage(
            R.drawable.notification_forecast,
            Localization.get("No limits!"),
            Localization.get("Forecast in notification area")
        )
        pages += SubscriptionPage(
            R.drawable.radar_preview,
            Localization.get("Radar") + " / " + Localization.get("Map"),
            Localization.get("No limits!")
        )

        viewPager = findViewById<ViewPager>(R.id.pager)
        viewPager.adapter = SubscriptionPagerAdapter()
        currentPage = initialPageIndex
        viewPager.setCurrentItem(currentPage)
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The dots follow every selection, whether from a swipe or from auto-scroll.
                dotsView.selected = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                // The user started dragging, stop scrolling automatically
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isAutoScrolling = false
                }
            }
        })
    }

    /**
     * Built from this activity's intent. In debug mode with skuLoadRequested set, the picker is
     * flagged to use mock SKUs.
     */
    private fun createPickerFragment(): SubscriptionPickerFragment {
        val fragment = SubscriptionPickerFragment.createFromIntent(getIntent())
        if (DebugFlags.isDebugMode && skuLoadRequested) {
            val arguments = fragment.arguments
            arguments?.putBoolean("arg_mock_sku", true)
        }
        joinPicker(fragment)
        return fragment
    }

    /** Row changes of a new or restored picker update the rules; its Next buys the row. */
    private fun joinPicker(fragment: SubscriptionPickerFragment) {
        // Row changes refresh the billing rules text, and Next starts the purchase for that row.
        fragment.variantListener = { updateSubscriptionRules(it) }
        fragment.nextListener = { buyForVariant(it) }
    }

    /**
     * Buying the SKU that is already active throws after recording both SKUs in the error
     * reporter. Another active SKU is passed in the list given to purchase() together with the new
     * SKU, under request code 1.
     */
    private fun launchPurchase(sku: String, skuType: String) {
        val mgr = AppHost.get().billingController
        val model = mgr.billingModel
        val billingManager = mgr.billingManager
        val skus = ArrayList<String>()
        val current = model.subscription
        if (current != null && current.isActive && StringUtil.isEqual(current.sku, sku)) {
            ErrorReporter.putString("currentSku", current.sku)
            ErrorReporter.putString("sku", sku)
            throw IllegalStateException("Attempting to buy the current subscription")
        }
        if (current != null && current.isActive) {
            skus.add(current.sku)
        }
        billingManager.purchase(this, 1, sku, skus, skuType)
    }

    /**
     * Pages are inflated from the shared pages list, and each page view is its own key object for
     * isViewFromObject.
     */
    private inner class SubscriptionPagerAdapter : PagerAdapter() {

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun getCount(): Int {
            return pages.size
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = collection.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The view is inflated unattached and then added to the container, as the PagerAdapter
            // contract expects.
            val view = inflater.inflate(R.layout.subscription_view_pager_item, collection, false)
            val page = pages[position]
            val imageView = view.findViewById<ImageView>(R.id.image)
            // The image is hidden outside the wide layout; the title and description are always
            // set.
            imageView.visibility = if (wideLayout) View.VISIBLE else View.GONE
            if (wideLayout) {
                imageView.setImageResource(page.imageRes)
            }
            view.findViewById<TextView>(R.id.title).text = page.title
            view.findViewById<TextView>(R.id.description).text = page.description
            collection.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }
    }
}
