/*
 * Shows the restore (find) and add actions for one catalog category in a `FrameLayout` built from
 * a layout resource. `bind` stores the item and position and picks which buttons and divider show
 * from the item's `canAdd` and `canFind` flags. It then tints the icons, sets the localized labels
 * and sends clicks to the given `CategoryActionsCallback`. Buttons are looked up by getters on
 * every access, so after `reset` rebuilds the layout they point to the new views. The new views
 * keep none of the earlier texts or listeners until `bind` runs again.
 */
package yo.host.ui.landscape.view

import actions.CategoryActionsCallback
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import catalog.CategoryItem
import drawableutil.DrawableUtil
import i18n.Localizer as Localization
import res.R
import ui.ViewUtil

class CategoryActionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * Set only by `bind`; `updateButtons` reads it, so it must not run before the first `bind`.
     */
    private lateinit var item: CategoryItem
    private var index = 0

    init {
        inflateLayout()
        // Stays -1 until `bind` supplies a position.
        index = -1
    }

    val edit: Button
        get() = findViewById(R.id.edit_button)

    private val add: Button
        get() = findViewById(R.id.add_button)

    private val find: Button
        get() = findViewById(R.id.find_button)

    /**
     * Nullable, and every write uses a safe call, so the view works with a layout that has no
     * divider.
     */
    private val categoryButtonsDivider: View?
        get() = findViewById(R.id.category_buttons_divider)

    var actionListener: (() -> Unit)? = null

    private fun inflateLayout() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.category_actions_view, this, true)
    }

    private fun updateButtons() {
        // Keeps the space of the find button when only the add button is shown
        val findVisibility = if (item.canAdd) View.INVISIBLE else View.GONE
        // Example: canFind=false, canAdd=true gives INVISIBLE; both false gives GONE for find and
        // for add.
        find.visibility = if (item.canFind) View.VISIBLE else findVisibility
        ViewUtil.setVisible(add, item.canAdd)
    }

    private fun onFindClick(callback: CategoryActionsCallback, button: View) {
        callback.onFind()
    }

    private fun onAddClick(callback: CategoryActionsCallback, button: View) {
        callback.onAdd()
    }

    fun bind(index: Int, categoryItem: CategoryItem, callback: CategoryActionsCallback) {
        this.index = index
        this.item = categoryItem
        categoryButtonsDivider?.visibility = View.GONE
        updateButtons()
        var drawable = DrawableUtil.getTinted(
            context, R.drawable.ic_restore, R.color.action_icon
        )
        find.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        val resources = context.resources
        find.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.compound_drawable_padding)
        find.setOnClickListener { onFindClick(callback, it) }
        find.text = Localization.get("Restore") + "..."

        drawable = DrawableUtil.getTinted(
            context, R.drawable.ic_add, R.color.action_icon
        )
        add.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        add.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.compound_drawable_padding)
        add.setOnClickListener { onAddClick(callback, it) }
        add.text = Localization.get("Add") + "..."

        if (categoryItem.canAdd && categoryItem.canFind) {
            categoryButtonsDivider?.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the children from the layout, dropping their texts, icons and click listeners, so
     * `bind` is needed afterwards.
     */
    fun reset() {
        removeAllViews()
        inflateLayout()
    }

    fun clearListeners() {
    }

    override fun onDetachedFromWindow() {
        clearListeners()
        super.onDetachedFromWindow()
    }
}
