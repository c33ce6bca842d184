/*
 * Shows the player screen for the current item. It inflates a view binding, wires each button and
 * the seekbar either to actions on a view model shared with the parent fragment or to bottom
 * sheets, and then redraws the screen from two observed states. The control widgets go to a
 * mediator and a slider controller once in onViewCreated, and render calls them on every uiState
 * change. Radio and non-radio items differ in which controls show and in whether the button row is
 * pinned under the info block. Transcript state is drawn on its own and can send scroll positions
 * back as seeks.
 */
package com.veldevex.bullhorn.ui.fragment.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.databinding.FragmentSimplePlayerBinding
import com.veldevex.bullhorn.domain.player.model.isPlay
import com.veldevex.bullhorn.ui.bottom.player.playbackSpeed.PlaybackSpeedBottomSheet
import com.veldevex.bullhorn.ui.bottom.player.queue.PlayerQueueBottomSheet
import com.veldevex.bullhorn.ui.bottom.player.settings.PlayerSettingsBottomSheet
import com.veldevex.bullhorn.ui.bottom.player.sleepTimer.SleepTimerBottomSheet
import com.veldevex.bullhorn.ui.fragment.player.transcript.PlayerTranscriptLayout
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerSliderController
import com.veldevex.bullhorn.ui.utils.handleInsets
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageOptions
import com.veldevex.bullhorn.utils.ImageScaleType
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.gms.cast.framework.CastButtonFactory

class PlayerGeneralFragment : Fragment() {

    companion object {
        const val TAG = "PlayerFragment"
    }

    /**
     * Scoped to the parent fragment, so the same instance is shared with other fragments under
     * that parent and outlives this fragment's view; requireParentFragment throws if there is no
     * parent.
     */
    private val viewModel: PlayerViewModel by viewModels({ requireParentFragment() })

