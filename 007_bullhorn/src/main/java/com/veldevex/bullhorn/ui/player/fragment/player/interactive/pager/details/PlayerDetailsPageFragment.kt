/*
 * Shows one post's details inside the interactive player pager: the ViewModel's uiState LiveData
 * drives render, which fills the author, title, date, schedule block and description. The last
 * rendered post is kept in a field so the user and remind click handlers can pass it to a
 * PostCallback. Before the first state arrives, or while the state holds no post, those clicks
 * forward nothing.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.interactive.pager.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhPlayerIntDetailsPageBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.base.BaseActivity
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.mapper.PostUiUtils
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible

internal class PlayerDetailsPageFragment : Fragment() {

    private lateinit var binding: BhPlayerIntDetailsPageBinding

    private var post: Post? = null

    private val viewModel: PlayerDetailsPageViewModel by viewModels { PlayerDetailsPageViewModel.Factory }

    /**
     * Built on first use, which is the first click, so the fragment is attached by then; the host
     * activity must be a BaseActivity for the cast.
     */
    private val postCallback: PostCallback by lazy {
        PostCallbackFactory.create(requireActivity() as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BhPlayerIntDetailsPageBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.postUser.setOnClickListener {
            // The host activity is finished before the user press is forwarded; with no post yet,
            // only the finish happens.
            requireActivity().finish()
            post?.also(postCallback::onPostUserPressed)
        }

        binding.postScheduleRemindBtn.setOnClickListener {
            post?.also(postCallback::onPostRemindPressed)
        }

        viewModel.uiState.observe(viewLifecycleOwner) {
            render(it)
        }
    }

    /**
     * Called for every uiState emission, so each branch sets visibility both ways, because views
     * are reused between states.
     */
    private fun render(state: PlayerDetailsPageUi) {
        // Stored even when null, so the click handlers stop forwarding; the views themselves keep
        // whatever the previous post showed.
        post = state.post

        state.post?.apply {

            binding.postUserLogo.bind(user.picture, LogoSize.Medium)
            binding.postUserTitle.setText(author)
            binding.postTitle.setText(title)

            // The publish date appears only for recordings and is hidden for every other media
            // type.
            binding.postDate.also { m ->
                if (mediaType.isRecording()) {
                    m.setVisible()
                    m.text = PostUiUtils.formatPublishDate(m.context, this)
                } else {
                    m.setGone()
                }
            }

            if (mediaType.isScheduled()) {
                binding.postSchedule.setVisible()

                // The activated state shows whether a reminder is already set for this scheduled
                // post.
                binding.postScheduleRemindBtn.isActivated = base.isReminded

                // Without a scheduled time only the "coming" label is shown
                if (base.scheduledAt == null) {
                    binding.postScheduleComing.setVisible()

                    binding.postSchedulePast.setGone()
                    binding.postScheduleDate.setGone()
                } else {
                    binding.postScheduleComing.setGone()

                    binding.postSchedulePast.setVisible()
                    // Relative "live in" text and the absolute date below both come from the same
                    // scheduledAt value.
                    binding.postSchedulePast.text = getString(
                        R.string.bh_player_live_in,
                        PostUiUtils.liveScheduledIn(requireContext(), base.scheduledAt!!)
                    )

                    binding.postScheduleDate.setVisible()
                    binding.postScheduleDate.text = PostUiUtils.liveScheduledAt(base.scheduledAt!!)
                }
            } else {
                binding.postSchedule.setGone()
            }

            binding.postDescription.setText(description)
        }
    }
}
