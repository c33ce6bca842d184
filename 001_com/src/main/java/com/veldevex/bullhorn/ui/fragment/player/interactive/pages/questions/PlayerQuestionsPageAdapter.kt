/*
 * Adapter that keeps its own copy of the questions list and turns a view holder's position-based
 * taps back into BulletinQuestion objects for the outer Callback. setData replaces that copy, and
 * onBindViewHolder reads from it.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages.questions

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.viewHolder.PlayerQuestionItemViewHolder

class PlayerQuestionsPageAdapter(
    callback: Callback
) : RecyclerView.Adapter<PlayerQuestionItemViewHolder>() {

    interface Callback {
        fun onItemPressed(question: BulletinQuestion)
        fun onLikePressed(question: BulletinQuestion)
    }

    private val items = mutableListOf<BulletinQuestion>()
    /**
     * One callback instance is shared by every holder; positions are resolved with getOrNull, so a
     * stale position past the end of the list is ignored instead of throwing.
     */
    private val itemCallback = object : PlayerQuestionItemViewHolder.Callback {
        override fun onItemPressed(position: Int) {
            items.getOrNull(position)?.let { question ->
                callback.onItemPressed(question)
            }
        }

        override fun onLikePressed(position: Int) {
            items.getOrNull(position)?.let { question ->
                callback.onLikePressed(question)
            }
        }
    }

    /**
     * Null counts as an empty list. The copy is replaced and everything rebound only when the new
     * list differs by equals, so re-sending an equal list triggers no rebind.
     */
    fun setData(questions: List<BulletinQuestion>?) {
        val newItems = questions ?: mutableListOf()

        if (items != newItems) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerQuestionItemViewHolder =
        PlayerQuestionItemViewHolder(parent, itemCallback)

    override fun onBindViewHolder(holder: PlayerQuestionItemViewHolder, position: Int) =
        holder.bind(items[position])

    override fun getItemCount(): Int = items.size
}
