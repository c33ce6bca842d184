/*
 * Shows the player screen's artwork, titles, transport buttons and seek bar, and sends each user
 * action to a PlayerViewModel shared with the parent fragment. onViewCreated first subscribes
 * render to the view model's uiState and applies window insets. It then sets up the cast button or
 * hides it, wires every button and the seek bar to the view model or a bottom sheet, and builds
 * the two helper controllers. Each new state passes through render, which rewrites the texts and
 * image and hands the state to those controllers.
 */
package com.veldevex.bullhorn.ui.fragment.player

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.mediarouter.app.MediaRouteButton

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.cast.CastController
import com.veldevex.bullhorn.ui.bottom.playerqueue.PlayerQueueBottomSheet
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsBottomSheet
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerControlsMediator
import com.veldevex.bullhorn.ui.fragment.player.utils.PlayerSliderController
import com.veldevex.bullhorn.ui.utils.handleInsets
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import com.veldevex.bullhorn.utils.ImageUtils
import com.google.android.gms.cast.framework.CastButtonFactory

class PlayerGeneralFragment : Fragment(R.layout.fragment_simple_player) {

    /**
     * The view model is owned by the parent fragment, so this fragment shares one instance with it
     * and its other children; requireParentFragment throws if this fragment is not nested in
     * another fragment.
     */
    private val viewModel: PlayerViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Created at the end of onViewCreated and used only through safe calls in render, so a render
     * before creation leaves the buttons and slider untouched.
     */
    private var controlsMediator: PlayerControlsMediator? = null
    private var sliderController: PlayerSliderController? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner ties the subscription to this view, so render is not
        // called after the view is destroyed. LiveData only delivers once that owner is started,
        // which is after onViewCreated returns and the controllers exist.
        viewModel.uiState.observe(viewLifecycleOwner, Observer {
            render(it)
        })

        // Top inset becomes padding on the display area so the artwork and titles sit below the
        // status bar.
        requireView().findViewById<ConstraintLayout>(R.id.player_display).handleInsets { view: View, insets: Insets ->
            view.setPadding(0, insets.top, 0, 0)
        }

        // Bottom inset is applied as a margin rather than padding, so the controls block moves up
        // above the navigation bar as a whole.
        requireView().findViewById<ConstraintLayout>(R.id.player_controls).handleInsets { v, insets ->
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = insets.bottom
            }
        }

        // When casting is unavailable, both the route button and its container are hidden, so no
        // empty slot is left in the layout.
        if (CastController.isAvailable()) {
            CastButtonFactory.setUpMediaRouteButton(
                requireContext(),
                requireView().findViewById(R.id.player_media_route)
            )
        } else {
            requireView().findViewById<FrameLayout>(R.id.player_btn_media_route).setGone()
            requireView().findViewById<MediaRouteButton>(R.id.player_media_route).setGone()
        }

        requireView().findViewById<FrameLayout>(R.id.player_btn_close).setOnClickListener {
            requireActivity().finish()
        }

        // The options button and the settings button below open the same settings sheet, both
        // through the activity's fragment manager.
        requireView().findViewById<FrameLayout>(R.id.player_btn_options).setOnClickListener {
            PlayerSettingsBottomSheet.show(requireActivity().supportFragmentManager)
        }

        requireView().findViewById<AppCompatImageView>(R.id.player_btn_play).setOnClickListener {
            viewModel.handlePlay()
        }

        requireView().findViewById<FrameLayout>(R.id.player_btn_forward).setOnClickListener {
            viewModel.handleSeekForward()
        }

        requireView().findViewById<FrameLayout>(R.id.player_btn_backward).setOnClickListener {
            viewModel.handleSeekBackward()
        }

        requireView().findViewById<AppCompatImageView>(R.id.player_btn_previous).setOnClickListener {
            viewModel.handlePlayPrevious()
        }

        requireView().findViewById<AppCompatImageView>(R.id.player_btn_next).setOnClickListener {
            viewModel.handlePlayNext()
        }

        requireView().findViewById<AppCompatImageView>(R.id.player_btn_retry).setOnClickListener {
            viewModel.handleRetry()
        }

        requireView().findViewById<AppCompatImageView>(R.id.player_btn_playlist).setOnClickListener {
            PlayerQueueBottomSheet.show(requireActivity().supportFragmentManager)
        }

        requireView().findViewById<AppCompatImageView>(R.id.player_btn_settings).setOnClickListener {
            PlayerSettingsBottomSheet.show(requireActivity().supportFragmentManager)
        }

        requireView().findViewById<AppCompatImageView>(R.id.player_btn_share).setOnClickListener {
            viewModel.handleShare(requireActivity())
        }

        // fromUser is not checked, so progress set from code is forwarded to the view model as
        // well as drags by the user. The start and stop callbacks bracket a drag.
        requireView().findViewById<AppCompatSeekBar>(R.id.player_seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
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

        // The controls mediator receives the loading and error views together with the transport
        // buttons, so it can switch them as one group for each player state.
        controlsMediator = PlayerControlsMediator(
            root = requireView().findViewById(R.id.player_loading),
            error = requireView().findViewById(R.id.player_failed),
            play = requireView().findViewById(R.id.player_btn_play),
            fastForward = requireView().findViewById(R.id.player_btn_forward),
            fastRewind = requireView().findViewById(R.id.player_btn_backward),
            next = requireView().findViewById(R.id.player_btn_next),
            previous = requireView().findViewById(R.id.player_btn_previous)
        )

        sliderController = PlayerSliderController(
            root = requireView().findViewById(R.id.player_slider),
            slider = requireView().findViewById(R.id.player_seekbar),
            progressText = requireView().findViewById(R.id.player_progress_txt),
            remainedText = requireView().findViewById(R.id.player_remained_txt)
        )
    }

    /**
     * Views are looked up by id on every call rather than cached, so each render reads the current
     * view hierarchy.
     */
    private fun render(state: PlayerUi) {
        ImageUtils.loadImage(requireView().findViewById<AppCompatImageView>(R.id.player_display_logo), state.pictureUrl)
        requireView().findViewById<AppCompatTextView>(R.id.player_post_title).text = state.title
        requireView().findViewById<AppCompatTextView>(R.id.player_user_title).text = state.subtitle
        // The seek step values are shown as plain numbers, so a forwardValue of 10 displays as
        // "10".
        requireView().findViewById<AppCompatTextView>(R.id.player_btn_forward_txt).text = state.forwardValue.toString()
        requireView().findViewById<AppCompatTextView>(R.id.player_btn_backward_txt).text = state.backwardValue.toString()

        // The mediator is given both the playback state and the media type, so the visible
        // controls can depend on the kind of media as well as on whether it is playing.
        controlsMediator?.update(state.player.state, state.mediaType)
        sliderController?.update(state)

        // The route container's visibility is recomputed on every render from whether the media is
        // a recording and casting is available.
        requireView().findViewById<FrameLayout>(R.id.player_btn_media_route).setVisibleElseGone(state.mediaType.isRecording() && CastController.isAvailable())
    }

    companion object {
        const val TAG = "PlayerFragment"
    }

}
