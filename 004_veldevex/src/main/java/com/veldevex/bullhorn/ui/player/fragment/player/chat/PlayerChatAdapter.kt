package com.veldevex.bullhorn.ui.player.fragment.player.chat

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.ui.utils.LoadingState
import com.veldevex.bullhorn.ui.viewHolder.FooterLoadStateViewHolder
import com.veldevex.bullhorn.ui.viewHolder.PlayerChatItemViewHolder

@SuppressLint("NotifyDataSetChanged")
class PlayerChatAdapter(val callback: Callback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callback {
        fun onItemPressed(message: BulletinMessage)
        fun onItemLongPressed(message: BulletinMessage)
        fun onRetry()
    }

    sealed class Item {
        data class Message(val message: BulletinMessage) : Item()
        data class LoadState(val loadingState: LoadingState) : Item()
    }

    companion object {
        const val TYPE_MESSAGE = 0
        const val TYPE_LOAD_STATE = 1
    }

    private val items: MutableList<Item> = mutableListOf()

    fun setData(messages: List<BulletinMessage>, loadingState: LoadingState) {
        val newItems = messages.map { Item.Message(it) }.toMutableList()

        newItems.add(Item.LoadState(loadingState))

        if (items != newItems) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Message -> TYPE_MESSAGE
            is Item.LoadState -> TYPE_LOAD_STATE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_MESSAGE -> PlayerChatItemViewHolder(parent, itemCallback)
            TYPE_LOAD_STATE -> FooterLoadStateViewHolder.create(parent, {
                callback.onRetry()
            })
            else -> throw RuntimeException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (item is Item.Message && holder is PlayerChatItemViewHolder) {
            holder.bind(item.message)
        } else if (item is Item.LoadState && holder is FooterLoadStateViewHolder) {
            holder.bind(item.loadingState)
        }
    }

    override fun getItemCount(): Int = items.size

    private val itemCallback = object : PlayerChatItemViewHolder.Callback {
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
}
