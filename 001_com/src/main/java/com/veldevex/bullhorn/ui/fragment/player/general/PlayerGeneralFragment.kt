/*
 * Shows the player screen from a view model's LiveData state and sends user input back to that
 * model. onCreateView inflates the binding, subscribes to uiState, applies insets, sets up or
 * hides the cast route button, wires buttons and the seek bar to view model handlers, and then
 * builds two helper controllers. LiveData only delivers state once the view lifecycle is started,
 * which is after onCreateView returns, so the helpers already exist when render first runs. render
 * copies title, picture and skip values into views and hands playback state, media type, duration
 * and position to the helpers.
 */
package com.veldevex.bullhorn.ui.fragment.player.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.databinding.FragmentGeneralPlayerBinding
import com.veldevex.bullhorn.ui.bottom.playerQueue.PlayerQueueBottomSheet
import com.veldevex.bullhorn.ui.bottom.playerSettings.PlayerSettingsBottomSheet
import com.veldevex.bullhorn.ui.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.fragment.player.PlayerViewModel
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerSliderController
import com.veldevex.bullhorn.ui.utils.handleInsets
import com.veldevex.bullhorn.ui.utils.returnToFirst
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.gms.cast.framework.CastButtonFactory

class PlayerGeneralFragment : Fragment() {

    /**
     * Scoped to this fragment, so the PlayerViewModel lives as long as this fragment and is not
     * shared with the activity.
     */
    private val viewModel by viewModels<PlayerViewModel>()
    /**
     * Assigned in onCreateView before any listener or observer can use it.
     */
    private lateinit var binding: FragmentGeneralPlayerBinding

    // Helpers for binding
    private var controlsMediator: PlayerControlsMediator? = null
    /**
     * Nullable so render can call both helpers with ?. and skip them if it ever runs before they
     * are built.
     */
    private var sliderController: PlayerSliderController? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGeneralPlayerBinding.inflate(inflater, container, false)

        // Observe the new UI state and delegate render
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }

        // Insets
        binding.playerDisplay.handleInsets { view, insets ->
            view.setPadding(0, insets.top, 0, 0)
        }
        // Moves the controls up by a bottom margin rather than padding, so their own padding stays
        // unchanged.
        binding.playerControls.handleInsets { view, insets ->
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = insets.bottom
            }
        }

        // When casting is unavailable, both the route button and the route view are hidden, and no
        // media route button is set up.
        if (CastController.isAvailable()) {
            CastButtonFactory.setUpMediaRouteButton(requireContext(), binding.playerMediaRoute)
        } else {
            binding.playerBtnMediaRoute.setGone()
            binding.playerMediaRoute.setGone()
        }

        // Clicks
        binding.playerBtnClose.setOnClickListener { returnToFirst() }
        // If the fragment is no longer attached, activity is null and the click does nothing.
        // Otherwise the sheet opens in the activity's fragment manager, not a child manager.
        binding.playerBtnOptions.setOnClickListener { PlayerSettingsBottomSheet.show(activity?.supportFragmentManager ?: return@setOnClickListener) }

        binding.playerBtnPlay.setOnClickListener { viewModel.handlePlay() }
        binding.playerBtnForward.setOnClickListener { viewModel.handleSeekForward() }
        binding.playerBtnBackward.setOnClickListener { viewModel.handleSeekBackward() }
        binding.playerBtnPrevious.setOnClickListener { viewModel.handlePlayPrevious() }
        binding.playerBtnNext.setOnClickListener { viewModel.handlePlayNext() }
        binding.playerBtnRetry.setOnClickListener { viewModel.handleRetry() }

        binding.playerBtnPlaylist.setOnClickListener { PlayerQueueBottomSheet.show(activity?.supportFragmentManager ?: return@setOnClickListener) }
        binding.playerBtnSettings.setOnClickListener { PlayerSettingsBottomSheet.show(activity?.supportFragmentManager ?: return@setOnClickListener) }
        binding.playerBtnShare.setOnClickListener { viewModel.handleShare(activity ?: return@setOnClickListener) }

        // Seek bar
        binding.playerSeekbar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is not checked, so progress set from code also reaches
                // handleSlidingProgress, not only drags.
                viewModel.handleSlidingProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = viewModel.handleSlidingStarted()
            override fun onStopTrackingTouch(seekBar: SeekBar?) = viewModel.handleSlidingStopped()
        })

        // Helper controllers
        controlsMediator = PlayerControlsMediator(
            loading = binding.playerLoading,
            failed = binding.playerFailed,
            play = binding.playerBtnPlay,
            forward = binding.playerBtnForward,
            backward = binding.playerBtnBackward,
            next = binding.playerBtnNext,
            previous = binding.playerBtnPrevious
        )
        // Receives the slider container, seek bar and both time labels, so later updates can drive
        // them together from one call.
        sliderController = PlayerSliderController(
            container = binding.playerSlider,
            seekbar = binding.playerSeekbar,
            progressTxt = binding.playerProgressTxt,
            remainedTxt = binding.playerRemainedTxt
        )

        return binding.root
    }

    /**
     * Called for each uiState emission. It overwrites every bound field each time rather than
     * diffing against the previous state.
     */
    private fun render(state: PlayerUi) {
        ImageUtils.loadImage(binding.playerDisplayLogo, state.pictureUrl)
        binding.playerPostTitle.text = state.title
        binding.playerUserTitle.text = state.subtitle
        // The skip amounts are shown as plain numbers, so a forwardValue of 15 shows as "15".
        binding.playerBtnForwardTxt.text = state.forwardValue.toString()
        binding.playerBtnBackwardTxt.text = state.backwardValue.toString()

        // The helpers decide which controls and slider parts appear for the current playback state
        // and media type.
        controlsMediator?.update(state = state.state, mediaType = state.mediaType)
        sliderController?.update(
            state = state.state,
            mediaType = state.mediaType,
            durationSecs = state.duration,
            positionSecs = state.position
        )
        // This runs on every render; the button is shown for recordings only when casting is
        // available, so it stays hidden when onCreateView hid it.
        binding.playerBtnMediaRoute.setVisibleElseGone(state.mediaType.isRecording && CastController.isAvailable())
    }

    companion object {
        const val TAG = "PlayerFragment"
    }
}
