/*
 * Shows the details of the player's current post: author logo and name, title, description and,
 * for scheduled posts, a schedule block. It observes the activity-scoped details view model and
 * caches the latest post from each state in a field. The author and remind click listeners act on
 * that cached post and do nothing until a post has arrived. Rendering sets every shown field from
 * the post each time, so the views keep their last values when a state carries no post.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.UserLogoView

class PlayerDetailsPageFragment: Fragment() {
    /**
     * Scoped to the activity, so fragments in the same activity share this instance and its state.
     */
    private val viewModel: PlayerDetailsPageViewModel by activityViewModels { PlayerDetailsPageViewModel.Factory }

    /**
     * Lazy because requireActivity fails before the fragment is attached; the cast assumes the
     * host is an AppCompatActivity.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(
            activity = requireActivity() as AppCompatActivity
        )
    }

    private var post: Post? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.player_int_details_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.post_user).setOnClickListener {
            post?.let { postCallback.onPostUserPressed(it) }
        }

        requireView().findViewById<AppCompatImageView>(R.id.post_schedule_remind_btn).setOnClickListener {
            post?.let {
                postCallback.onPostRemindPressed(it)
            }
        }

        // Observing with the view lifecycle stops updates once the view is destroyed, so render
        // never runs without a view.
        viewModel.uiState.observe(viewLifecycleOwner) {
            render(it)
        }
    }

    private fun render(state: PlayerDetailsPageUi) {
        // Stored even when null, which makes both click handlers do nothing.
        post = state.post

        state.post?.let { post ->
            requireView().findViewById<UserLogoView>(R.id.post_user_logo).bind(post.user, postType = post.mediaType)
            requireView().findViewById<AppCompatTextView>(R.id.post_user_title).text = post.user.fullName
            requireView().findViewById<AppCompatTextView>(R.id.post_title).text = post.title

            if (post.mediaType == PostMediaType.Schedule) {
                requireView().findViewById<ConstraintLayout>(R.id.post_schedule).setVisible()
                requireView().findViewById<AppCompatImageView>(R.id.post_schedule_remind_btn).apply {
                    // The remind icon tint follows isReminded: text_colour when set, text_primary
                    // otherwise.
                    setColorFilter(ContextCompat.getColor(requireContext(), if (post.isReminded) R.color.text_colour else R.color.text_primary))
                }

                // With no scheduled time, only the coming label shows. With a time, the past label
                // holds the relative live-in text and the date label holds the absolute time.
                if (post.scheduledAt == null) {
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_coming).setVisible()
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_past).setGone()
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_date).setGone()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_coming).setGone()
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_past).apply {
                        setVisible()
                        text = getString(R.string.player_live_in, PostUiUtils.liveScheduledIn(requireContext(), post.scheduledAt))
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_date).apply {
                        setVisible()
                        text = PostUiUtils.liveScheduledAt(post.scheduledAt)
                    }
                }
            } else {
                // Non-schedule posts hide the whole block, so schedule views left from an earlier
                // post don't show.
                requireView().findViewById<ConstraintLayout>(R.id.post_schedule).setGone()
            }

            requireView().findViewById<AppCompatTextView>(R.id.post_description).text = post.description
        }
    }
}
