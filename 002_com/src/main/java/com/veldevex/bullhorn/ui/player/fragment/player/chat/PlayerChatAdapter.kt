/*
 * Shows chat messages in a RecyclerView followed by one trailing footer that displays the loading
 * state. setData wraps each message as an item and appends the footer item. Row presses arrive as
 * adapter positions and are mapped back to the message before reaching the Callback. Presses on
 * the footer are dropped, and only its retry action is forwarded.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.chat

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.ui.model.LoadingState
import com.veldevex.bullhorn.ui.viewHolder.FooterLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.PlayerChatItemViewHolder

class PlayerChatAdapter(
    val callback: Callback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Empty until setData first runs, so the list shows nothing; after that the last entry is
     * always the LoadState footer.
     */
    private val items = mutableListOf<Item>()

    private val itemCallback: PlayerChatItemViewHolder.Callback =
        object : PlayerChatItemViewHolder.Callback {
            // Positions come from the message view holder; a non-message item at that position is
            // ignored.
            override fun onItemPressed(position: Int) {
                val item = items[position]
                if (item is Item.Message) {
                    callback.onItemPressed(item.message)
                }
            }

            override fun onItemLongPressed(position: Int) {
                val item = items[position]
                if (item is Item.Message) {
                    callback.onItemLongPressed(item.message)
                }
            }
        }

    /**
     * For example, three messages produce four items, with the footer at index 3. Data-class
     * equality lets an unchanged message list and state skip the full redraw.
     */
    fun setData(messages: List<BulletinMessage>, loadingState: LoadingState) {
        val newItems: List<Item> = messages.map { Item.Message(it) } + Item.LoadState(loadingState)
        if (items != newItems) {
            items.clear()
            items += newItems
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Message -> TYPE_MESSAGE
            is Item.LoadState -> TYPE_LOAD_STATE
        }
    }

    /**
     * The view type comes from getItemViewType, so any value other than the two constants throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_MESSAGE -> PlayerChatItemViewHolder(parent, itemCallback)
            TYPE_LOAD_STATE -> FooterLoadStateViewHolder.create(parent) { callback.onRetry() }
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Binds only when the item kind and holder kind match; a mismatch leaves the holder
        // unchanged.
        if (item is Item.Message && holder is PlayerChatItemViewHolder) {
            holder.bind(item.message)
        } else if (item is Item.LoadState && holder is FooterLoadStateViewHolder) {
            holder.bind(item.loadingState)
        }
    }

    override fun getItemCount(): Int = items.size

    interface Callback {
        fun onRetry()

        fun onItemPressed(message: BulletinMessage)

        fun onItemLongPressed(message: BulletinMessage)
    }

    sealed class Item {
        data class Message(val message: BulletinMessage) : Item()

        data class LoadState(val loadingState: LoadingState) : Item()
    }

    companion object {
        const val TYPE_MESSAGE = 0
        const val TYPE_LOAD_STATE = 1
    }
}
