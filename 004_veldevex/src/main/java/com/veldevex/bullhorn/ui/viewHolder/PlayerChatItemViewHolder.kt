/*
 * Displays one chat message row: the sender's picture, the message text prefixed by the bold
 * sender name, and a horizontal strip of reaction counts. Taps and long presses on the row, and
 * long presses on the reaction strip, go to the Callback with the holder's current adapter
 * position. A nested ReactionsAdapter keeps its own list of the reactions that resolve to a known
 * icon, and bind replaces that list for each message.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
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
import com.veldevex.bullhorn.utils.ImageUtils

/**
 * The binding defaults to a fresh inflation into parent, so callers normally pass only parent and
 * callback.
 */
class PlayerChatItemViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    private val binding: BhItemPlayerChatBinding =
        BhItemPlayerChatBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) : RecyclerView.ViewHolder(binding.root) {

    interface Callback {
        fun onItemPressed(position: Int)
        fun onItemLongPressed(position: Int)
    }

    private val reactionsAdapter = ReactionsAdapter()

    init {
        // bindingAdapterPosition is read when the event fires, so a recycled holder reports the
        // position of the message it currently shows; it can be RecyclerView.NO_POSITION while the
        // item is being removed.
        binding.chatRoot.setOnClickListener { callback.onItemPressed(bindingAdapterPosition) }
        binding.chatRoot.setOnLongClickListener {
            callback.onItemLongPressed(bindingAdapterPosition)
            true
        }
        // Long presses on the reaction strip go to the same callback as the row itself, and
        // returning true marks them handled.
        binding.chatReactions.setOnLongClickListener {
            callback.onItemLongPressed(bindingAdapterPosition)
            true
        }
        binding.chatReactions.layoutManager =
            LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        binding.chatReactions.adapter = reactionsAdapter
    }

    fun bind(message: BulletinMessage) {
        ImageUtils.loadImage(binding.chatUserIcon, message.user?.profilePicture)

        // A missing user gives an empty title, so the text starts with ": " and the bold span
        // covers only the colon.
        val title = message.user?.fullName.orEmpty()
        val t = "$title: ${message.text}"

        // Bold the user name together with the following colon
        binding.chatMessage.text = SpannableString(t).apply {
            // The end index title.length + 1 takes in the colon; for a name "Sam" and text "hi",
            // the string "Sam: hi" is bold over indices 0 to 4, which is "Sam:".
            setSpan(StyleSpan(Typeface.BOLD), 0, title.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        reactionsAdapter.setData(message.reactions)
    }

    private class ReactionItem(
        val reaction: BulletinChatReaction,
        @DrawableRes val iconResId: Int
    )

    /**
     * Holds the reaction items for a single message row; setData swaps the whole list and redraws
     * it.
     */
    private class ReactionsAdapter : RecyclerView.Adapter<ReactionViewHolder>() {

        private val items = mutableListOf<ReactionItem>()

        fun setData(reactions: List<BulletinChatReaction>) {
            // Reactions whose kind MessageReaction.find does not resolve are dropped, so the strip
            // can show fewer entries than the message has.
            val newItems = reactions.mapNotNull { item ->
                MessageReaction.find(item.kind)?.let {
                    ReactionItem(item, it.iconResId)
                }
            }
            // ReactionItem does not override equals, so freshly built items never equal the old
            // ones and this check skips the refresh only when both lists are empty.
            if (items != newItems) {
                items.clear()
                items.addAll(newItems)
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
            return ReactionViewHolder(
                BhItemChatReactionBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    private class ReactionViewHolder(
        val binding: BhItemChatReactionBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ReactionItem) {
            binding.reactionIcon.setImageResource(item.iconResId)
            // The count shows the reaction's size, and highlight toggles the activated state of
            // the count view.
            binding.reactionCount.text = item.reaction.size.toString()
            binding.reactionCount.isActivated = item.reaction.highlight
        }
    }
}
