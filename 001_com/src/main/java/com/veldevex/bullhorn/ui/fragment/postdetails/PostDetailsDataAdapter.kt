/*
 * Shows post details as a list with one header row, followed by one row per recommended user when
 * the Related tab is active. setData rebuilds the whole item list from a PostDetailsUi state and
 * redraws everything, so each call fully replaces the earlier rows. The header holder receives the
 * screen, post and source callbacks once when it is created, then renders the state again on every
 * bind. The list height recorded when holders are created lets the header stretch to fill the list
 * when there are no users. A position-to-user lookup lets user rows report which user was acted
 * on.
 */
package com.veldevex.bullhorn.ui.fragment.postdetails

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.post.model.PostsSource
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.UserAdapterCallback
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.viewHolder.user.UserRelatedItemViewHolder

class PostDetailsDataAdapter(
    private val callback: PostDetailsCallback,
    private val postCallback: PostCallback,
    private val source: PostsSource,
    userCallback: UserCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_USER_ITEM = 1
    }

    sealed class Item {
        data class Header(var state: PostDetailsUi) : Item()
        data class UserItem(val user: User) : Item()
    }

    private val items: MutableList<Item> = mutableListOf()

    private var parentHeight: Int = 0

    /**
     * Resolves an adapter position to the user of a user row; the header at position 0, or an
     * index past the end, gives null.
     */
    private val userItemCallback =
        UserAdapterCallbackImpl(userCallback) { position -> items.getOrNull(position)?.let { if (it is Item.UserItem) it.user else null } }

    fun setData(state: PostDetailsUi) {
        items.clear()
        items.add(Item.Header(state))
        // The Related tab with three recommended users gives four items; any other tab, or null
        // data or users, leaves only the header.
        if (state.tab == PostDetailsTab.Related) state.data?.recommendedUsers?.forEach { items.add(Item.UserItem(it)) }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is Item.Header -> TYPE_HEADER
            is Item.UserItem -> TYPE_USER_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        parentHeight = parent.height
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                PostDetailsHeaderView(parent.context).apply {
                    if (items.isEmpty()) {
                    }
                }
            )
            TYPE_USER_ITEM -> UserRelatedItemViewHolder(
                parent,
                userItemCallback
            )
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // A holder whose type does not match the item at that position is left unbound.
        when {
            holder is HeaderViewHolder && item is Item.Header -> holder.bind(item)
            holder is UserRelatedItemViewHolder && item is Item.UserItem -> holder.bind(item.user)
        }
    }

    override fun getItemCount(): Int = items.size

    inner class HeaderViewHolder(val view: PostDetailsHeaderView) : RecyclerView.ViewHolder(view) {

        init {
            view.setup(callback = this@PostDetailsDataAdapter.callback, postCallback = postCallback, source = source)
        }

        fun bind(item: Item.Header) {
            // Without users the header fills the whole list height
            view.minimumHeight = if (item.state.hasUsers) 0 else parentHeight
            view.render(item.state)
        }
    }
}
