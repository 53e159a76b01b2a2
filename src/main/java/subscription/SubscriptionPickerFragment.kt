/*
 * Builds the subscription choices (yearly, monthly and, outside Huawei builds, lifetime), shows
 * each one as an inflated row and tells listeners which row the user picked. The variants list,
 * radioButtons and variantViews are index-parallel: buildVariants fills the variants, showVariants
 * inflates one row per variant in the same order, and restoreSelection binds text to the rows and
 * clicks the selected row. Prices come from the billing SKU list, or from a bundled asset when
 * mock mode is on. Applying a coupon stores a promo code and rebuilds the variants without
 * re-inflating the rows, so it relies on the variant count staying the same.
 */
package subscription

import matching.SkuMatcher
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import app.billing.PriceFormatter
import ui.ViewUtil as ViewUtils
import i18n.Localizer
import billing.SkuItem
import org.json.JSONArray
import org.json.JSONException
import fragment.BaseFragment
import app.App
import core.Logger
import streams.StreamUtils
import java.io.IOException
import yo.app.R
import yo.activity.subscription.SubscriptionType
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel

class SubscriptionPickerFragment : BaseFragment() {

    /**
     * Only rows whose layout has a radio_container add a radio here, so index i matches
     * variants[i] only when every row has one.
     */
    private val radioButtons = ArrayList<RadioButton>()

    /**
     * Called on every selection, including the programmatic clicks made by restoreSelection.
     */
    var variantListener: ((SubscriptionVariant) -> Unit)? = null

    var nextListener: ((SubscriptionVariant) -> Unit)? = null

    private lateinit var root: ViewGroup

    lateinit var couponEdit: EditText

    /**
     * Survives reloadVariants; restoreSelection finds the rebuilt variant with the same type and
     * selects that instead of this object.
     */
    private var selectedVariant: SubscriptionVariant? = null

    private val variantViews = ArrayList<View>()

    private var variants = mutableListOf<SubscriptionVariant>()

    companion object Factory {
        // When the intent has no extras, arguments is null and both the sale and mock flags read
        // as false.
        fun createFromIntent(intent: Intent) : SubscriptionPickerFragment {
            return SubscriptionPickerFragment().apply {
                // The intent extras carry "saleMode"; SubscriptionActivity may add "arg_mock_sku"
                // to these arguments.
                arguments = intent.extras
            }
        }
    }

    init {
        name = "SubscriptionPickerFragment"
    }


    /**
     * Rebuilds the list in a fixed order: year first, then month, then lifetime, with early
     * returns that cut the list at one or two entries.
     */
    private fun buildVariants() {
        val subscriptionBilling = App.getInstance().subscriptionManager.billingModel
        val subscription = subscriptionBilling.subscription

        variants.clear()

        val hasYear = indexOfSku(subscriptionBilling.yearSku) != -1
        // Year is offered only when its SKU is in the store list and is not already the active
        // subscription.
        val canBuyYear = !(subscription != null && subscription.sku == subscriptionBilling.yearSku && subscription.isActive) && hasYear

        val yearVariant = SubscriptionVariant(SubscriptionType.YEAR).apply {
            duration = Localizer.translate("1 Year")
            enabled = canBuyYear
        }
        populateVariantPrices(yearVariant)
        variants.add(yearVariant)

        // In sale mode the list holds just the year variant, which changes the row layout chosen
        // in showVariants.
        if (isSaleMode) {
            // only yearly in sale mode
            return
        }

        val hasMonth = indexOfSku(subscriptionBilling.monthSku) != -1

        val canBuyMonth = !(subscription != null && SkuMatcher.matches(subscription.sku, subscriptionBilling.monthSku) &&
                subscription.isActive) && hasMonth

        val monthVariant = SubscriptionVariant(SubscriptionType.MONTH).apply {
            duration = Localizer.translate("1 Month")
            enabled = canBuyMonth
        }
        populateVariantPrices(monthVariant)
        variants.add(monthVariant)

        // Huawei builds stop at two variants and never get the lifetime option.
        if (YoModel.store == Store.HUAWEI) {
            return
        }

        val hasOneTime = indexOfSku(subscriptionBilling.monthSku) != -1

        val canBuyOneTime: Boolean = !(subscription != null && SkuMatcher.matches(subscription.sku, subscriptionBilling.monthSku) && subscription.isActive) && hasOneTime

        // Falls back to "?" when the setting is absent; populateVariantPrices does nothing for
        // LIFETIME, so this value is the one shown.
        val price = App.getInstance().settings.getStringParameter("full_version_price")
        val oneTimeVariant = SubscriptionVariant(SubscriptionType.LIFETIME).apply {
            duration = Localizer.translate("Lifetime")
            summary = Localizer.translate("One time payment")
            this.price = price ?: "?"
            enabled = canBuyOneTime
        }
        populateVariantPrices(oneTimeVariant)
        variants.add(oneTimeVariant)
    }

