/*
 * Shows bulletin questions in a RecyclerView and maps row taps, which arrive as adapter positions,
 * back to question objects for the host's Callback. setData copies questions into the adapter's
 * own list, and both binding and the tap lookups in itemCallback read that list.
 */
package com.veldevex.bullhorn.ui.fragment.player.questions

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.viewHolder.PlayerQuestionItemViewHolder

class PlayerQuestionsAdapter(callback: Callback): RecyclerView.Adapter<PlayerQuestionItemViewHolder>() {

    interface Callback {
        fun onItemPressed(question: BulletinQuestion)
        fun onLikePressed(question: BulletinQuestion)
        fun onTimePressed(question: BulletinQuestion)
    }

    private val items: MutableList<BulletinQuestion> = mutableListOf()
    /**
     * Every view holder shares this one callback. getOrNull ignores a position outside 0 until
     * items.size, such as a negative one, instead of throwing.
     */
    private val itemCallback = object : PlayerQuestionItemViewHolder.Callback {
        override fun onItemPressed(position: Int) {
            items.getOrNull(position)?.let {
                callback.onItemPressed(it)
            }
        }

        override fun onLikePressed(position: Int) {
            items.getOrNull(position)?.let {
                callback.onLikePressed(it)
            }
        }

        override fun onTimePressed(position: Int) {
            items.getOrNull(position)?.let {
                callback.onTimePressed(it)
            }
        }
    }

    fun setData(questions: List<BulletinQuestion>?) {
        // A null list counts as empty, so setData(null) clears an adapter that has rows.
        val newItems = questions ?: mutableListOf()
        // List equality compares element by element, so a new list of equal questions in the same
        // order skips the clear and the full refresh.
        if (items != newItems) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerQuestionItemViewHolder {
        return PlayerQuestionItemViewHolder(parent, itemCallback)
    }

    override fun onBindViewHolder(holder: PlayerQuestionItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
