/*
 * Shows one bulletin question as a RecyclerView row and passes taps on the row, the like button
 * and the answered time to a Callback, identified by adapter position. The constructor inflates
 * the layout unless a binding is passed in. The init block wires the click listeners once for each
 * holder, and bind refreshes every view from a BulletinQuestion each time the holder is reused.
 * The answered flag sets the root's activated state and decides whether the answered label and
 * time are shown.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.databinding.BhItemPlayerQuestionBinding
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.ImageUtils

internal class PlayerQuestionItemViewHolder(
    parent: ViewGroup,
    val callback: Callback,
    private val binding: BhItemPlayerQuestionBinding = BhItemPlayerQuestionBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    )
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Each method gets the position read at tap time through bindingAdapterPosition, so the
     * implementer looks up the item itself. That value is RecyclerView.NO_POSITION when the holder
     * is no longer bound.
     */
    interface Callback {
        fun onItemPressed(position: Int)
        fun onTimePressed(position: Int)
        fun onLikePressed(position: Int)
    }

    companion object {
        private const val TIME_FORMAT = "h:M:S"
    }

    /**
     * The listeners are set here rather than in bind, so rebinding to another question does not
     * create new ones. Only the position is read fresh on each tap.
     */
    init {
        binding.run {
            questionRoot.setOnClickListener {
                callback.onItemPressed(bindingAdapterPosition)
            }
            questionLikeBtn.setOnClickListener {
                callback.onLikePressed(bindingAdapterPosition)
            }
            // This tap can only happen for answered questions, because bind hides the time view
            // otherwise.
            questionAnsweredTime.setOnClickListener {
                callback.onTimePressed(bindingAdapterPosition)
            }
        }
    }

    fun bind(question: BulletinQuestion) {
        binding.run {
            root.isActivated = question.isAnswered
            // A question without a user passes a null picture here, and the title below is set to
            // null.
            ImageUtils.loadImage(
                questionUserIcon,
                question.user?.profilePicture
            )
            questionUserTitle.text = question.user?.fullName
            questionLikeIcon.isActivated = question.isUserLiked
            questionLikeValue.text = question.likes.toString()
            questionText.text = question.text
            // Both branches set visibility because recycled holders keep the previous state.
            // Without the else branch, an answered question's time would stay visible on an
            // unanswered row.
            if (question.isAnswered) {
                questionAnswered.setVisible()
                questionAnsweredTime.run {
                    setVisible()
                    text = DateTimeUtils.formatTime(question.answeredAt, TIME_FORMAT)
                }
            } else {
                questionAnswered.setGone()
                questionAnsweredTime.setGone()
            }
        }
    }

}
