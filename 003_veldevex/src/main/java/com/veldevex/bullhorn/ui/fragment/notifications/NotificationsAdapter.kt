/*
 * Turns a NotificationsDataUi state into a flat RecyclerView list: either one empty-state
 * placeholder, or a header followed by one grid cell per user. Nothing shows until setState is
 * called. setState rebuilds the items list, and getItemViewType, onBindViewHolder and the click
 * callback's position lookup all read that list by adapter position. Each user cell carries a grid
 * position, which picks one of three view types that share a single holder class.
 */
package com.veldevex.bullhorn.ui.fragment.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.NotificationsHeaderBinding
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.utils.recycler.GridItemPosition
import com.veldevex.bullhorn.ui.viewHolder.ContentEmptyViewHolder
import com.veldevex.bullhorn.ui.viewHolder.user.UserShowItemViewHolder

class NotificationsAdapter(
    userCallback: UserCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PLACEHOLDER = 1

        const val TYPE_USER_FIRST_ITEM = 2
        const val TYPE_USER_MIDDLE_ITEM = 3
        const val TYPE_USER_LAST_ITEM = 4

        const val USERS_COLUMNS_COUNT = 3
    }

    /**
     * Backing list indexed by adapter position and rebuilt wholesale by update, so whenever users
     * exist the header sits at index 0.
     */
    private val items = mutableListOf<Item>()
    /**
     * Maps a clicked adapter position back to its User; header, placeholder or out-of-range
     * positions yield null instead of throwing.
     */
    private val userItemCallback = UserAdapterCallbackImpl(userCallback, { position ->
        (items.getOrNull(position) as? Item.UserItem)?.user
    }, { PageOpenContext.Default })

    /**
     * Last applied state; it stays null until the first setState, and until then update returns
     * early and the list stays empty.
     */
    private var state: NotificationsDataUi? = null

    fun setState(state: NotificationsDataUi) {
        // Data-class equality skips the rebuild and full refresh when an identical state arrives
        // again.
        if (this.state != state) {
            this.state = state
            update()
        }
    }

    private fun update() {
        val state = this.state ?: return
        items.clear()

        // An empty user list shows only the placeholder, with no header.
        if (state.users.isEmpty()) {
            items.add(Item.Placeholder)
        } else {
            items.add(Item.Header)
            state.users.forEachIndexed { index, user ->
                val position = GridItemPosition.calc(index,  USERS_COLUMNS_COUNT)
                items += Item.UserItem(user, position)
            }
        }

        // The whole list was replaced rather than edited, so every row is refreshed.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is Item.Header -> TYPE_HEADER
        is Item.Placeholder -> TYPE_PLACEHOLDER
        is Item.UserItem -> when (item.position) {
            // All three user view types create the same holder, but distinct types keep cells for
            // different grid positions in separate recycled pools.
            GridItemPosition.First -> TYPE_USER_FIRST_ITEM
            GridItemPosition.Middle -> TYPE_USER_MIDDLE_ITEM
            GridItemPosition.Last -> TYPE_USER_LAST_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_HEADER -> {
            val binding = NotificationsHeaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false)
            HeaderViewHolder(binding)
        }
        TYPE_PLACEHOLDER -> {
            // The empty-state text is set once at creation, so this holder never needs binding
            // later.
            ContentEmptyViewHolder.create(
                parent,
                parent.context.getString(R.string.notifications_empty)
            )
        }
        TYPE_USER_FIRST_ITEM, TYPE_USER_MIDDLE_ITEM, TYPE_USER_LAST_ITEM -> {
            UserShowItemViewHolder(parent, userItemCallback)
        }
        else -> throw RuntimeException()
    }

    /**
     * Only user cells are bound here; header and placeholder holders are complete once created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Item.UserItem -> when (holder) {
                is UserShowItemViewHolder -> holder.bind(item.user)
            }
        }
    }

    override fun getItemCount() = items.size

    inner class HeaderViewHolder(val binding: NotificationsHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Row model: Header and Placeholder are single objects, and UserItem pairs a user with its
     * grid position.
     */
    sealed class Item {
        data object Header : Item()

        data object Placeholder : Item()

        data class UserItem(
            val user: User,
            val position: GridItemPosition
        ) : Item()
    }
}
