/*
 * Shows a user's categories in a RecyclerView by turning each CategoriesDataUi state into a flat
 * list of Item rows: one Placeholder when the list is empty, otherwise one CategoryItem per
 * category. No rows exist until setState is first called. Each new state rebuilds the list and
 * refreshes every row. Clicks come back from view holders as positions, which are looked up in
 * that same list before reaching the CategoryCallback.
 */
package com.veldevex.bullhorn.ui.main.fragment.categories

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.user.model.UserCategory
import com.veldevex.bullhorn.ui.callback.CategoryCallback
import com.veldevex.bullhorn.ui.viewHolder.ContentEmptyViewHolder
import com.veldevex.bullhorn.ui.viewHolder.category.CategoryItemViewHolder

class CategoriesAdapter(
    private val categoryCallback: CategoryCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<Item> = mutableListOf()

    private var state: CategoriesDataUi? = null

    /**
     * The position may be stale after a rebuild, so getOrNull and the type check drop clicks on
     * missing or placeholder rows instead of throwing.
     */
    private val itemCallback = object : CategoryItemViewHolder.Callback {

        override fun onItemClick(position: Int) {
            val item = items.getOrNull(position)

            if (item != null && item is Item.CategoryItem) {
                categoryCallback.onCategoryPressed(item.category)
            }
        }
    }

    fun setState(state: CategoriesDataUi) {
        // Data-class equality means an equal state, with the same categories in the same order,
        // skips the rebuild and the full refresh.
        if (this.state != state) {
            this.state = state
            update()
        }
    }

    private fun update() {
        val state = this.state ?: return
        items.clear()

        when {
            // For example, no categories gives an item count of 1 for the placeholder, and three
            // categories give 3.
            state.categories.isEmpty() -> items.add(Item.Placeholder)

            else -> items += state.categories.map { Item.CategoryItem(it) }
        }

        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            Item.Placeholder -> TYPE_PLACEHOLDER
            is Item.CategoryItem -> TYPE_CATEGORY_ITEM
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {

            TYPE_PLACEHOLDER -> {
                val text = parent.context.getString(R.string.bh_categories_empty)
                ContentEmptyViewHolder.create(parent, text)
            }

            TYPE_CATEGORY_ITEM -> CategoryItemViewHolder(parent, itemCallback)

            else -> throw RuntimeException()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows need no binding because their text is set when they are created.
        when (val item = items[position]) {
            is Item.CategoryItem ->
                if (holder is CategoryItemViewHolder) holder.bind(item.category)
            else -> {}
        }
    }

    override fun getItemCount(): Int = items.size

    sealed class Item {
        data object Placeholder : Item()
        data class CategoryItem(val category: UserCategory) : Item()
    }

    companion object {
        private const val TYPE_PLACEHOLDER = 0
        private const val TYPE_CATEGORY_ITEM = 1
    }
}
