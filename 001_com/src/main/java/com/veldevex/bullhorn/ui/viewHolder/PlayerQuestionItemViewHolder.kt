/*
 * List row for an audience question that shows its author, text, like count and, once the question
 * is answered, the answer time. Clicks on the row, the like button and the time label each send
 * bindingAdapterPosition to a separate Callback method. bind fills every view from a
 * BulletinQuestion, and the row's activated state follows whether the question is answered.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.ImageUtils
import com.telvovia.commonlib.utils.DateTimeUtils
import kotlinx.android.synthetic.main.item_player_question.view.*

class PlayerQuestionItemViewHolder(parent: ViewGroup, val callback: Callback) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_player_question, parent, false)
    ) {

    companion object {
        private const val TIME_FORMAT = "h:M:S"
    }

    interface Callback {
        fun onItemPressed(position: Int)
        fun onTimePressed(position: Int)
        fun onLikePressed(position: Int)
    }

    init {
        itemView.question_root.setOnClickListener {
            callback.onItemPressed(bindingAdapterPosition)
        }
        itemView.question_like_btn.setOnClickListener {
            callback.onLikePressed(bindingAdapterPosition)
        }
        itemView.question_answered_time.setOnClickListener {
            // The time label can only be clicked while it is visible, which happens only for
            // answered questions.
            callback.onTimePressed(bindingAdapterPosition)
        }
    }

    fun bind(question: BulletinQuestion) {
        itemView.isActivated = question.isAnswered

        ImageUtils.loadImage(itemView.question_user_icon, question.user?.profilePicture)
        itemView.question_user_title.text = question.user?.fullName
        itemView.question_like_icon.isActivated = question.isUserLiked
        itemView.question_like_value.text = question.likes.toString()
        itemView.question_text.text = question.text

        // Both branches set visibility because holders are reused; without the else, a row
        // recycled from an answered question would keep showing the answer label and time.
        if (question.isAnswered) {
            itemView.question_answered.setVisible()
            itemView.question_answered_time.setVisible()
            itemView.question_answered_time.text =
                DateTimeUtils.formatTime(question.answeredAt, TIME_FORMAT)
        } else {
            itemView.question_answered.setGone()
            itemView.question_answered_time.setGone()
        }
    }
}
