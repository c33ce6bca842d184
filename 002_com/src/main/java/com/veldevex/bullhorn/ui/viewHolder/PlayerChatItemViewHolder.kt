/*
 * Binds one chat message: an avatar, then the sender's name in bold followed by the text, then a
 * horizontal strip of reaction counts. Each holder owns a private nested adapter for the reactions
 * and pushes the message's reaction list into it on every bind. Taps and long presses go to the
 * Callback with the holder's adapter position, and the host looks up the item.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemChatReactionBinding
import com.veldevex.bullhorn.databinding.BhItemPlayerChatBinding
import com.veldevex.bullhorn.domain.player.model.BulletinChatReaction
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.player.model.MessageReaction
import com.veldevex.bullhorn.ui.model.LogoSize

class PlayerChatItemViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    private val binding: BhItemPlayerChatBinding = BhItemPlayerChatBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    ),
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * One reaction adapter per holder is reused across binds; init wires the inner RecyclerView to
     * it once.
     */
    private val reactionsAdapter = ReactionsAdapter()

    init {
        binding.chatRoot.setOnClickListener {
            // The position is read at click time, so it reflects any moves since binding. It is
            // RecyclerView.NO_POSITION when the holder is not bound to an item.
            callback.onItemPressed(bindingAdapterPosition)
        }

        binding.chatRoot.setOnLongClickListener {
            callback.onItemLongPressed(bindingAdapterPosition)
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            true
        }

        // Long-pressing the reaction strip reports the same event as long-pressing the row.
        binding.chatReactions.setOnLongClickListener {
            callback.onItemLongPressed(bindingAdapterPosition)
            true
        }

        binding.chatReactions.layoutManager = LinearLayoutManager(
            binding.root.context, RecyclerView.HORIZONTAL, false
        )

        binding.chatReactions.adapter = reactionsAdapter
    }

    fun bind(message: BulletinMessage) {
        val user = message.user
        binding.chatUserIcon.bind(user?.picture, LogoSize.Medium)

        val userTitle = user?.fullName ?: ""
        // With fullName "Ann" and text "hi", this yields "Ann: hi", and the span 0..4 covers
        // "Ann:". With no user the name is empty, so only the colon is bold.
        val text = "$userTitle: ${message.text}"
        // Bold the user name together with the following colon
        val string = SpannableString(text).apply {
            setSpan(
                StyleSpan(Typeface.BOLD), 0, userTitle.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.chatMessage.text = string
        reactionsAdapter.setData(message.reactions)
    }

    private class ReactionItem(val reaction: BulletinChatReaction, @DrawableRes val iconResId: Int)

    private class ReactionsAdapter : RecyclerView.Adapter<ReactionViewHolder>() {

        private val items = mutableListOf<ReactionItem>()

        @SuppressLint("NotifyDataSetChanged")
        fun setData(reactions: List<BulletinChatReaction>) {
            // Reactions whose kind MessageReaction.find does not recognise are dropped, so the
            // strip can show fewer entries than the message has.
            val newItems = reactions.mapNotNull { reaction ->
                MessageReaction.find(reaction.kind)?.let { sample ->
                    ReactionItem(reaction, sample.iconResId)
                }
            }

            // The list is replaced and the whole strip redrawn only when the mapped list differs
            // from the current one.
            if (items != newItems) {
                items.clear()
                items.addAll(newItems)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
            val binding = BhItemChatReactionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )

            return ReactionViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    private class ReactionViewHolder(val binding: BhItemChatReactionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ReactionItem) {
            binding.reactionIcon.setImageResource(item.iconResId)
            binding.reactionCount.text = item.reaction.size.toString()
            binding.reactionCount.isActivated = item.reaction.highlight
        }
    }

    interface Callback {
        fun onItemPressed(position: Int)
        fun onItemLongPressed(position: Int)
    }
}