    private val nextButton: Button
        get() = root.findViewById<Button>(R.id.button)

    private val isMockSku
        get() = arguments?.getBoolean("arg_mock_sku", false) ?: false

    /**
     * JSON and IO failures are rethrown as Error, so handlers that catch only Exception will not
     * catch them.
     */
    private fun loadMockSkuItems(): List<SkuItem> {
        var result = ArrayList<SkuItem>()
        try {
            val stream = requireContext().assets.open("subscriptions/mock_sku_items.json")
            val bytes = StreamUtils.readFully(stream)
            val text = String(bytes)
            val array = JSONArray(text)
            for (i in 0 until array.length()) {
            }
        } catch (e: JSONException) {
            throw Error(e)
        } catch (e: IOException) {
            throw Error(e)
        }

        return result
    }

    /**
     * Used for prices and for the Next button state, while indexOfSku always checks the real
     * billing list, even in mock mode.
     */
    private fun getSkuItems(): List<SkuItem> {
        return if (isMockSku) loadMockSkuItems() else App.getInstance().subscriptionManager.billingManager.skuDetailsList
    }

    private fun onNextClicked(view: View) {
        val variant = selectedVariant
        if (variant == null) {
            return
        }
        nextListener?.let { it(variant) }
    }

    /**
     * Returning false leaves the action unconsumed, so the keyboard's default handling still runs
     * after the coupon is applied.
     */
    private fun onCouponEditorAction(view: TextView, action: Int, event: KeyEvent?): Boolean {
        if (action == EditorInfo.IME_ACTION_DONE) {
            applyCoupon()
        }
        return false
    }

    private fun onApplyCouponClicked(view: View) {
        applyCoupon()
    }

    /**
     * Every selection path ends here, so the Next button state always follows the current
     * variant's enabled flag.
     */
    private fun selectVariant(variant: SubscriptionVariant) {
        selectedVariant = variant
        variantListener?.let { it(variant) }
        updateNextButton()
    }

