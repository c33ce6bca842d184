/*
 * Shows users in a RecyclerView through UserFeaturedItemViewHolder. setData swaps the held list
 * and redraws it in full. Each holder reports a tapped position to a shared callback, which looks
 * up the user and passes it to the owner's Callback.
 */
package com.veldevex.bullhorn.ui.fragment.usersnetwork.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.viewHolder.user.UserFeaturedItemViewHolder

class FeaturedUsersAdapter(private val callback: Callback) :
    RecyclerView.Adapter<UserFeaturedItemViewHolder>() {

    interface Callback {
        fun onItemPressed(user: User)
    }

    fun setData(users: List<User>?) {
        val tmp = users ?: ArrayList()
        // Compares by elements, so passing an equal list skips the full redraw. Null is replaced
        // by an empty list, which clears the adapter.
        if(tmp != items) {
            items.clear()
            items.addAll(tmp)
            notifyDataSetChanged()
        }
    }

    // region == RecyclerView.Adapter overrides ===

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserFeaturedItemViewHolder =
        UserFeaturedItemViewHolder(parent, itemCallback)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: UserFeaturedItemViewHolder, position: Int) =
        holder.bind(items[position])

    // endregion

    // region == Members ===
    private val items: MutableList<User> = ArrayList()

    private val itemCallback: UserFeaturedItemViewHolder.Callback =
        object : UserFeaturedItemViewHolder.Callback {
            override fun onItemPressed(position: Int) {
                // An out-of-range position is ignored rather than raising an index error.
                items.getOrNull(position)?.let { callback.onItemPressed(it) }
            }
        }

    // endregion
}
