/*
 * Chat row that shows a sender's avatar, a message prefixed with the sender's name, and a
 * horizontal strip of reaction counts driven by a nested adapter. Each holder owns one
 * ReactionsAdapter, which is set up in init and refilled by bind with the message's reactions.
 * Taps and long presses send bindingAdapterPosition to the Callback, which leaves the parent to
 * look up the message.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinChatReaction
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.player.model.MessageReaction
import com.veldevex.bullhorn.utils.ImageUtils
import kotlinx.android.synthetic.main.item_chat_reaction.view.*
import kotlinx.android.synthetic.main.item_player_chat.view.*

class PlayerChatItemViewHolder(parent: ViewGroup, val callback: Callback) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_player_chat, parent, false)
    ) {

    // Positions come from bindingAdapterPosition and can be RecyclerView.NO_POSITION if the row is
    // not bound when the event happens.
    interface Callback {
        fun onItemPressed(position: Int)
        fun onItemLongPressed(position: Int)
    }

    private val reactionsAdapter = ReactionsAdapter()

    init {
        itemView.chat_root.setOnClickListener {
            callback.onItemPressed(bindingAdapterPosition)
        }
        itemView.chat_root.setOnLongClickListener {
            callback.onItemLongPressed(bindingAdapterPosition)
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return@setOnLongClickListener true
        }
        // The reaction strip is its own RecyclerView, so it gets the same long-press handler and a
        // long press over the reactions acts like one on the row.
        itemView.chat_reactions.setOnLongClickListener {
            callback.onItemLongPressed(bindingAdapterPosition)
            return@setOnLongClickListener true
        }
        itemView.chat_reactions.layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        itemView.chat_reactions.adapter = reactionsAdapter
    }

    fun bind(message: BulletinMessage) {
        ImageUtils.loadImage(itemView.chat_user_icon, message.user?.profilePicture)

        // A null user gives an empty title, so the text starts with ": " and the bold span covers
        // only the colon; for a name like "Ann" the span runs from 0 to 4, covering "Ann:".
        val userTitle = message.user?.fullName ?: ""
        val text = "$userTitle: ${message.text}"
        // The user name and the colon after it are shown in bold
        itemView.chat_message.text = SpannableString(text).also {
            it.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                userTitle.length + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        // This runs on every bind because holders are recycled and the strip must show this
        // message's reactions.
        reactionsAdapter.setData(message.reactions)
    }

    private class ReactionsAdapter : RecyclerView.Adapter<ReactionViewHolder>() {

        private val _items = mutableListOf<ReactionItem>()

        fun setData(reactions: List<BulletinChatReaction>) {
            // Reactions whose kind MessageReaction.find does not resolve to an icon are dropped,
            // so the strip can show fewer items than message.reactions holds.
            val newItems = reactions.mapNotNull {
                val res = MessageReaction.find(it.kind)?.iconResId ?: return@mapNotNull null
                return@mapNotNull ReactionItem(it, res)
            }

            if (_items != newItems) {
                _items.clear()
                _items.addAll(newItems)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
            return ReactionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_chat_reaction,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
            holder.bind(_items[position])
        }

        override fun getItemCount(): Int = _items.size
    }

    private class ReactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: ReactionItem) {
            itemView.reaction_icon.setImageResource(item.iconResId)
            itemView.reaction_count.text = item.reaction.size.toString()
            // The activated state follows highlight, so any activated-state styling on the count
            // tracks it.
            itemView.reaction_count.isActivated = item.reaction.highlight
        }
    }

    private class ReactionItem(val reaction: BulletinChatReaction, val iconResId: Int)
}
