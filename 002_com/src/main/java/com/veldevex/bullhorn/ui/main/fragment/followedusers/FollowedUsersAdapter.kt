/*
 * Shows followed users as a header followed by one row per user, or as a single empty-state
 * placeholder when there are none. setState rebuilds the item list only when the new state differs
 * from the stored one, then refreshes the whole view. Each item kind has its own view type, and
 * only user rows receive data in onBindViewHolder; the header and placeholder get their content
 * when created.
 */
package com.veldevex.bullhorn.ui.main.fragment.followedusers

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFollowedUsersHeaderBinding
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.model.UserItemType
import com.veldevex.bullhorn.ui.viewHolder.ContentEmptyViewHolder
import com.veldevex.bullhorn.ui.viewHolder.user.UserListItemViewHolder

internal class FollowedUsersAdapter(
    userCallback: UserCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<Item>()
    private var state: FollowedUsersDataUi? = null

    /**
     * Resolves an adapter position to its user; the header and placeholder positions resolve to
     * null.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        userCallback,
        { pos -> (items.getOrNull(pos) as? Item.UserItem)?.user }
    )

    fun setState(state: FollowedUsersDataUi) {
        if (this.state != state) {
            this.state = state
            update()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun update() {
        // Before the first setState the list stays empty and nothing is shown.
        val state = this.state ?: return
        items.clear()
        // With no users the list holds only the placeholder; with two users it holds three items,
        // the header at 0 and users at 1 and 2, so user p sits at position p + 1.
        if (state.users.isEmpty()) {
            items.add(Item.Placeholder)
        } else {
            items.add(Item.Header)
            items.addAll(state.users.map { Item.UserItem(it) })
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = when (val item = items[position]) {
        is Item.Header -> TYPE_HEADER
        is Item.Placeholder -> TYPE_PLACEHOLDER
        is Item.UserItem -> TYPE_USER_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_HEADER -> HeaderViewHolder(
            BhFollowedUsersHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
        // The placeholder text is fixed at creation from a string resource, so nothing needs
        // binding later.
        TYPE_PLACEHOLDER -> ContentEmptyViewHolder.create(
            parent,
            parent.context.getString(R.string.bh_followed_podcasts_empty)
        )
        TYPE_USER_ITEM -> UserListItemViewHolder(
            parent,
            UserItemType.Default,
            userItemCallback
        )
        else -> throw RuntimeException()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Header and placeholder holders are skipped, as their content never changes after
        // creation.
        if (item is Item.UserItem && holder is UserListItemViewHolder) {
            holder.bind(item.user)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Has no bind step; the header shows its layout exactly as inflated.
     */
    inner class HeaderViewHolder(val binding: BhFollowedUsersHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    sealed class Item {
        data object Placeholder : Item()
        data object Header : Item()
        data class UserItem(val user: User) : Item()
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PLACEHOLDER = 1
        private const val TYPE_USER_ITEM = 2
    }
}
