/*
 * Shows a fixed list of reactions, highlights the one whose key matches selectedKey, and reports
 * taps through Callback. Each holder sets its click listener once and looks up the reaction by its
 * current adapter position at tap time, so taps stay correct after the holder is rebound.
 */
package com.veldevex.bullhorn.ui.bottom.reactions

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhItemDialogReactionBinding
import com.veldevex.bullhorn.domain.player.model.MessageReaction

class ReactionsAdapter(
    private val reactions: List<MessageReaction>,
    private val selectedKey: String?,
    private val callback: Callback
) : RecyclerView.Adapter<ReactionsAdapter.ReactionViewHolder>() {

    fun interface Callback {
        fun onItemPressed(reaction: MessageReaction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionViewHolder {
        val binding =
            BhItemDialogReactionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReactionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ReactionViewHolder, position: Int) {
        holder.bind(reactions[position])
    }

    override fun getItemCount(): Int = reactions.size

    inner class ReactionViewHolder(
        val binding: BhItemDialogReactionBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                onItemPressed(bindingAdapterPosition)
            }
        }

        fun bind(reaction: MessageReaction) {
            val isSelected = reaction.key == selectedKey
            if (isSelected) {
                itemView.setBackgroundResource(R.drawable.bh_reaction_selected_bg)
            } else {
                // Cleared explicitly because a recycled holder may still carry the highlight from
                // a selected item it showed before.
                itemView.background = null
            }
            binding.reactionIcon.setImageResource(reaction.iconResId)
        }
    }

    private fun onItemPressed(position: Int) {
        // Indexes the same list used in onBindViewHolder, so the callback receives the reaction
        // shown at that position.
        val reaction = reactions[position]
        callback.onItemPressed(reaction)
    }

}
