/*
 * Feeds a RecyclerView for the notifications screen from a NotificationsDataUi snapshot. setState
 * stores a changed snapshot, and update flattens it into items: a single placeholder when there
 * are no users, or else a header followed by one row per user tagged with its grid position.
 * getItemViewType maps each item to a view type, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder fills only the user rows.
 */
package com.veldevex.bullhorn.ui.main.fragment.notifications

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhNotificationsHeaderBinding
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.utils.recycler.GridItemPosition
import com.veldevex.bullhorn.ui.viewHolder.ContentEmptyViewHolder
import com.veldevex.bullhorn.ui.viewHolder.user.UserShowItemViewHolder

/**
 * userCallback is only passed on to userItemCallback, which every user row holder shares.
 */
class NotificationsAdapter(
	userCallback: UserCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Flattened rows, rebuilt wholesale by update; list index equals adapter position, so the
	 * header shifts the user at index i to position i + 1.
	 */
	private val items = mutableListOf<Item>()

	private var state: NotificationsDataUi? = null

	fun setState(state: NotificationsDataUi) {
		// Data-class equality means an equal snapshot skips both the rebuild and the full redraw.
		if (this.state != state) {
			this.state = state
			update()
		}
	}

	/**
	 * Resolves an adapter position to its user, giving null when the position is out of range or
	 * holds the header or placeholder.
	 */
	private val userItemCallback = UserAdapterCallbackImpl(
		userCallback,
		{ items.getOrNull(it).let { (it as? Item.UserItem)?.user } },
		{ PageOpenContext.Default }
	)

	inner class HeaderViewHolder(
		val binding: BhNotificationsHeaderBinding
	) : RecyclerView.ViewHolder(binding.root)

	private fun update() {
		val state = this.state ?: return

		// items is cleared first, so each update replaces every row rather than appending to the
		// old ones.
		items.clear()
		if (state.users.isEmpty()) {
			items.add(Item.Placeholder)
		} else {
			items.add(Item.Header)
			// The grid role comes from the user's index in state.users, not from the adapter
			// position, together with USERS_COLUMNS_COUNT.
			state.users.forEachIndexed { index, it ->
				val position = GridItemPosition.calc(index, USERS_COLUMNS_COUNT)
				items += Item.UserItem(
					it, position
				)
			}
		}
		// This is a full refresh with no diffing, so every visible row is rebound.
		notifyDataSetChanged()
	}

	override fun getItemViewType(position: Int): Int {
		return when (val item = items[position]) {
			is Item.Header -> TYPE_HEADER
			is Item.Placeholder -> TYPE_PLACEHOLDER
			is Item.UserItem -> {
				// The when is exhaustive over the three GridItemPosition values, and each gets its
				// own view type.
				when (item.position) {
					GridItemPosition.First -> TYPE_USER_FIRST_ITEM
					GridItemPosition.Middle -> TYPE_USER_MIDDLE_ITEM
					GridItemPosition.Last -> TYPE_USER_LAST_ITEM
				}
			}
		}
	}

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): RecyclerView.ViewHolder {
		// Any viewType not listed here throws a RuntimeException.
		return when (viewType) {
			TYPE_HEADER -> {
				val binding = BhNotificationsHeaderBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
				)
				HeaderViewHolder(binding)
			}
			TYPE_PLACEHOLDER -> {
				val emptyText = parent.context.getString(R.string.bh_notifications_empty)
				ContentEmptyViewHolder.create(parent, emptyText)
			}
			// All three grid view types create the same holder with the shared callback.
			TYPE_USER_FIRST_ITEM,
			TYPE_USER_MIDDLE_ITEM,
			TYPE_USER_LAST_ITEM -> {
				UserShowItemViewHolder(parent, userItemCallback)
			}
			else -> throw RuntimeException()
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val item = items[position]
		// The header and placeholder get their content when they are created, so only user rows
		// bind data here.
		when (item) {
			is Item.UserItem -> {
				when (holder) {
					is UserShowItemViewHolder -> holder.bind(item.user)
				}
			}
			else -> {}
		}
	}

	override fun getItemCount(): Int = items.size

	/**
	 * Rows hold either one Placeholder alone, or a Header followed by user rows, never both kinds.
	 */
	sealed class Item {
		data object Header : Item()
		data object Placeholder : Item()
		data class UserItem(
			val user: User,
			val position: GridItemPosition
		) : Item()
	}

	companion object {
		private const val TYPE_HEADER = 0
		private const val TYPE_PLACEHOLDER = 1
		const val TYPE_USER_FIRST_ITEM = 2
		const val TYPE_USER_MIDDLE_ITEM = 3
		const val TYPE_USER_LAST_ITEM = 4

		/**
		 * This column count is the one passed to GridItemPosition.calc in update.
		 */
		const val USERS_COLUMNS_COUNT = 3
	}

}
