/*
 * Holds a private copy of chat messages and binds each one to a PlayerChatItemViewHolder by
 * position; setData is the only way the copy changes, and every change redraws the whole list.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages.chat

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.ui.viewHolder.PlayerChatItemViewHolder

class PlayerChatPageAdapter : RecyclerView.Adapter<PlayerChatItemViewHolder>() {

    private val items = mutableListOf<BulletinMessage>()

    /**
     * A null list counts as empty. An equal list, meaning the same messages in the same order,
     * leaves items untouched and triggers no redraw.
     */
    fun setData(messages: List<BulletinMessage>?) {
        val newItems = messages ?: mutableListOf()
        if (items != newItems) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerChatItemViewHolder {
        return PlayerChatItemViewHolder(parent, itemCallback)
    }

    override fun onBindViewHolder(holder: PlayerChatItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    private val itemCallback = object : PlayerChatItemViewHolder.Callback {
        override fun onItemPressed(position: Int) {
        }
    }
}
