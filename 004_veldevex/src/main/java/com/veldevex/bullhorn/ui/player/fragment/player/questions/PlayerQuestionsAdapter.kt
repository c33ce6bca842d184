/*
 * Shows bulletin questions in a RecyclerView and turns the row taps that view holders report by
 * position into callbacks carrying the matching BulletinQuestion. The adapter keeps its own copy
 * of the questions, which setData replaces as a whole.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.questions

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.viewHolder.PlayerQuestionItemViewHolder

internal class PlayerQuestionsAdapter(callback: Callback) : RecyclerView.Adapter<PlayerQuestionItemViewHolder>() {

    private val items = mutableListOf<BulletinQuestion>()

    /**
     * All view holders share this object. A position outside the current list, such as one
     * reported after the data changed, is dropped instead of throwing.
     */
    private val itemCallback = object : PlayerQuestionItemViewHolder.Callback {
        override fun onItemPressed(position: Int) {
            items.getOrNull(position)?.let(callback::onItemPressed)
        }

        override fun onLikePressed(position: Int) {
            items.getOrNull(position)?.let(callback::onLikePressed)
        }

        override fun onTimePressed(position: Int) {
            items.getOrNull(position)?.let(callback::onTimePressed)
        }
    }

    /**
     * Null counts as an empty list. An unchanged list, compared element by element, causes no
     * redraw.
     */
    fun setData(questions: List<BulletinQuestion>?) {
        val newItems = questions.orEmpty()

        if (items != newItems) {
            items.clear()
            items += newItems
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlayerQuestionItemViewHolder(parent, itemCallback)

    override fun onBindViewHolder(holder: PlayerQuestionItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    interface Callback {
        fun onItemPressed(question: BulletinQuestion)
        fun onLikePressed(question: BulletinQuestion)
        fun onTimePressed(question: BulletinQuestion)
    }
}
