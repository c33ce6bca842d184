/*
 * A RecyclerView adapter that shows a fixed list of MessageReaction icons and reports taps through
 * Callback. It highlights the reaction whose key equals selectedKey. Both the list and selectedKey
 * are fixed at construction. Each holder sets its click listener once, when it is created. A click
 * looks up the reaction by the holder's current position and passes it to the callback.
 */
package com.veldevex.bullhorn.ui.bottom.reactions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.MessageReaction

class ReactionsAdapter constructor(
    private val reactions: List<MessageReaction>,
    private val selectedKey: String?,
    private val callback: Callback
) : RecyclerView.Adapter<ReactionsAdapter.ReactionViewHolder>() {

    interface Callback {

        fun onItemPressed(reaction: MessageReaction)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReactionsAdapter.ReactionViewHolder {
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_dialog_reaction, parent, false)

        return ReactionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ReactionsAdapter.ReactionViewHolder, position: Int) {
        holder.bind(reactions[position])
    }

    override fun getItemCount() = reactions.size

    private fun onItemPressed(position: Int) {
        callback.onItemPressed(reactions[position])
    }

    inner class ReactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener {
                // The position is read when the click happens, not when the item is bound, so a
                // recycled holder reports the item it shows now.
                onItemPressed(bindingAdapterPosition)
            }
        }

        fun bind(reaction: MessageReaction) {
            // When selectedKey is null, no row matches unless a reaction's key is also null.
            val isSelected = reaction.key == selectedKey
            itemView.apply {
                // Both branches set the background because holders are reused: without the else, a
                // reused view would keep the highlight from the item it showed before.
                if (isSelected) {
                    setBackgroundResource(R.drawable.reaction_selected_bg)
                } else {
                    background = null
                }
            }

            itemView
                .findViewById<AppCompatImageView>(R.id.reaction_icon)
                .setImageResource(reaction.iconResId)
        }
    }
}
