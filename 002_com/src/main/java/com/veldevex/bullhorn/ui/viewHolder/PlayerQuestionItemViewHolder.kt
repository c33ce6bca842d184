/*
 * Binds one question: the asker's avatar and name, the like count, whether the user liked it, and
 * the question text. Answered questions also get an answered mark and the answer time. Presses on
 * the row, the like button and the answer time go to the Callback with the holder's adapter
 * position.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemPlayerQuestionBinding
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.DateTimeUtils

class PlayerQuestionItemViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    private val binding: BhItemPlayerQuestionBinding = BhItemPlayerQuestionBinding.inflate(
        LayoutInflater.from(parent.context), parent, false
    ),
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        private const val TIME_FORMAT = "h:M:S"
    }

    init {
        binding.questionRoot.setOnClickListener {
            callback.onItemPressed(bindingAdapterPosition)
        }

        binding.questionLikeBtn.setOnClickListener {
            callback.onLikePressed(bindingAdapterPosition)
        }

        // The time view has its own listener, so tapping the time reports onTimePressed rather
        // than onItemPressed.
        binding.questionAnsweredTime.setOnClickListener {
            callback.onTimePressed(bindingAdapterPosition)
        }
    }

    fun bind(question: BulletinQuestion) {
        binding.root.isActivated = question.isAnswered

        val user = question.user
        binding.questionUserIcon.bind(user?.picture, LogoSize.Medium)
        binding.questionUserTitle.text = question.user?.fullName

        binding.questionLikeIcon.isActivated = question.isUserLiked
        binding.questionLikeValue.text = question.likes.toString()

        binding.questionText.text = question.text

        // Both branches set visibility because holders are recycled. Without the else, a row
        // reused from an answered question would keep its answered mark and time.
        if (question.isAnswered) {
            binding.questionAnswered.setVisible()
            binding.questionAnsweredTime.setVisible()
            binding.questionAnsweredTime.text =
                DateTimeUtils.formatTime(question.answeredAt.toLong(), TIME_FORMAT)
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
}
