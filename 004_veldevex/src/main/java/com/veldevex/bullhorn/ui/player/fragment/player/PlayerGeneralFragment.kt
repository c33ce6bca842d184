/*
 * Runs the full-screen player screen by forwarding button taps and seek bar drags to a
 * PlayerViewModel shared with the parent fragment, and by opening bottom sheets for settings,
 * speed, sleep timer and queue. Two LiveData streams drive the screen: uiState goes to render and
 * transcriptState goes to renderTranscript. render saves the latest PlayerUi, updates artwork and
 * text, and hands control and slider state to PlayerControlsMediator and PlayerSliderController.
 * It also moves the button row depending on whether the item is radio. openYoutubeLink reads the
 * saved state, so it does nothing until the first uiState emission.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.media3.cast.MediaRouteButtonFactory
import androidx.media3.common.util.UnstableApi
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhFragmentSimplePlayerBinding
import com.veldevex.bullhorn.domain.player.model.isPlay
import com.veldevex.bullhorn.ui.bottom.player.playbackSpeed.PlaybackSpeedBottomSheet
import com.veldevex.bullhorn.ui.bottom.player.queue.PlayerQueueBottomSheet
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsBottomSheet
import com.veldevex.bullhorn.ui.bottom.player.sleepTimer.SleepTimerBottomSheet
import com.veldevex.bullhorn.ui.player.formatPlaybackSpeed
import com.veldevex.bullhorn.ui.player.fragment.player.transcript.PlayerTranscriptLayout
import com.veldevex.bullhorn.ui.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.player.utils.PlayerSliderController
import com.veldevex.bullhorn.ui.utils.ShareUtils
import com.veldevex.bullhorn.ui.utils.handleInsets
import com.veldevex.bullhorn.ui.utils.setExternalLinkDescription
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImageScaleType
import com.veldevex.bullhorn.utils.ImageUtils

class PlayerGeneralFragment : Fragment() {

    companion object {
        const val TAG = "PlayerFragment"
    }

    private lateinit var binding: BhFragmentSimplePlayerBinding
    /**
     * The view model is owned by the parent fragment, so this fragment and its parent share one
     * instance; requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: PlayerViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Both helpers stay null until onViewCreated builds them, and render reaches them only through
     * safe calls.
     */
    private var controlsMediator: PlayerControlsMediator? = null
    private var sliderController: PlayerSliderController? = null

    /**
     * Holds the last state passed to render so that click handlers can read the current link and
     * position later.
     */
    private var playerUi: PlayerUi? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BhFragmentSimplePlayerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    @OptIn(UnstableApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Top padding pushes the display below the status bar, and the bottom margin below lifts
        // the controls above the navigation bar.
        binding.playerDisplay.handleInsets { v, insets ->
            v.setPadding(0, insets.top, 0, 0)
        }
        binding.playerControls.handleInsets { v, insets ->
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = insets.bottom
            }
        }

        // Connects the Media3 cast route button so it can discover and pick cast devices.
        MediaRouteButtonFactory.setUpMediaRouteButton(
            binding.playerMediaRoute.context,
            binding.playerMediaRoute
        )

        binding.playerBtnClose.setOnClickListener {
            // Closing finishes the whole host activity rather than popping this fragment.
            requireActivity().finish()
        }

        binding.playerBtnOptions.setOnClickListener {
            PlayerSettingsBottomSheet.show(requireActivity().supportFragmentManager)
        }

        binding.playerBtnPlay.setOnClickListener { viewModel.handlePlay() }
        binding.playerBtnForward.setOnClickListener { viewModel.handleSeekForward() }
        binding.playerBtnBackward.setOnClickListener { viewModel.handleSeekBackward() }
        binding.playerBtnPlaybackSpeed.setOnClickListener {
            PlaybackSpeedBottomSheet.show(requireActivity().supportFragmentManager)
        }
        binding.playerBtnSleepTimer.setOnClickListener {
            SleepTimerBottomSheet.show(requireActivity().supportFragmentManager)
        }
        binding.playerBtnRetry.setOnClickListener { viewModel.handleRetry() }
        binding.playerBtnPlaylist.setOnClickListener {
            PlayerQueueBottomSheet.show(requireActivity().supportFragmentManager)
        }
        // During a drag the view model gets start, then each progress value, then stop; progress
        // is forwarded without checking fromUser.
        binding.playerSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                viewModel.handleSlidingProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                viewModel.handleSlidingStarted()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                viewModel.handleSlidingStopped()
            }
        })


        // The three null arguments leave those mediator slots without a view in this layout.
        controlsMediator = PlayerControlsMediator(
            binding.playerLoading,
            binding.playerFailed,
            binding.playerBtnPlay,
            binding.playerBtnPlayIcon,
            binding.playerBtnForward,
            binding.playerBtnBackward,
            null,
            null,
            null,
            binding.playerBtnPlaybackSpeed,
            binding.playerBtnSleepTimer,
            binding.playerBtnPlaylist,
        )
        sliderController = PlayerSliderController(
            binding.playerSlider,
            binding.playerSeekbar,
            binding.playerProgressTxt,
            binding.playerRemainedTxt
        )

        binding.playerBtnTranscript.setOnClickListener {
            viewModel.handleToggleTranscript()
        }
        // Scrolling the transcript to an entry seeks playback to that entry's position.
        binding.playerDisplayTranscript.setup(object : PlayerTranscriptLayout.Listener {
            override fun onScrolledToPosition(position: Int) {
                viewModel.handleSeek(position)
            }
        })

        binding.playerBtnYoutube.setExternalLinkDescription(getString(R.string.bh_cd_player_youtube))
        binding.playerBtnYoutube.setOnClickListener { openYoutubeLink() }

        // Observers are registered last, after the mediator and slider controller exist, so the
        // first emission can drive them.
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
        viewModel.transcriptState.observe(viewLifecycleOwner) { renderTranscript(it) }
    }

    /**
     * Runs on every uiState emission and rebuilds the whole screen from the state each time, so no
     * field depends on a previous render.
     */
    private fun render(state: PlayerUi) {
        playerUi = state

        ImageUtils.loadImage(
            binding.playerDisplayLogo,
            state.pictureUrl,
            ImageOptions(scaleType = ImageScaleType.Inside)
        )

        binding.playerPostTitle.setHtmlText(state.title)
        binding.playerUserTitle.text = state.subtitle
        binding.playerDisplayLive.isVisible = state.isRadio

        // Radio anchors the top of player_buttons to the bottom of player_info, and other media
        // clear that constraint. clone copies the current constraints first, so only this single
        // link changes.
        if (state.isRadio) {
            controlsMediator?.updateForRadio(state.player.state)
            ConstraintSet().apply {
                clone(binding.playerControls)
                connect(R.id.player_buttons, ConstraintSet.TOP, R.id.player_info, ConstraintSet.BOTTOM)
            }.applyTo(binding.playerControls)
        } else {
            controlsMediator?.update(state.player.state, state.mediaType)
            ConstraintSet().apply {
                clone(binding.playerControls)
                clear(R.id.player_buttons, ConstraintSet.TOP)
            }.applyTo(binding.playerControls)
        }
        // The slider controller receives the full state and derives seek bar and time labels from
        // it.
        sliderController?.update(state)

        binding.playerBtnOptions.setVisibleElseGone(!state.isRadio)
        // The media route button appears only for recordings that are not radio; radio hides it
        // along with the options button.
        binding.playerBtnMediaRoute.setVisibleElseGone(!state.isRadio && state.mediaType.isRecording())

        val playbackSpeed = state.playbackSpeed
        val playbackSpeedText = playbackSpeed.formatPlaybackSpeed(requireContext())
        binding.playerBtnPlaybackSpeed.contentDescription = requireContext().getString(R.string.bh_cd_player_playback_speed, playbackSpeedText)
        binding.playerPlaybackSpeed.text = playbackSpeedText

        // The sleep timer button is enabled only while isPlay holds. It shows as activated only
        // when it is also enabled, so a paused player shows "off" even if sleepTimerActive is
        // true.
        binding.playerBtnSleepTimer.apply {
            isEnabled = isPlay(state.player.state)
            if (isEnabled && state.sleepTimerActive) {
                isActivated = true
                contentDescription = context.getString(R.string.bh_cd_player_sleep_timer_on)
            } else {
                isActivated = false
                contentDescription = context.getString(R.string.bh_cd_player_sleep_timer_off)
            }
        }

        // Both a null and an empty link hide the button.
        binding.playerBtnYoutube.setVisibleElseGone(!state.youtubeLink.isNullOrEmpty())

        // These static descriptions are reapplied on every render.
        updateContentDescriptions()
    }

    /**
     * The transcript button shows whenever a transcript exists. The transcript view shows only
     * when it is both available and active, and otherwise it is removed from layout with setGone.
     */
    private fun renderTranscript(state: PlayerTranscriptStateUi) {
        binding.playerBtnTranscript.setVisibleElseGone(state.isAvailable)
        binding.playerBtnTranscript.apply {
            isActivated = state.isActive
            // The description names the action a tap will perform: hide while active, show while
            // inactive.
            contentDescription = getString(if (state.isActive) R.string.bh_cd_player_hide_transcript else R.string.bh_cd_player_show_transcript)
        }
        if (state.isAvailable && state.isActive) {
            binding.playerDisplayTranscript.setVisible()
            binding.playerDisplayTranscript.update(state.isInteractive, state.transcript)
        } else {
            binding.playerDisplayTranscript.setGone()
        }
    }

    private fun updateContentDescriptions() {
        binding.playerBtnClose.contentDescription = resources.getString(R.string.bh_cd_player_hide)
        binding.playerBtnOptions.contentDescription = resources.getString(R.string.bh_cd_player_settings)
        binding.playerBtnPlaylist.contentDescription = resources.getString(R.string.bh_cd_player_playlist)
    }

    /**
     * Returns quietly when no state has been rendered yet or the current item has no link.
     */
    private fun openYoutubeLink() {
        val playerUi = playerUi ?: return
        val link = playerUi.youtubeLink ?: return
        // YouTube start offset is given in seconds
        val position = playerUi.player.position / 1000
        // Integer division drops the milliseconds, so 90500 ms becomes 90 and the link gets
        // "&t=90". Anything under 1000 ms yields 0 and the link is used unchanged. The offset is
        // always joined with "&".
        val youtubeUri = if (position > 0) "$link&t=$position" else link
        // Playback is paused before the browser or app opens, so the two do not play at once.
        viewModel.handlePause()
        ShareUtils.openWebLink(requireContext(), youtubeUri)
    }
}
