/*
 * Shows one audience question in a RecyclerView row: the author's picture and name, the text, the
 * like count and, for answered questions, an answered label with a formatted time. Taps on the
 * row, the like button and the answered time are wired once at creation and report the position at
 * tap time to the Callback. bind() only fills the views.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.veldevex.bullhorn.databinding.ItemPlayerQuestionBinding
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.ImageUtils

class PlayerQuestionItemViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    private val binding: ItemPlayerQuestionBinding = ItemPlayerQuestionBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    )
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.questionRoot.setOnClickListener { callback.onItemPressed(bindingAdapterPosition) }
        binding.questionLikeBtn.setOnClickListener { callback.onLikePressed(bindingAdapterPosition) }
        binding.questionAnsweredTime.setOnClickListener { callback.onTimePressed(bindingAdapterPosition) }
    }

    fun bind(question: BulletinQuestion) {
        // The activated state marks the whole row for answered questions and the like icon for
        // questions the user liked.
        binding.root.isActivated = question.isAnswered

        ImageUtils.loadImage(binding.questionUserIcon, question.user?.profilePicture)
        binding.questionUserTitle.text = question.user?.fullName
        binding.questionLikeIcon.isActivated = question.isUserLiked
        binding.questionLikeValue.text = question.likes.toString()
        binding.questionText.text = question.text

        // Both branches set visibility because rows are recycled: without the else, a row reused
        // from an answered question would keep showing the label and time.
        if (question.isAnswered) {
            binding.questionAnswered.setVisible()
            binding.questionAnsweredTime.setVisible()
            binding.questionAnsweredTime.text = DateTimeUtils.formatTime(question.answeredAt, TIME_FORMAT)
        } else {
            binding.questionAnswered.setGone()
            binding.questionAnsweredTime.setGone()
        }
    }

    interface Callback {
        fun onItemPressed(position: Int)
        fun onTimePressed(position: Int)
        fun onLikePressed(position: Int)
    }

    companion object {
        private const val TIME_FORMAT = "h:M:S"
    }
}
