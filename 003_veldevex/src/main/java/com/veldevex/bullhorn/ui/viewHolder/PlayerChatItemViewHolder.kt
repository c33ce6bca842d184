/*
 * Shows one chat message in a RecyclerView row: the sender's picture, the text with the sender's
 * name in bold, and a horizontal strip of reaction counts. Click handlers are wired once at
 * creation and report the row's position to the Callback. bind() fills the views and passes the
 * reactions to a nested adapter, which pairs each one with an icon resource.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.ItemChatReactionBinding
import com.veldevex.bullhorn.databinding.ItemPlayerChatBinding
import com.veldevex.bullhorn.domain.player.model.BulletinChatReaction
import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.player.model.MessageReaction
import com.veldevex.bullhorn.utils.ImageUtils

class PlayerChatItemViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    private val binding: ItemPlayerChatBinding = ItemPlayerChatBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Created once per row and kept across binds; each bind only replaces its data, so recycling
     * the row does not rebuild the nested list.
     */
    private val reactionsAdapter = ReactionsAdapter()

    init {
        // The position is read when the tap happens, not stored at bind time, so it follows moves
        // of the row; it can be RecyclerView.NO_POSITION if the row is no longer bound.
        binding.chatRoot.setOnClickListener { callback.onItemPressed(bindingAdapterPosition) }
        binding.chatRoot.setOnLongClickListener { callback.onItemLongPressed(bindingAdapterPosition); true }

        // The reactions strip gets the same long-press handling as the row, so holding on the
        // reactions also reports the message.
        binding.chatReactions.setOnLongClickListener { callback.onItemLongPressed(bindingAdapterPosition); true }
        binding.chatReactions.layoutManager =
            LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
        binding.chatReactions.adapter = reactionsAdapter
    }

    fun bind(message: BulletinMessage) {
        ImageUtils.loadImage(binding.chatUserIcon, message.user?.profilePicture)
        val userName = (message.user?.fullName ?: "")
        val text = "$userName: ${message.text}"
        // Bold the user name together with the following colon
        binding.chatMessage.text = SpannableString(text).apply {
            // The span ends at userName.length + 1 to include the colon: "Ann" gives "Ann: hi",
            // with indexes 0 to 4 bold, which is "Ann:". With no user the name is empty and only
            // the leading colon is bold.
            setSpan(StyleSpan(Typeface.BOLD), 0, userName.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        reactionsAdapter.setData(message.reactions)
    }

    private class ReactionsAdapter : RecyclerView.Adapter<ReactionViewHolder>() {

        private val items = mutableListOf<ReactionItem>()

        fun setData(reactions: List<BulletinChatReaction>) {
            // Reactions whose kind has no MessageReaction match are dropped, so the strip can show
            // fewer entries than message.reactions holds.
            val newItems = reactions.mapNotNull { reaction ->
                MessageReaction.find(reaction.kind)?.let { icon -> ReactionItem(reaction, icon.iconResId) }
            }
            if (items != newItems) {
                items.clear()
                items.addAll(newItems)
                // Redraws every reaction row at once, with no per-item change events.
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
            return ReactionViewHolder(
                ItemChatReactionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }

        override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    private class ReactionViewHolder(val binding: ItemChatReactionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ReactionItem) {
            binding.reactionIcon.setImageResource(item.iconResId)
            // The count shown is the reaction's size, and highlighted reactions put the count view
            // into the activated state.
            binding.reactionCount.text = item.reaction.size.toString()
            binding.reactionCount.isActivated = item.reaction.highlight
        }
    }

    private class ReactionItem(val reaction: BulletinChatReaction, val iconResId: Int)

    interface Callback {
        fun onItemPressed(position: Int)
        fun onItemLongPressed(position: Int)
    }
}
