/*
 * Shows the details page for one post and keeps it in step with a view model's uiState. Each new
 * state goes through render, which fills the author, title, date, schedule and description views.
 * render also stores the post in a field. The click listeners, which are set once the view exists,
 * read that field and pass it to a PostCallback. Until a state with a post has been rendered, the
 * clicks do nothing.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pager.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.UserLogoView

class PlayerDetailsPageFragment : Fragment() {
    /**
     * The view model comes from PlayerDetailsPageViewModel.Factory and is scoped to this fragment.
     */
    private val viewModel: PlayerDetailsPageViewModel by viewModels(
        factoryProducer = { PlayerDetailsPageViewModel.Factory },
    )

    /**
     * This is lazy, so the activity is looked up only on the first click. The cast fails if the
     * host is not an AppCompatActivity.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireActivity() as AppCompatActivity)
    }

    /**
     * Holds the last post that was rendered. It is null before the first post arrives.
     */
    private var post: Post? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.player_int_details_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Finishes the host activity first and then passes the post author to the callback.
        requireView().findViewById<LinearLayout>(R.id.post_user).setOnClickListener {
            requireActivity().finish()
            post?.let { postCallback.onPostUserPressed(it) }
        }
        requireView().findViewById<AppCompatImageView>(R.id.post_schedule_remind_btn).setOnClickListener {
            post?.let { postCallback.onPostRemindPressed(it) }
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // requireView calls in render have a view to work on.
        viewModel.uiState.observe(viewLifecycleOwner) {
            render(it)
        }
    }

    private fun render(state: PlayerDetailsPageUi) {
        val post = state.post
        // The field is updated even when the post is null, so clicks stop acting on the earlier
        // post. The views, however, keep whatever they last showed.
        this.post = post
        if (post != null) {
            requireView().findViewById<UserLogoView>(R.id.post_user_logo).bind(post.user, post.mediaType)
            requireView().findViewById<AppCompatTextView>(R.id.post_user_title).text = post.user.fullName
            requireView().findViewById<AppCompatTextView>(R.id.post_title).text = post.title

            val dateView = requireView().findViewById<AppCompatTextView>(R.id.post_date)
            // The publish date is shown only when the media type is a recording. For any other
            // type it is hidden.
            if (post.mediaType.isRecording) {
                dateView.setVisible()
                dateView.text = PostUiUtils.formatPublishDate(dateView.context, post)
            } else {
                dateView.setGone()
            }
            
            // The schedule block appears only for Schedule posts. The remind button's activated
            // state mirrors isReminded.
            if (post.mediaType == PostMediaType.Schedule) {
                val scheduleView = requireView().findViewById<ConstraintLayout>(R.id.post_schedule)!!
                scheduleView.setVisible()
                requireView().findViewById<AppCompatImageView>(R.id.post_schedule_remind_btn).isActivated = post.isReminded
                // With no scheduled time, only the coming label shows. Otherwise the page shows
                // the time until going live, inside the player_live_in string, and the scheduled
                // date itself.
                if (post.scheduledAt == null) {
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_coming).setVisible()
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_past).setGone()
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_date).setGone()
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_coming).setGone()
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_past).setVisible()
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_past).text =
                        getString(
                            R.string.player_live_in,
                            PostUiUtils.liveScheduledIn(requireContext(), post.scheduledAt)
                        )
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_date).setVisible()
                    requireView().findViewById<AppCompatTextView>(R.id.post_schedule_date).text =
                        PostUiUtils.liveScheduledAt(post.scheduledAt)
                }
            } else {
                // For posts that are not scheduled, the block is hidden so that it does not stay
                // visible from an earlier render.
                val scheduleView = requireView().findViewById<ConstraintLayout>(R.id.post_schedule)!!
                scheduleView.setGone()
            }

            // The description is set for every post type.
            requireView().findViewById<AppCompatTextView>(R.id.post_description).text = post.description
        }
    }


}
