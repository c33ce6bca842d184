/*
 * Shows featured users in a grid. setData keeps the private items list current, and
 * userItemCallback looks users up in it by position whenever a holder reports an action.
 */
package com.veldevex.bullhorn.ui.adapter.user

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.model.UserItemType
import com.veldevex.bullhorn.ui.viewHolder.user.UserGridItemViewHolder

class FeaturedUsersAdapter(userCallback: UserCallback) : RecyclerView.Adapter<UserGridItemViewHolder>() {

    private val items: MutableList<User> = mutableListOf()

    /**
     * Out-of-range positions yield null rather than an exception.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        callback = userCallback,
        getUser = { position -> items.getOrNull(position) }
    )

    /**
     * Null is treated as empty. Equal contents leave the list untouched; otherwise every row is
     * rebound.
     */
    fun setData(users: List<User>?) {
        val newItems: List<User> = users ?: mutableListOf()
        if (newItems != items) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    /**
     * viewType is ignored, so every holder is a Featured grid item sharing one callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserGridItemViewHolder {
        return UserGridItemViewHolder(parent, UserItemType.Featured, userItemCallback)
    }

    override fun onBindViewHolder(holder: UserGridItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
