/*
 * Builds a flat list of category headings and user cells for a RecyclerView from the current feed
 * state and the chosen network channel, and rebuilds it when either input changes. setState and
 * setNetworkChannel store a value and call update only if it differs from the stored one. update
 * does nothing until the channel, the state and the state's user list are all non-null. Users come
 * grouped from filterUsersByChannel, each group optionally led by its category name, and each user
 * is tagged with its place in a three-column grid, which picks one of three user view types.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhUsersNetworkFeedCategoryItemBinding
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.domain.user.model.UserNetworkChannel
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.feed.FeedItems
import com.veldevex.bullhorn.ui.mapper.filterUsersByChannel
import com.veldevex.bullhorn.ui.utils.recycler.GridItemPosition
import com.veldevex.bullhorn.ui.viewHolder.user.UserFeedItemViewHolder

internal class FeedItemsAdapter(userCallback: UserCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Item>()
    private var state: FeedItems? = null
    private var networkChannel: UserNetworkChannel? = null

    /**
     * The callback resolves an adapter position to its user, giving null for category rows or
     * positions outside the list.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        userCallback,
        { pos -> (items.getOrNull(pos) as? Item.UserItem)?.user },
        { PageOpenContext.Default }
    )

    fun setState(state: FeedItems) {
        if (this.state != state) {
            this.state = state
            update()
        }
    }

    fun setNetworkChannel(networkChannel: UserNetworkChannel) {
        if (this.networkChannel != networkChannel) {
            this.networkChannel = networkChannel
            update()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun update() {
        // Returning here leaves the previous items untouched, so the old list stays shown until
        // all three inputs are available.
        val networkChannel = this.networkChannel ?: return
        val state = this.state ?: return
        val users = state.users ?: return
        items.clear()

        val usersList = filterUsersByChannel(
            users,
            networkChannel,
            { user, channel -> user.belongsToChannel(channel) },
            { user, category -> user.belongsToCategory(category) }
        )
        usersList.forEach {
            // A group with a null category adds its users with no heading above them.
            it.first?.let { category ->
                items.add(Item.CategoryItem(category.name))
            }
            // The index restarts at zero in every group, so grid positions are counted within one
            // category, not across the whole list.
            val itemsToAdd = it.second.mapIndexed { index, user ->
                Item.UserItem(
                    user,
                    GridItemPosition.calc(index, USERS_COLUMNS_COUNT)
                )
            }
            items.addAll(itemsToAdd)
        }
        // The whole list is replaced on every rebuild, so no finer change notifications are sent.
        notifyDataSetChanged()
    }

    /**
     * User rows get one of three view types by grid position, so RecyclerView pools their holders
     * separately per position.
     */
    override fun getItemViewType(position: Int) = when (val item = items[position]) {
        is Item.CategoryItem -> TYPE_CATEGORY_ITEM
        is Item.UserItem -> when (item.position) {
            GridItemPosition.First -> TYPE_USER_FIRST_ITEM
            GridItemPosition.Middle -> TYPE_USER_MIDDLE_ITEM
            GridItemPosition.Last -> TYPE_USER_LAST_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_CATEGORY_ITEM -> CategoryItemViewHolder(
            BhUsersNetworkFeedCategoryItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        // All three user view types create the same holder class and differ only in which recycled
        // pool they use.
        TYPE_USER_FIRST_ITEM, TYPE_USER_MIDDLE_ITEM, TYPE_USER_LAST_ITEM -> UserFeedItemViewHolder(
            parent,
            userItemCallback
        )
        else -> throw RuntimeException()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Both the holder and the item type are checked, so a mismatched pair is left unbound
        // instead of failing a cast.
        if (holder is CategoryItemViewHolder && item is Item.CategoryItem) {
            holder.bind(item.category)
        } else if (holder is UserFeedItemViewHolder && item is Item.UserItem) {
            holder.bind(item.user)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Holds the inflated category row and sets its title text on bind.
     */
    private inner class CategoryItemViewHolder(val binding: BhUsersNetworkFeedCategoryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(category: String) {
            binding.categoryTitle.text = category
        }
    }

    /**
     * Each adapter row is either a category heading or a user with its grid position.
     */
    sealed class Item {
        data class CategoryItem(val category: String) : Item()
        data class UserItem(val user: User, val position: GridItemPosition) : Item()
    }

    companion object {
        const val TYPE_CATEGORY_ITEM = 0
        const val TYPE_USER_FIRST_ITEM = 1
        const val TYPE_USER_MIDDLE_ITEM = 2
        const val TYPE_USER_LAST_ITEM = 3
        /**
         * Column count passed to GridItemPosition.calc for every user group.
         */
        const val USERS_COLUMNS_COUNT = 3
    }

}
