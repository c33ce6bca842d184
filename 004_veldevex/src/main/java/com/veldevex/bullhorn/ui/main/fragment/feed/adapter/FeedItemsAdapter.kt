/*
 * Builds a RecyclerView list of a network channel's users, grouped under category headers when the
 * channel has more than one category. Callers push a FeedItems state and a UserNetworkChannel in
 * either order; once both are set and the state has users, update rebuilds a flat list of header
 * and user items and refreshes the whole adapter. Each user item keeps its grid position among
 * three columns, which becomes one of three view types that share one view holder. User callbacks
 * look the user up again by adapter position in the same list.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed.adapter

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
import com.veldevex.bullhorn.ui.utils.recycler.GridItemPosition
import com.veldevex.bullhorn.ui.viewHolder.user.UserFeedItemViewHolder

class FeedItemsAdapter(userCallback: UserCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    sealed class Item {
        data class CategoryItem(val category: String) : Item()
        data class UserItem(val user: User, val position: GridItemPosition) : Item()
    }

    companion object {
        const val TYPE_CATEGORY_ITEM = 0
        const val TYPE_USER_FIRST_ITEM = 1
        const val TYPE_USER_MIDDLE_ITEM = 2
        const val TYPE_USER_LAST_ITEM = 3

        const val USERS_COLUMNS_COUNT = 3
    }

    /**
     * The lookup gives null when the position is out of range or points at a category header.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        userCallback,
        { itemPosition -> (items.getOrNull(itemPosition) as? Item.UserItem)?.user },
        { PageOpenContext.Default }
    )

    private var state: FeedItems? = null
    private var networkChannel: UserNetworkChannel? = null

    private val items = mutableListOf<Item>()

    /**
     * Equal states are ignored, so repeated identical emissions cause no rebuild or refresh.
     */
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

    /**
     * If the channel, the state or its users are still null, this returns before clearing, so the
     * previous list stays on screen.
     */
    private fun update() {
        val channel = networkChannel ?: return
        val state = state ?: return

        val users = state.users ?: return

        items.clear()
        // With zero or one category no headers are shown and users are listed flat; otherwise each
        // category gets a header followed by its users, so a user in two categories appears twice.
        if (channel.categories.size <= 1) {
            addUserItems(users.filter { user -> isUserBelongsToChannel(channel, user) })
        } else {
            channel.categories.forEach { category ->
                items.add(Item.CategoryItem(category.name))

                val namedCategoryUsers = users.filter { user ->
                    isUserBelongsToChannel(channel, user) && user.categories.firstOrNull { it.id == category.id } != null
                }

                addUserItems(namedCategoryUsers)
            }
        }

        // The whole list is refreshed because items is rebuilt from scratch.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Category headers map to one type; user items map to one of three types by their grid
        // position.
        return when (val item = items[position]) {
            is Item.CategoryItem -> TYPE_CATEGORY_ITEM
            is Item.UserItem -> when (item.position) {
                GridItemPosition.First -> TYPE_USER_FIRST_ITEM
                GridItemPosition.Middle -> TYPE_USER_MIDDLE_ITEM
                GridItemPosition.Last -> TYPE_USER_LAST_ITEM
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CATEGORY_ITEM -> {
                val binding = BhUsersNetworkFeedCategoryItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                CategoryItemViewHolder(binding)
            }
            TYPE_USER_FIRST_ITEM,
            TYPE_USER_MIDDLE_ITEM,
            TYPE_USER_LAST_ITEM -> UserFeedItemViewHolder(parent, userItemCallback)
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Item = items[position]

        // A holder and item of mismatched kinds are left unbound.
        when {
            holder is CategoryItemViewHolder && item is Item.CategoryItem -> holder.bind(item.category)
            holder is UserFeedItemViewHolder && item is Item.UserItem -> holder.bind(item.user)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun addUserItems(users: List<User>) {
        // The index starts at zero on every call, so grid positions restart after each category
        // header.
        users.forEachIndexed { i, item ->
            val position = GridItemPosition.calc(i, USERS_COLUMNS_COUNT)

            items.add(Item.UserItem(item, position))
        }
    }

    private fun isUserBelongsToChannel(channel: UserNetworkChannel, user: User): Boolean {
        // A main channel accepts every user without checking membership.
        return channel.isMain || user.belongsToChannel(channel.id)
    }

    private inner class CategoryItemViewHolder(val binding: BhUsersNetworkFeedCategoryItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(category: String) {
            binding.categoryTitle.text = category
        }
    }
}