    /**
     * Created in onViewCreated and called with ?. in render, so an update arriving before creation
     * is skipped rather than failing.
     */
    private var controlsMediator: PlayerControlsMediator? = null
    private var sliderController: PlayerSliderController? = null

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: FragmentSimplePlayerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the Fragment adds the returned root to the container
        // itself.
        binding = FragmentSimplePlayerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The top inset becomes padding on the display area and the bottom inset becomes a margin
        // on the controls, so content clears the system bars.
        binding.playerDisplay.handleInsets { v, insets ->
            v.setPadding(0, insets.top, 0, 0)
        }
        binding.playerControls.handleInsets { v, insets ->
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = insets.bottom
            }
        }

        // Without casting, both the button and the route view are hidden; render checks the same
        // condition again before showing the button, so it stays hidden.
        if (CastController.isAvailable()) {
            CastButtonFactory.setUpMediaRouteButton(requireContext(), binding.playerMediaRoute)
        } else {
            binding.playerBtnMediaRoute.setGone()
            binding.playerMediaRoute.setGone()
        }
        binding.playerBtnClose.setOnClickListener {
            requireActivity().finish()
        }
        binding.playerBtnOptions.setOnClickListener {
            PlayerSettingsBottomSheet.show(requireActivity().supportFragmentManager)
        }
        binding.playerBtnPlay.setOnClickListener {
            viewModel.handlePlay()
        }
        binding.playerBtnForward.setOnClickListener {
            viewModel.handleSeekForward()
        }
        binding.playerBtnBackward.setOnClickListener {
            viewModel.handleSeekBackward()
        }
        binding.playerBtnPlaybackSpeed.setOnClickListener {
            PlaybackSpeedBottomSheet.show(requireActivity().supportFragmentManager)
        }
        binding.playerBtnSleepTimer.setOnClickListener {
            SleepTimerBottomSheet.show(requireActivity().supportFragmentManager)
        }
        binding.playerBtnRetry.setOnClickListener {
            viewModel.handleRetry()
        }
        binding.playerBtnPlaylist.setOnClickListener {
            PlayerQueueBottomSheet.show(requireActivity().supportFragmentManager)
        }
        // Every progress change is forwarded, including changes not made by the user, because
        // fromUser is never checked.
        binding.playerSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                viewModel.handleSlidingProgress(progress)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                viewModel.handleSlidingStarted()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel.handleSlidingStopped()
            }
        })

        controlsMediator = PlayerControlsMediator(
            mainLoadingProgress = binding.playerLoading,
            mainFailedAlert = binding.playerFailed,
            middlePlayBtn = binding.playerBtnPlay,
            middlePlayBtnIcon = binding.playerBtnPlayIcon,
            middleForwardBtn = binding.playerBtnForward,
            middleBackwardBtn = binding.playerBtnBackward,
            bottomPlaybackSpeedBtn = binding.playerBtnPlaybackSpeed,
            bottomSleepTimerBtn = binding.playerBtnSleepTimer,
            bottomPlaylistBtn = binding.playerBtnPlaylist
        )
        sliderController = PlayerSliderController(
            slider = binding.playerSlider,
            seekbar = binding.playerSeekbar,
            progress = binding.playerProgressTxt,
            remained = binding.playerRemainedTxt,
        )

        binding.playerBtnTranscript.setOnClickListener {
            viewModel.handleToggleTranscript()
        }
        // Scrolling the transcript to a position seeks playback to that position.
        binding.playerDisplayTranscript.setup(object : PlayerTranscriptLayout.Listener {
            override fun onScrolledToPosition(position: Int) {
                viewModel.handleSeek(position)
            }
        })

        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and restart with the latest value when it is recreated.
        viewModel.uiState.observe(viewLifecycleOwner) { state -> render(state) }
        viewModel.transcriptState.observe(viewLifecycleOwner) { state -> renderTranscript(state) }
    }

    /**
     * Runs on every uiState emission and rewrites each view from the state, so no view keeps a
     * value from an earlier item.
     */
    private fun render(state: PlayerUi) {
        binding.apply {
            ImageUtils.loadImage(
                playerDisplayLogo,
                state.pictureUrl,
                options = ImageOptions(
                    scaleType = ImageScaleType.Inside,
                )
            )
            playerPostTitle.setHtmlText(state.title)
            playerUserTitle.text = state.subtitle

            playerDisplayLive.isVisible = state.isRadio

            // The button row's top is connected to the bottom of the info block for radio and
            // cleared otherwise. Each pass clones the current layout, so both branches must set or
            // clear the constraint explicitly to undo the previous mode.
            if (state.isRadio) {
                controlsMediator?.updateForRadio(state.player.state)
                val constraints = ConstraintSet()
                constraints.clone(playerControls)
                constraints.connect(
                    R.id.player_buttons, ConstraintSet.TOP, R.id.player_info, ConstraintSet.BOTTOM
                )
                constraints.applyTo(playerControls)
            } else {
                controlsMediator?.update(state.player.state, state.mediaType)
                val constraints = ConstraintSet()
                constraints.clone(playerControls)
                constraints.clear(R.id.player_buttons, ConstraintSet.TOP)
                constraints.applyTo(playerControls)
            }

            // The slider controller receives the whole state and owns the slider, seekbar and time
            // labels.
            sliderController?.update(state)

            playerBtnOptions.setVisibleElseGone(!state.isRadio)
            // The cast button shows only for a non-radio recording when casting is available, and
            // the options button only for non-radio items.
            playerBtnMediaRoute.setVisibleElseGone(!state.isRadio && state.mediaType.isRecording && CastController.isAvailable())
            // The speed label is built by the playback speed sheet's formatter from the current
            // speed.
            playerPlaybackSpeed.text = PlaybackSpeedBottomSheet.formatSleepTimer(state.playbackSpeed, requireContext())
            playerBtnSleepTimer.apply {
                // Enabled only while the player state counts as playing. Activated needs both
                // enabled and an active timer, so a paused item with a running timer shows a
                // disabled, non-activated button.
                isEnabled = state.player.state.isPlay()
                isActivated = isEnabled && state.sleepTimerActive
            }

            updateContentDescriptions()
        }
    }

    /**
     * The transcript button is hidden when no transcript is available, and its description flips
     * between hide and show. The panel is visible and updated only when the transcript is both
     * available and active; in every other case it is gone.
     */
    private fun renderTranscript(state: PlayerTranscriptStateUi) {
        binding.apply {
            playerBtnTranscript.setVisibleElseGone(state.isAvailable)
            playerBtnTranscript.isActivated = state.isActive
            playerBtnTranscript.contentDescription = resources.getString(
                if (state.isActive) R.string.cd_player_hide_transcript
                else R.string.cd_player_show_transcript
            )
            if (state.isAvailable && state.isActive) {
                playerDisplayTranscript.setVisible()
                playerDisplayTranscript.update(state.isInteractive, state.transcript)
            } else {
                playerDisplayTranscript.setGone()
            }
        }
    }

    /**
     * These strings never change, yet they are set again on every render call.
     */
    private fun updateContentDescriptions() {
        binding.apply {
            playerBtnClose.contentDescription = resources.getString(R.string.cd_player_hide)
            playerBtnOptions.contentDescription = resources.getString(R.string.cd_player_settings)
            playerBtnPlaylist.contentDescription = resources.getString(R.string.cd_player_playlist)
        }
    }

}
