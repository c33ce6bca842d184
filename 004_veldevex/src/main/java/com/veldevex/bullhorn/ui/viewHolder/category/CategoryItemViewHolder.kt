/*
 * Shows one user category as a clickable row with its name and an accessibility description, and
 * reports taps to Callback by adapter position.
 */
package com.veldevex.bullhorn.ui.viewHolder.category

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemListCategoryBinding
import com.veldevex.bullhorn.domain.user.model.UserCategory

internal class CategoryItemViewHolder(
    parent: ViewGroup,
    private val callback: Callback,
    private val binding: BhItemListCategoryBinding = BhItemListCategoryBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {

    interface Callback {
        fun onItemClick(position: Int)
    }

    init {
        binding.categoryRoot.setOnClickListener {
            // The position is read when tapped and can be RecyclerView.NO_POSITION if the holder
            // is no longer bound.
            callback.onItemClick(bindingAdapterPosition)
        }
    }

    /**
     * A null category returns without touching the views, so they keep whatever was bound before.
     */
    fun bind(category: UserCategory?) {
        category?.apply {
            val context = binding.categoryRoot.context
            binding.run {
                // The label makes it explicit that the name comes from the category, even inside
                // binding.run.
                categoryTitle.text = this@apply.name
                // The category name is passed as the format argument of bh_cd_category_item.
                categoryRoot.contentDescription =
                    context.getString(R.string.bh_cd_category_item, name)
            }
        }
    }

}
