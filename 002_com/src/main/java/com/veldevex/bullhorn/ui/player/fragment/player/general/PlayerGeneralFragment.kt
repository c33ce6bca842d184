/*
 * Draws the player screen and forwards its button, seek bar and transcript events to a
 * PlayerViewModel shared with the parent fragment. onViewCreated wires the listeners and builds
 * the two helper controllers, then subscribes to three LiveData streams, so render and its
 * siblings can rely on both controllers. render also keeps the latest PlayerUi so the YouTube
 * click can read the link and position later. Orientation shapes the behaviour: in landscape the
 * controls act as a tap-toggled overlay with system bars hidden, while in portrait the button row
 * is re-anchored by a ConstraintSet depending on whether the item is radio.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintSet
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
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.ui.model.YoutubeLink
import com.veldevex.bullhorn.ui.player.PlayerActivity
import com.veldevex.bullhorn.ui.player.formatPlaybackSpeed
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerDisplayUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerTranscriptStateUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerViewModel
import com.veldevex.bullhorn.ui.player.fragment.player.transcript.PlayerTranscriptLayout
import com.veldevex.bullhorn.ui.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.player.utils.PlayerSliderController
import com.veldevex.bullhorn.ui.utils.hideSystemBars
import com.veldevex.bullhorn.ui.utils.isLandscape
import com.veldevex.bullhorn.ui.utils.setLandscapeOrientation
import com.veldevex.bullhorn.ui.utils.setPortraitOrientation
import com.veldevex.bullhorn.ui.utils.showSystemBars
import com.veldevex.bullhorn.ui.utils.handleInsetsAndCutout
import com.veldevex.bullhorn.ui.utils.setExternalLinkDescription
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.image.ImageScaleType

class PlayerGeneralFragment : Fragment() {

    companion object {
        const val TAG = "PlayerGeneralFragment"
    }

    private lateinit var binding: BhFragmentSimplePlayerBinding
    /**
     * Scoped to the parent fragment, so fragments under the same parent share one instance;
     * requireParentFragment throws IllegalStateException if this fragment is not nested in another
     * fragment.
     */
    private val viewModel: PlayerViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Created in onViewCreated; render reaches it through ?. so a call before setup is a no-op.
     */
    private var controlsMediator: PlayerControlsMediator? = null
    private var sliderController: PlayerSliderController? = null

    /**
     * Last state passed to render; openYoutubeLink returns early while this is still null.
     */
    private var playerUi: PlayerUi? = null

    /**
     * Runs on every start, so returning to the screen reapplies the system bar visibility for the
     * current orientation and, if the view model still reports fullscreen, requests landscape
     * again.
     */
    override fun onStart() {
        super.onStart()
        if (isLandscape()) {
            requireActivity().window.hideSystemBars()
        } else {
            requireActivity().window.showSystemBars()
        }
        if (viewModel.isFullscreen) {
            requireActivity().setLandscapeOrientation()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = BhFragmentSimplePlayerBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    @OptIn(UnstableApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Taps on the display or controls are forwarded only in landscape, where render shows or
        // hides playerControls according to isOverlayVisible.
        if (isLandscape()) {
            binding.playerDisplay.setOnClickListener { viewModel.handleIntDisplayTouch() }
            binding.playerControls.setOnClickListener { viewModel.handleIntDisplayTouch() }
        }

        binding.root.handleInsetsAndCutout { params, insets, cutout ->
            if (isLandscape()) {
                binding.playerControls.setPadding(0, insets.top, 0, insets.bottom)
            } else {
                binding.playerDisplay.setPadding(0, insets.top, 0, 0)
                binding.playerControls.setPadding(0, 0, 0, insets.bottom)
            }
        }

        // Lets the Media3 cast factory configure the route button so it can offer cast devices.
        MediaRouteButtonFactory.setUpMediaRouteButton(binding.playerMediaRoute.context, binding.playerMediaRoute)

        // Closing finishes the whole host activity, not only this fragment.
        binding.playerBtnClose.setOnClickListener { requireActivity().finish() }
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
        // The same button exits fullscreen in landscape and enters it in portrait, updating the
        // view model first and then requesting the matching orientation.
        if (isLandscape()) {
            binding.playerBtnFullscreen.setOnClickListener {
                viewModel.handleExitFullscreen()
                requireActivity().setPortraitOrientation()
            }
        } else {
            binding.playerBtnFullscreen.setOnClickListener {
                viewModel.handleFullscreen()
                requireActivity().setLandscapeOrientation()
            }
        }

        binding.playerBtnPlaylist.setOnClickListener {
            PlayerQueueBottomSheet.show(requireActivity().supportFragmentManager)
        }

        // A drag reaches the view model as started, then a run of progress values, then stopped;
        // progress is forwarded whatever the value of fromUser.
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

        // Receives the loading, error and transport buttons so render can switch all of them from
        // one player state.
        controlsMediator = PlayerControlsMediator(
            loadingBtn = binding.playerLoading,
            errorBtn = binding.playerFailed,
            playBtn = binding.playerBtnPlay,
            playBtnIcon = binding.playerBtnPlayIcon,
            forwardBtn = binding.playerBtnForward,
            backwardBtn = binding.playerBtnBackward,
            playbackSpeedBtn = binding.playerBtnPlaybackSpeed,
            sleepTimerBtn = binding.playerBtnSleepTimer,
            playlistBtn = binding.playerBtnPlaylist,
        )

        // Groups the slider, seek bar and time texts; render hands it the whole PlayerUi.
        sliderController = PlayerSliderController(
            slider = binding.playerSlider,
            sliderEmpty = binding.playerSliderEmpty,
            seekBar = binding.playerSeekbar,
            progressTxt = binding.playerProgressTxt,
            remainedTxt = binding.playerRemainedTxt,
        )

        binding.playerBtnTranscript.setOnClickListener { viewModel.handleToggleTranscript() }
        // Scrolling the transcript to an entry seeks playback to that entry's position.
        binding.playerDisplayTranscript.setup(object : PlayerTranscriptLayout.Listener {
            override fun onScrolledToPosition(position: Int) {
                viewModel.handleSeek(position)
            }
        })

        val youtubeBtn = binding.playerBtnYoutube
        youtubeBtn.setExternalLinkDescription(getString(R.string.bh_cd_player_youtube))
        youtubeBtn.setOnClickListener { openYoutubeLink() }

        // Bound to viewLifecycleOwner, so the observers stop when the view is destroyed and a
        // recreated view receives the latest values again.
        viewModel.uiState.observe(viewLifecycleOwner) { state -> render(state) }
        viewModel.displayState.observe(viewLifecycleOwner) { state -> renderDisplay(state) }
        viewModel.transcriptState.observe(viewLifecycleOwner) { state -> renderTranscript(state) }
    }

    private fun render(state: PlayerUi) {
        // Cached before any drawing so openYoutubeLink always sees the state that was rendered
        // last.
        playerUi = state

        if (isLandscape()) {
            if (state.isOverlayVisible) {
                binding.playerControls.setVisible()
            } else {
                binding.playerControls.setGone()
            }
        }
        binding.playerPostTitle.setHtmlText(state.title)
        binding.playerUserTitle.text = state.subtitle

        // Same value as state.isRadio; used below to hide options and the route button for radio.
        val isRadioLive = state.isRadio
        binding.playerDisplayLive.visibility = if (state.isRadio) View.VISIBLE else View.GONE
        if (state.isRadio) {
            // Radio and other media use different mediator paths; the media path also takes
            // mediaType into account.
            controlsMediator?.updateForRadio(state.player.state)
            if (!isLandscape()) {
                // clone copies the current constraints, so only the button row's top edge changes:
                // for radio it is pinned under player_info, and for other media that top
                // constraint is cleared again on each render.
                ConstraintSet().apply {
                    clone(binding.playerControls)
                    connect(R.id.player_buttons, ConstraintSet.TOP, R.id.player_info, ConstraintSet.BOTTOM)
                    applyTo(binding.playerControls)
                }
            }
        } else {
            controlsMediator?.updateForMedia(state.player.state, state.mediaType)
            if (!isLandscape()) {
                ConstraintSet().apply {
                    clone(binding.playerControls)
                    clear(R.id.player_buttons, ConstraintSet.TOP)
                    applyTo(binding.playerControls)
                }
            }
        }

        sliderController?.update(state)
        binding.playerBtnOptions.setVisibleElseGone(!isRadioLive)
        // The route button appears only for non-radio items whose mediaType is a recording.
        binding.playerBtnMediaRoute.setVisibleElseGone(!isRadioLive && state.mediaType.isRecording())
        // Formatted once and used both as the visible label and inside the accessibility
        // description.
        val playbackSpeed = state.playbackSpeed.formatPlaybackSpeed(requireContext())
        binding.playerBtnPlaybackSpeed.contentDescription =
            requireContext().getString(R.string.bh_cd_player_playback_speed, playbackSpeed)
        binding.playerPlaybackSpeed.text = playbackSpeed
        binding.playerBtnSleepTimer.run {
            // The timer button is enabled only while playing and activated only when it is also
            // enabled and a timer is running; for example, a paused player with an active timer
            // shows the off state.
            isEnabled = state.player.state.isPlay
            if (isEnabled && state.sleepTimerActive) {
                isActivated = true
                contentDescription = context.getString(R.string.bh_cd_player_sleep_timer_on)
            } else {
                isActivated = false
                contentDescription = context.getString(R.string.bh_cd_player_sleep_timer_off)
            }
        }
        // Shown only for a non-empty link.
        binding.playerBtnYoutube.setVisibleElseGone(!state.youtubeLink.isNullOrEmpty())
        binding.playerDisplayVideo.update(state.videoSource)
        updateContentDescriptions()
    }

    private fun renderDisplay(state: PlayerDisplayUi?) {
        // A null display state leaves the previous logo and video visibility in place.
        if (state != null) {
            // Logo and video are mutually exclusive; the picture is bound only when the logo is
            // shown.
            val logo = !state.hasVideo
            val video = state.hasVideo
            binding.playerDisplayLogo.setVisibleElseGone(logo)
            binding.playerDisplayLogo.setImageScaleType(ImageScaleType.Inside)
            if (logo) {
                binding.playerDisplayLogo.bind(state.picture, LogoSize.Large)
            }
            binding.playerDisplayVideo.setVisibleElseGone(video)
        }
    }

    private fun renderTranscript(state: PlayerTranscriptStateUi) {
        binding.playerBtnTranscript.run {
            // The button follows availability, while the panel needs both availability and active
            // state; otherwise the panel is hidden.
            setVisibleElseGone(state.isAvailable)
            isActivated = state.isActive
            contentDescription = resources.getString(
                if (state.isActive) R.string.bh_cd_player_hide_transcript else R.string.bh_cd_player_show_transcript
            )
        }
        if (state.isAvailable && state.isActive) {
            binding.playerDisplayTranscript.setVisible()
            binding.playerDisplayTranscript.update(
                isInteractive = state.isInteractive,
                state = state.transcript,
            )
        } else {
            binding.playerDisplayTranscript.setGone()
        }
    }

    /**
     * Fixed descriptions, reassigned on every render.
     */
    private fun updateContentDescriptions() {
        binding.playerBtnClose.contentDescription = resources.getString(R.string.bh_cd_player_hide)
        binding.playerBtnOptions.contentDescription = resources.getString(R.string.bh_cd_player_settings)
        binding.playerBtnPlaylist.contentDescription = resources.getString(R.string.bh_cd_player_playlist)
    }

    private fun openYoutubeLink() {
        val ui = playerUi ?: return
        var url = ui.youtubeLink ?: return

        // Start offset in seconds
        val pos = ui.player.position / 1000
        if (pos > 0) {
            url += "&t=$pos"
        }

        // Playback is paused before the link opens; the cast assumes the host activity is
        // PlayerActivity and throws ClassCastException otherwise.
        viewModel.handlePause()
        (requireActivity() as PlayerActivity).openLink(YoutubeLink(url))
    }
}
