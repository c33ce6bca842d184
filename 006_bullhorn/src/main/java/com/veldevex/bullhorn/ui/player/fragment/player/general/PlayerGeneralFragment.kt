/*
 * Runs a media player screen: it wires buttons, a seek bar and a transcript view to a
 * PlayerViewModel shared with the parent fragment, and redraws from four LiveData streams. Each
 * render method stores its latest state in a field and then calls update methods, which read those
 * fields back with defaults. Because of this, a picture-in-picture change can redraw everything
 * without waiting for a new emission. Orientation decides the layout: landscape hides system bars,
 * shows controls as an overlay toggled by taps, and pads the controls rather than the display.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.general

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.graphics.Insets
import androidx.core.util.Consumer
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
import com.veldevex.bullhorn.ui.player.fragment.player.PipUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerDisplayUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerTranscriptStateUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerUi
import com.veldevex.bullhorn.ui.player.fragment.player.PlayerViewModel
import com.veldevex.bullhorn.ui.player.fragment.player.transcript.PlayerTranscriptLayout
import com.veldevex.bullhorn.ui.player.pip.PipActivity
import com.veldevex.bullhorn.ui.player.pip.PipManager
import com.veldevex.bullhorn.ui.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.player.utils.PlayerSliderController
import com.veldevex.bullhorn.ui.utils.hideSystemBars
import com.veldevex.bullhorn.ui.utils.isLandscape
import com.veldevex.bullhorn.ui.utils.handleInsetsAndCutout
import com.veldevex.bullhorn.ui.utils.setExternalLinkDescription
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setHtmlText
import com.veldevex.bullhorn.ui.utils.setLandscapeOrientation
import com.veldevex.bullhorn.ui.utils.setPortraitOrientation
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.ui.utils.showSystemBars
import com.veldevex.bullhorn.utils.image.ImageScaleType

class PlayerGeneralFragment : Fragment() {

	/**
	 * Assigned in onCreateView, so every member that touches it must run after that point in the
	 * lifecycle.
	 */
	private lateinit var binding: BhFragmentSimplePlayerBinding

	/**
	 * Scoped to the parent fragment, so every child of that parent that asks the same way gets the
	 * same view model instance.
	 */
	private val viewModel: PlayerViewModel by viewModels(ownerProducer = {
		requireParentFragment()
	})

	/**
	 * Looked up again on each access; it is null when the host activity is not a PipActivity, so
	 * each PiP call goes through a safe call.
	 */
	private val pipManager: PipManager?
		get() = (requireActivity() as? PipActivity)?.pipManager

	/**
	 * Written only by onPipModeChanged and read by every update method to decide what to hide.
	 */
	private var isInPipMode: Boolean = false

	private var controlsMediator: PlayerControlsMediator? = null
	private var sliderController: PlayerSliderController? = null

	/**
	 * Latest emitted states, null until the first emission; the update methods fall back to
	 * default instances.
	 */
	private var playerUi: PlayerUi? = null
	private var displayUi: PlayerDisplayUi? = null
	private var transcriptStateUi: PlayerTranscriptStateUi? = null
	private var pipUi: PipUi? = null

	/**
	 * Top inset last applied to the display in portrait, kept so onPipModeChanged can restore it
	 * after zeroing the padding.
	 */
	private var savedDisplayPaddingTop: Int = 0

	/**
	 * Progress is forwarded whatever fromUser is, so progress set from code also reaches
	 * handleSlidingProgress.
	 */
	private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {

		override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
			viewModel.handleSlidingProgress(progress)
		}

		override fun onStartTrackingTouch(seekBar: SeekBar) {
			viewModel.handleSlidingStarted()
		}

		override fun onStopTrackingTouch(seekBar: SeekBar) {
			viewModel.handleSlidingStopped()
		}
	}

	/**
	 * Scrolling the transcript to an entry seeks playback to that position.
	 */
	private val transcriptListener = object : PlayerTranscriptLayout.Listener {
		override fun onScrolledToPosition(position: Int) {
			viewModel.handleSeek(position)
		}
	}

	private val pipModeListener = Consumer<PictureInPictureModeChangedInfo> { info ->
		onPipModeChanged(info.isInPictureInPictureMode)
	}

	/**
	 * Runs on every start, so system bar visibility and a fullscreen landscape lock are applied
	 * again when the screen returns.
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

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = BhFragmentSimplePlayerBinding.inflate(layoutInflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Pairs with the registration in onViewCreated, so the activity stops calling into a
		// fragment whose view is gone.
		requireActivity().removeOnPictureInPictureModeChangedListener(pipModeListener)
	}

	@OptIn(UnstableApi::class)
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Only in landscape do taps on the display or controls reach the view model; the overlay
		// flag it returns then sets controls visibility in updateUi.
		if (isLandscape()) {
			binding.playerDisplay.setOnClickListener { viewModel.handleIntDisplayTouch() }
			binding.playerControls.setOnClickListener { viewModel.handleIntDisplayTouch() }
		}

		binding.root.handleInsetsAndCutout { _, insets, _ ->
			applyInsets(insets)
		}

		val context = requireContext()

		/* MediaRouteButton */
		MediaRouteButtonFactory.setUpMediaRouteButton(context, binding.playerMediaRoute)

		binding.playerBtnClose.setOnClickListener {
			handleCloseButton()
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
		binding.playerBtnFullscreen.setOnClickListener { handleFullscreenButton() }
		binding.playerBtnPlaylist.setOnClickListener {
			PlayerQueueBottomSheet.show(requireActivity().supportFragmentManager)
		}
		binding.playerSeekbar.setOnSeekBarChangeListener(seekBarListener)

		// Built only once the views exist; updateUi calls both through safe calls, so an update
		// before this point does nothing.
		controlsMediator = PlayerControlsMediator(
			loadingBtn = binding.playerLoading,
			errorBtn = binding.playerFailed,
			playBtn = binding.playerBtnPlay,
			playBtnIcon = binding.playerBtnPlayIcon,
			forwardBtn = binding.playerBtnForward,
			backwardBtn = binding.playerBtnBackward,
			playbackSpeedBtn = binding.playerBtnPlaybackSpeed,
			sleepTimerBtn = binding.playerBtnSleepTimer,
			playlistBtn = binding.playerBtnPlaylist
		)

		sliderController = PlayerSliderController(
			slider = binding.playerSlider,
			sliderEmpty = binding.playerSliderEmpty,
			seekBar = binding.playerSeekbar,
			progressTxt = binding.playerProgressTxt,
			remainedTxt = binding.playerRemainedTxt
		)

		binding.playerBtnTranscript.setOnClickListener { viewModel.handleToggleTranscript() }

		binding.playerDisplayTranscript.setup(transcriptListener)

		val btnYoutube = binding.playerBtnYoutube
		btnYoutube.setExternalLinkDescription(getString(R.string.bh_cd_player_youtube))
		btnYoutube.setOnClickListener {
			openYoutubeLink()
		}

		binding.playerBtnPip.setOnClickListener {
			pipManager?.enterPip()
		}

		requireActivity().addOnPictureInPictureModeChangedListener(pipModeListener)

		updateContentDescriptions()

		// Observers are tied to viewLifecycleOwner, so they stop with the view; each emission
		// caches its state and redraws.
		viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
		viewModel.displayState.observe(viewLifecycleOwner) { renderDisplay(it) }
		viewModel.transcriptState.observe(viewLifecycleOwner) { renderTranscript(it) }
		viewModel.pipState.observe(viewLifecycleOwner) { renderPip(it) }
	}

	/**
	 * In portrait with top 63 and bottom 48, the display gets top padding 63, which is saved, and
	 * the controls get bottom padding 48. In landscape the controls overlay takes both insets
	 * instead.
	 */
	private fun applyInsets(insets: Insets) {
		if (isLandscape()) {
			binding.playerControls.setPadding(0, insets.top, 0, insets.bottom)
		} else {
			savedDisplayPaddingTop = insets.top
			binding.playerDisplay.setPadding(0, insets.top, 0, 0)
			binding.playerControls.setPadding(0, 0, 0, insets.bottom)
		}
	}

	private fun render(state: PlayerUi) {
		playerUi = state

		val playerState = state.player.state

		binding.playerPostTitle.setHtmlText(state.title)
		binding.playerUserTitle.text = state.subtitle

		// In portrait, radio anchors the top of player_buttons to the bottom of player_info;
		// otherwise that top link is cleared. Cloning first keeps the other constraints when the
		// set is applied.
		if (!isLandscape()) {
			val constraints = ConstraintSet()
			constraints.clone(binding.playerControls)
			if (state.isRadio) {
				constraints.connect(R.id.player_buttons, ConstraintSet.TOP, R.id.player_info, ConstraintSet.BOTTOM)
			} else {
				constraints.clear(R.id.player_buttons, ConstraintSet.TOP)
			}
			constraints.applyTo(binding.playerControls)
		}

		val playbackSpeed = state.playbackSpeed
		val playbackSpeedText = playbackSpeed.formatPlaybackSpeed(requireContext())
		binding.playerBtnPlaybackSpeed.contentDescription =
			requireContext().getString(R.string.bh_cd_player_playback_speed, playbackSpeedText)
		binding.playerPlaybackSpeed.text = playbackSpeedText

		val sleepTimerBtn = binding.playerBtnSleepTimer
		// The timer button is enabled only while the player state is play, so a paused player
		// shows it as off even when a timer is running.
		sleepTimerBtn.isEnabled = playerState.isPlay
		if (sleepTimerBtn.isEnabled && state.sleepTimerActive) {
			sleepTimerBtn.isActivated = true
			sleepTimerBtn.contentDescription = sleepTimerBtn.context.getString(R.string.bh_cd_player_sleep_timer_on)
		} else {
			sleepTimerBtn.isActivated = false
			sleepTimerBtn.contentDescription = sleepTimerBtn.context.getString(R.string.bh_cd_player_sleep_timer_off)
		}

		binding.playerDisplayVideo.update(state.videoSource)

		// playerUi was stored at the top of this method, because updateUi reads the field and not
		// the parameter.
		updateUi()
	}

	private fun renderDisplay(state: PlayerDisplayUi) {
		displayUi = state

		val playerDisplayLogo = binding.playerDisplayLogo
		playerDisplayLogo.setImageScaleType(ImageScaleType.Inside)
		playerDisplayLogo.bind(state.picture, LogoSize.Large)

		updateDisplayUi()

		// The PiP button depends on hasVideo, so a display change must refresh it too.
		updatePipUi()
	}

	private fun renderTranscript(state: PlayerTranscriptStateUi) {
		this.transcriptStateUi = state

		binding.playerBtnTranscript.isActivated = state.isActive
		binding.playerBtnTranscript.contentDescription = resources.getString(
			if (state.isActive) R.string.bh_cd_player_hide_transcript
			else R.string.bh_cd_player_show_transcript
		)
		// Content is pushed only while the transcript is available and shown; a hidden transcript
		// keeps its older content.
		if (state.isAvailable && state.isActive) {
			binding.playerDisplayTranscript.update(state.isInteractive, state.transcript)
		}

		updateTranscriptUi()
	}

	private fun renderPip(state: PipUi) {
		this.pipUi = state

		// The manager is told whether PiP is allowed before the button is refreshed.
		pipManager?.notifyEnabled(state.enabled)

		updatePipUi()
	}

	private fun updateUi() {
		val state = playerUi ?: PlayerUi()

		val playerState = state.player.state

		// In PiP only the display remains: controls, the live badge and all overlay buttons are
		// hidden.
		if (isInPipMode) {
			binding.playerControls.setGone()

			binding.playerDisplayLive.setGone()

			binding.playerBtnMediaRoute.setGone()
			binding.playerBtnYoutube.setGone()
			binding.playerBtnFullscreen.setGone()
			binding.playerBtnOptions.setGone()
			binding.playerBtnTranscript.setGone()
			binding.playerBtnClose.setGone()
			binding.playerBtnPlaylist.setGone()
		} else {
			// Portrait always shows the controls; landscape shows them only while isOverlayVisible
			// is true.
			binding.playerControls.setVisibleElseGone(!isLandscape() || state.isOverlayVisible)

			if (state.isRadio) {
				controlsMediator?.updateForRadio(playerState)
			} else {
				controlsMediator?.updateForMedia(playerState, state.mediaType)
			}
			sliderController?.update(state)

			binding.playerDisplayLive.setVisibleElseGone(state.isRadio)

			binding.playerBtnFullscreen.setVisible()

			binding.playerBtnClose.setVisible()

			binding.playerBtnPlaylist.setVisible()

			binding.playerBtnOptions.setVisibleElseGone(!state.isRadio)

			// Casting is offered only for recordings that are not radio.
			binding.playerBtnMediaRoute.setVisibleElseGone(!state.isRadio && state.mediaType.isRecording())

			// A null or empty link both hide the button.
			binding.playerBtnYoutube.setVisibleElseGone(!state.youtubeLink.isNullOrEmpty())
		}
	}

	private fun updateTranscriptUi() {
		val state = transcriptStateUi ?: PlayerTranscriptStateUi()

		if (isInPipMode) {
			binding.playerBtnTranscript.setGone()
			binding.playerDisplayTranscript.setGone()
		} else {
			// The button needs only availability; the panel also needs the transcript to be
			// active.
			binding.playerBtnTranscript.setVisibleElseGone(state.isAvailable)
			binding.playerDisplayTranscript.setVisibleElseGone(state.isAvailable && state.isActive)
		}
	}

	private fun updateDisplayUi() {
		val state = displayUi ?: PlayerDisplayUi.None()
		val hasVideo = state.hasVideo
		// Logo and video are mutually exclusive: the logo shows exactly when there is no video.
		binding.playerDisplayLogo.setVisibleElseGone(!hasVideo)
		binding.playerDisplayVideo.setVisibleElseGone(hasVideo)
	}

	private fun updatePipUi() {
		val displayUi = displayUi ?: PlayerDisplayUi.None()
		val hasVideo = displayUi.hasVideo

		val pipUi = this.pipUi ?: PipUi()
		// All four must hold: a video, PiP enabled, the button allowed, and not already in PiP.
		binding.playerBtnPip.setVisibleElseGone(
			hasVideo && pipUi.enabled && pipUi.showButton && !isInPipMode
		)
	}

	private fun updateContentDescriptions() {
		binding.playerBtnClose.contentDescription = resources.getString(R.string.bh_cd_player_hide)
		binding.playerBtnOptions.contentDescription = resources.getString(R.string.bh_cd_player_settings)
		binding.playerBtnPlaylist.contentDescription = resources.getString(R.string.bh_cd_player_playlist)
	}

	private fun onPipModeChanged(inPipMode: Boolean) {
		isInPipMode = inPipMode

		// In PiP or landscape the display takes no top inset; in portrait the saved inset comes
		// back.
		if (inPipMode || isLandscape()) {
			binding.playerDisplay.setPadding(0, 0, 0, 0)
		} else {
			binding.playerDisplay.setPadding(0, savedDisplayPaddingTop, 0, 0)
		}

		// The PiP flag affects all four areas, so each is redrawn from its cached state.
		updateUi()
		updateTranscriptUi()
		updateDisplayUi()
		updatePipUi()
	}

	private fun openYoutubeLink() {
		// Nothing happens before the first state or without a link. Playback is paused and the
		// link opens at the current position; the cast throws if the host is not a PlayerActivity.
		val state = playerUi ?: return
		state.youtubeLink?.let { link ->
			viewModel.handlePause()
			val youtubeLink = YoutubeLink.withPosition(link, state.player.position)
			(requireActivity() as PlayerActivity).openLink(youtubeLink)
		}
	}

	private fun handleCloseButton() {
		// With enterOnClose set, closing tries PiP first. If the manager is missing or enterPip
		// returns false, the activity finishes instead.
		val pipEnabled = this.pipUi?.enterOnClose ?: false
		if (pipEnabled) {
			val entered = pipManager?.enterPip() ?: false
			if (!entered) {
				requireActivity().finish()
			}
		} else {
			requireActivity().finish()
		}
	}

	private fun handleFullscreenButton() {
		// The current orientation picks the direction. Landscape exits fullscreen and locks
		// portrait; portrait enters fullscreen and locks landscape, and onStart restores that lock
		// later from isFullscreen.
		if (isLandscape()) {
			viewModel.handleExitFullscreen()
			requireActivity().setPortraitOrientation()
		} else {
			viewModel.handleFullscreen()
			requireActivity().setLandscapeOrientation()
		}
	}

	companion object {
		const val TAG = "PlayerGeneralFragment"
	}
}
