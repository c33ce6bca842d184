/*
 * Shows chat messages in a RecyclerView with one footer row for the loading state, and forwards
 * taps, long presses and retries to a Callback. setData rebuilds the item list as the messages
 * followed by that footer. View types map Message items to chat item holders and LoadState items
 * to footer holders. Item holders report only positions, which are resolved against the current
 * list to the message itself.
 */
package com.veldevex.bullhorn.ui.fragment.player.chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.ui.utils.LoadingState
import com.veldevex.bullhorn.ui.viewHolder.FooterLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.PlayerChatItemViewHolder

class PlayerChatAdapter(
    val callback: Callback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * After any setData call this list ends with exactly one LoadState; before the first call it
     * is empty.
     */
    private val items = mutableListOf<Item>()

    fun setData(
        messages: List<BulletinMessage>,
        loadingState: LoadingState
    ) {
        // The footer is appended even when messages is empty; for example, 3 messages give 4
        // items, with the footer at position 3.
        val newItems = messages.map { Item.Message(it) } + Item.LoadState(loadingState)
        // Data-class equality lets an identical list skip the refresh; any difference redraws
        // every row.
        if (items != newItems) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is Item.Message -> TYPE_MESSAGE
            is Item.LoadState -> TYPE_LOAD_STATE
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_MESSAGE -> PlayerChatItemViewHolder(parent, itemCallback)
            // The footer's retry action goes straight to the caller's onRetry.
            TYPE_LOAD_STATE -> FooterLoadStateViewHolder(parent) { callback.onRetry() }
            else -> throw RuntimeException()
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of the wrong type is skipped by the safe casts rather than throwing.
        when (val item = items[position]) {
            is Item.Message -> (holder as? PlayerChatItemViewHolder)
                ?.bind(item.message)
            is Item.LoadState -> (holder as? FooterLoadStateViewHolder)
                ?.bind(item.loadingState)
        }
    }

    override fun getItemCount(): Int =
        items.size

    private val itemCallback = object : PlayerChatItemViewHolder.Callback {
        // A position that lands on the footer is ignored, so only real messages reach the
        // callback.
        override fun onItemPressed(position: Int) {
            (items[position] as? Item.Message)?.let {
                callback.onItemPressed(it.message)
            }
        }

        override fun onItemLongPressed(position: Int) {
            (items[position] as? Item.Message)?.let {
                callback.onItemLongPressed(it.message)
            }
        }
    }

    interface Callback {
        fun onItemPressed(message: BulletinMessage)
        fun onItemLongPressed(message: BulletinMessage)
        fun onRetry()
    }

    sealed class Item {
        data class Message(
            val message: BulletinMessage
        ) : Item()

        data class LoadState(
            val loadingState: LoadingState,
        ) : Item()
    }

    companion object {
        /**
         * The two values must stay distinct; onCreateViewHolder throws for any view type other
         * than these.
         */
        const val TYPE_MESSAGE = 0
        const val TYPE_LOAD_STATE = 1
    }
}