    /**
     * The duration and price share the larger size; only the summary uses the smaller bottom size.
     */
    private fun applyVariantTextSizes(variantView: View) {
        val durationFontSize = resources.getDimensionPixelSize(R.dimen.subscription_variant_highlighted_top_text_size).toFloat()
        val summaryFontSize = resources.getDimensionPixelSize(R.dimen.subscription_variant_highlighted_bottom_text_size).toFloat()
        variantView.findViewById<TextView>(R.id.duration).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            durationFontSize
        )
        variantView.findViewById<TextView>(R.id.price).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            durationFontSize
        )
        variantView.findViewById<TextView>(R.id.summary).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            summaryFontSize
        )
    }

    private val isSaleMode get() = arguments?.getBoolean("saleMode", false) ?: false

    /**
     * Reloading makes the new promo code show up in the prices and restores the current selection.
     */
    private fun applyCoupon() {
        App.getInstance().subscriptionManager.billingModel.setPromoCode(couponEdit.text.toString())
        reloadVariants()
    }

    /**
     * A row without a radio container still gets a click listener but adds nothing to
     * radioButtons.
     */
    private fun setupVariantView(variantView: View) {
        val container = variantView.findViewById<ViewGroup>(R.id.radio_container)
        container?.children?.find { v -> v is RadioButton }?.let { radio ->
            check(radio is RadioButton)
            radio.setOnClickListener { onRadioClicked(radio, variantView, it) }
            radioButtons.add(radio)
        }
        variantView.setOnClickListener { onVariantClicked(variantView, it) }
        variantViews.add(variantView)
    }

    /**
     * Relies on radioButtons being index-aligned with variants to pick the variant, then marks
     * only the matching row as selected.
     */
    private fun onRadioClicked(radio: View, variantView: View, view: View) {
        for ((i, button) in radioButtons.withIndex()) {
            val isClicked = button === radio
            button.isChecked = isClicked
            if (isClicked) {
                selectVariant(variants[i])
            }
        }
        for (variant in variantViews) {
            variant.isSelected = variant === variantView
        }
    }

    /**
     * Stays at 0 if the row is not found, so the first radio would be checked.
     */
    private fun onVariantClicked(variantView: View, view: View) {
        var selectedIndex = 0
        for ((i, variant) in variantViews.withIndex()) {
            val isClicked = variant === variantView
            variant.isSelected = isClicked
            if (isClicked) selectedIndex = i
            if (isClicked) {
                selectVariant(variants[i])
            }
        }
        for ((i, button) in radioButtons.withIndex()) {
            val isSelected = i == selectedIndex
            button.isChecked = isSelected
        }
    }

    /**
     * The old price shows struck through only when it is set and differs, e.g. old "$39.99"
     * against price "$19.99"; equal values hide it.
     */
    private fun bindVariant(variantView: View, variant: SubscriptionVariant) {
        variantView.findViewById<TextView>(R.id.duration).text = variant.duration
        variantView.findViewById<TextView>(R.id.price).text = variant.price
        variantView.findViewById<TextView>(R.id.summary).text = variant.summary
        val hasOldPrice = variant.oldPrice.isNotEmpty() && variant.oldPrice != variant.price
        variantView.findViewById<TextView>(R.id.old_price)?.let {
            ViewUtils.setVisible(it, hasOldPrice)
            if (hasOldPrice) {
                it.text = variant.oldPrice
                it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }
        variantView.isEnabled = variant.enabled
    }

    /**
     * Each branch returns early when its SKU is missing, leaving the price and summary as they
     * were.
     */
    private fun populateVariantPrices(variant: SubscriptionVariant) {
        val subscriptionBilling = App.getInstance().subscriptionManager.billingModel
        val skuItems = getSkuItems()

        when(variant.type) {
            SubscriptionType.YEAR -> {
                val item = skuItems.firstOrNull { skuItem -> skuItem.sku == subscriptionBilling.yearSku } ?: return
                var baseMicros = item.priceAmountMicros
                variant.price = item.price ?: ""
                variant.oldPrice = variant.price
                variant.skuItem = item
                // Null or empty intro text keeps the regular price and its micros.
                val introText = item.introductoryPrice
                // With an intro offer, the intro text becomes the price, the regular price becomes
                // the struck-through old price, and the intro price's micros are used for the monthly
                // figure and the savings.
                if (introText != null && introText.isNotEmpty()) {
                    baseMicros = item.introductoryPriceAmountMicros
                    variant.price = introText
                    variant.oldPrice = item.price ?: ""
                }
                // Sale mode overrides the intro branch: the price is the intro text (empty if
                // there is none) and the regular price is always struck through.
                if (isSaleMode) {
                    variant.price = introText ?: ""
                    variant.summary =
                        Localizer.translate("Regular price {0}").replace(" {0}", "")
                    variant.oldPrice = item.price ?: ""
                } else {
                    variant.summary = buildString {
                        append(PriceFormatter.formatMonthlyPrice(item, baseMicros))
                        append("/")
                        append(Localizer.translate("Month"))
                        // The monthly SKU price is the baseline for savings; when it is missing, 0
                        // skips the " - savings" part.
                        val priceMicros = skuItems.firstOrNull { it.sku == subscriptionBilling.monthSku }?.priceAmountMicros ?: 0L
                        if (priceMicros != 0L) {
                            val savings = PriceFormatter.formatSavings(priceMicros, baseMicros)
                            append(" - ")
                            append(savings)
                        }
                    }
                }
            }
            SubscriptionType.MONTH -> {
                val item = skuItems.firstOrNull { skuItem -> skuItem.sku == subscriptionBilling.monthSku } ?: return
                variant.price = item.price ?: ""
                variant.oldPrice = variant.price
                variant.skuItem = item
            }
            else -> {
            }
        }
    }

    /**
     * Clears the parallel lists before inflating so their indices start again from the current
     * variants.
     */
    private fun showVariants() {
        Logger.log(logTag, "showVariants: count=${variants.size}")
        val specialVariantIndex = variants.indexOfFirst { v -> v.type == SubscriptionType.YEAR }
        radioButtons.clear()
        variantViews.clear()
        val variantsLayout = root.findViewById<ViewGroup>(R.id.variants)
        variantsLayout.removeAllViews()
        val layoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        for (i in 0 until variants.size) {
            var layoutId = R.layout.subscription_variant_layout_with_radio
            // A sale with a single variant uses the layout without a radio, so radioButtons stays
            // empty and selection goes through the row click.
            if (isSaleMode && variants.size == 1) {
                layoutId = R.layout.subscription_variant_layout
            }
            // Passing root gives the row layout params without attaching it; it is then added to
            // the variants container.
            val variantView = layoutInflater.inflate(layoutId, root, false)
            setupVariantView(variantView)
            // The year row is emphasized with larger text, except in sale mode.
            if (specialVariantIndex == i && !isSaleMode) {
                applyVariantTextSizes(variantView)
            }
            variantsLayout.addView(variantView)
        }
    }

    private fun indexOfSku(sku: String): Int {
        val items = App.getInstance().subscriptionManager.billingManager.skuDetailsList
        // Returns -1 when the SKU is absent, which disables the matching variant.
        return items.indexOfFirst { item -> sku == item.sku }
    }

    /**
     * Assumes variantViews has at least as many rows as variants, which holds only after
     * showVariants has run for the same count.
     */
    private fun restoreSelection() {
        variants.forEachIndexed { i, v ->
            bindVariant(variantViews[i], v)
        }
        // Without a previous selection the first variant gets selected
        var selectedIndex = 0
        selectedVariant?.let { selected ->
            selectedIndex = variants.indexOfFirst { v -> v.type == selected.type }
        }
        // A previous type that no longer exists gives -1, so nothing is clicked and the old
        // selection object stays.
        if (selectedIndex >= 0) {
            if (radioButtons.isNotEmpty()) {
                // performClick goes through the row listeners, which call selectVariant and notify
                // variantListener.
                radioButtons[selectedIndex].performClick()
            } else {
                variantViews[selectedIndex].performClick()
            }
        }
    }

    /**
     * Rows are not re-inflated here, so this is only valid while the variant count matches the
     * existing rows.
     */
    fun reloadVariants() {
        Logger.log(logTag, "reloadVariants")
        buildVariants()
        restoreSelection()
    }

    fun updateNextButton() {
        // Disabled when the store returned no SKUs or nothing is selected.
        nextButton.isEnabled = getSkuItems().isNotEmpty() && selectedVariant?.enabled == true
    }

    override fun isBackHandled(): Boolean {
        return false
    }

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Variants are built before the layout is inflated; root must be set before nextButton,
        // which looks it up on each access.
        buildVariants()
        root = inflater.inflate(R.layout.subscription_picker_fragment, container, false) as ViewGroup
        nextButton.text = Localizer.translate("Next")
        nextButton.setOnClickListener { view -> onNextClicked(view) }
        updateNextButton()

        showVariants()
        // Runs after showVariants because it clicks the rows that it creates.
        restoreSelection()

        // The coupon entry is shown only on Huawei builds, the same ones that hide the lifetime
        // option.
        root.findViewById<ViewGroup>(R.id.coupon_group).visibility =
            if (YoModel.store == Store.HUAWEI) View.VISIBLE else View.GONE
        // couponEdit is assigned after the first restoreSelection, so applyCoupon can run only
        // once this view exists.
        couponEdit = root.findViewById(R.id.coupon)
        couponEdit.hint = Localizer.translate("Coupon")
        couponEdit.setOnEditorActionListener{v, actionId, event -> onCouponEditorAction(v, actionId, event)}

        val applyCouponButton: TextView = root.findViewById(R.id.apply_coupon)
        applyCouponButton.text = Localizer.translate("Apply")
        applyCouponButton.setOnClickListener {view -> onApplyCouponClicked(view) }
        return root
    }

}
