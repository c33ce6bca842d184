/*
 * Turns the user list of a DownloadSettingsItemsUi state into one switch row per user. setState
 * stores a changed state, then update rebuilds items from it and refreshes the whole list. View
 * holders report switch toggles by adapter position through userItemCallback, which maps that
 * position back to the user held in items.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.databinding.BhItemSettingUserBinding
import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User
import com.veldevex.bullhorn.ui.callback.UserAdapterCallbackImpl
import com.veldevex.bullhorn.ui.callback.UserCallback
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.DownloadSettingsItemsUi
import com.veldevex.bullhorn.ui.main.fragment.downloadSettings.viewholder.DownloadSettingsItemViewHolder

class DownloadSettingsItemsAdapter(userCallback: UserCallback) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_DOWNLOAD_ITEM = 0
    }

    /**
     * This is the row model wrapping one user. Both the position lookup and onBindViewHolder cast
     * to DownloadItem and skip anything else.
     */
    sealed class Item {
        data class DownloadItem(val user: User) : Item()
    }

    private val items: MutableList<Item> = mutableListOf()

    /**
     * The user is looked up against the current items only when a toggle arrives. A position
     * outside the list, such as 5 when there are three rows, yields null instead of throwing. The
     * page context is always Default.
     */
    private val userItemCallback = UserAdapterCallbackImpl(
        userCallback,
        { position -> items.getOrNull(position)?.let { (it as? Item.DownloadItem)?.user } },
        { PageOpenContext.Default }
    )

    private var state: DownloadSettingsItemsUi? = null

    fun setState(state: DownloadSettingsItemsUi) {
        if (this.state != state) {
            this.state = state
            update()
        }
    }

    private fun update() {
        this.state?.let { state->
            items.clear()
            // Users keep their state order, so row n holds state.users[n], which is what the
            // position lookup relies on.
            state.users.forEach {
                items.add(Item.DownloadItem(it))
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Every position reports the same type, so the else branch in onCreateViewHolder is never
     * reached by types this adapter returns.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_DOWNLOAD_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = BhItemSettingUserBinding.inflate(layoutInflater, parent, false)
        return when (viewType) {
            TYPE_DOWNLOAD_ITEM -> DownloadSettingsItemViewHolder(binding, userItemCallback)
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Plain indexing here throws for an out-of-range position, unlike the getOrNull lookup in
        // the callback.
        val item = items[position]
        when (holder) {
            is DownloadSettingsItemViewHolder -> {
                (item as? Item.DownloadItem)?.let { holder.bind(it) }
            }
        }
    }

    override fun getItemCount(): Int = items.size

}
