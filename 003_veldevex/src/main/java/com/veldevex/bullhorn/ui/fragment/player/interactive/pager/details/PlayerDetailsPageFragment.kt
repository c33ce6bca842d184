/*
 * Shows the details of the post that is currently playing: the author, title, recording date, live
 * schedule block and description. The view model's state is observed once the view exists. Each
 * state is stored in `post` so the author and remind click handlers can pass it to the shared post
 * callback, and then the views are redrawn. If a state has no post, the views keep whatever they
 * last showed.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pager.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.PlayerIntDetailsPageBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.utils.PostUiUtils
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

class PlayerDetailsPageFragment : Fragment() {

    private lateinit var binding: PlayerIntDetailsPageBinding

    private val viewModel: PlayerDetailsPageViewModel by viewModels { PlayerDetailsPageViewModel.Factory }

    /**
     * Lazy, so `requireActivity` runs only on first use, after the fragment is attached; the host
     * must be an `AppCompatActivity` or the cast throws.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireActivity() as AppCompatActivity)
    }

    /**
     * Holds the post from the latest render; while it is null, both click handlers do nothing.
     */
    private var post: Post? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerIntDetailsPageBinding.inflate(layoutInflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        binding.postUser.setOnClickListener {
            // The host activity is asked to finish before the post, if any, is handed to the
            // callback.
            requireActivity().finish()
            post?.let { postCallback.onPostUserPressed(it) }
        }
        binding.postScheduleRemindBtn.setOnClickListener {
            post?.let { postCallback.onPostRemindPressed(it) }
        }

        // Tied to `viewLifecycleOwner`, so `render` only touches `binding` while the view exists.
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
    }

    private fun render(state: PlayerDetailsPageUi) {
        // Set even when the state has no post, which disables the click handlers without clearing
        // the views.
        post = state.post

        state.post?.let { post ->
            binding.postUserLogo.bind(post.user, post.mediaType)
            binding.postUserTitle.setText(post.author)

            binding.postTitle.setText(post.title)

            binding.postDate.also {
                // Only recordings show a publish date; every other media type hides it.
                if (post.mediaType.isRecording()) {
                    setVisible(it)
                    it.setText(PostUiUtils.formatPublishDate(it.context, post))
                } else {
                    setGone(it)
                }
            }

            if (post.mediaType.isScheduled()) {
                setVisible(binding.postSchedule)

                // The remind button's activated state mirrors the post's reminded flag.
                binding.postScheduleRemindBtn.isActivated = post.base.isReminded
                // With no scheduled time, only the "coming" view shows; with a time, the relative
                // text from `player_live_in` and the absolute date are shown instead.
                if (post.base.scheduledAt == null) {
                    setVisible(binding.postScheduleComing)
                    setGone(binding.postSchedulePast)
                    setGone(binding.postScheduleDate)
                } else {
                    setGone(binding.postScheduleComing)
                    setVisible(binding.postSchedulePast)
                    setVisible(binding.postScheduleDate)

                    binding.postSchedulePast.setText(
                        getString(
                            R.string.player_live_in,
                            PostUiUtils.liveScheduledIn(requireContext(), post.base.scheduledAt)
                        )
                    )
                    binding.postScheduleDate.setText(PostUiUtils.liveScheduledAt(post.base.scheduledAt))
                }
            } else {
                setGone(binding.postSchedule)
            }

            binding.postDescription.setText(post.base.description)
        }
    }

}
