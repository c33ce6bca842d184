/*
 * Shows a bottom sheet with a header for the current post and five settings rows, all driven by
 * the view model's state. onCreateView inflates the binding, and onViewCreated then sizes the
 * header for the font scale, hands one shared callback to every row and starts observing the
 * state. Each state update runs render, which refills the header, stores the post and rebinds the
 * rows. Autoplay, smart listen, playback speed and sleep timer taps go to the view model, while
 * download, share and report go to the post callback using the stored post.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.BhSheetPlayerSettingsBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.bottom.player.settings.item.PlayerSettingsItemView
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.ui.model.LogoSize
import com.veldevex.bullhorn.utils.getDimenByFontScale
import com.veldevex.bullhorn.utils.isFontScaleExtraLarge

class PlayerSettingsBottomSheet : EdgeToEdgeBottomSheet() {
    private lateinit var binding: BhSheetPlayerSettingsBinding
    private val viewModel by viewModels<PlayerSettingsViewModel> { PlayerSettingsViewModel.Factory() }
    /**
     * Lazy so that requireBaseActivity runs only on the first download, share or report tap, after
     * the sheet is attached to an activity.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireBaseActivity()) }
    /**
     * Holds the post from the latest rendered state, so the item callback acts on what is shown;
     * null makes download, share and report do nothing.
     */
    private var post: Post? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before onViewCreated, which reads binding throughout.
        binding = BhSheetPlayerSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = binding.root.context
        val logoSize = context.getDimenByFontScale(R.dimen.bh_player_settings_logo_size)

        // At extra large font scale the description gets one line instead of two, keeping the
        // header compact.
        binding.postDescription.setMaxLines(if (context.isFontScaleExtraLarge()) 1 else 2)

        binding.postLogo.updateLayoutParams {
            width = logoSize
            height = logoSize
        }

        // All five rows share itemCallbackImpl; each row decides which of its methods it calls.
        binding.playerSettingsSmartListen.setup(itemCallbackImpl)
        binding.playerSettingsAutoplay.setup(itemCallbackImpl)
        binding.playerSettingsDownload.setup(itemCallbackImpl)
        binding.playerSettingsShare.setup(itemCallbackImpl)
        binding.playerSettingsReport.setup(itemCallbackImpl)

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            render(state)
        }
    }

    private fun render(state: PlayerSettingsViewState) {
        // Assigned even when null, so a state without a post also disables the post actions,
        // though the header keeps its old text.
        post = state.post
        state.post?.let { post ->
            binding.postLogo.bind(post.picture, LogoSize.Medium)
            binding.postTitle.text = post.title
            binding.postDescription.text = post.base.description
        }

        // False when either the post or its media type is null, so a missing post binds the first
        // three rows the same way as a non-recording one.
        val isRecording = state.post?.mediaType?.isRecording == true
        binding.playerSettingsSmartListen.bind(state, isRecording)
        binding.playerSettingsAutoplay.bind(state, isRecording)
        binding.playerSettingsDownload.bind(state, isRecording)
        // Share and report receive true regardless of media type.
        binding.playerSettingsShare.bind(state, true)
        binding.playerSettingsReport.bind(state, true)
    }

    private val itemCallbackImpl = object : PlayerSettingsItemView.Callback {
        override fun onToggleAutoplayAction() {
            viewModel.toggleAutoplay()
        }

        override fun onSetPlaybackSpeedAction(value: Float) {
            viewModel.setPlaybackSpeed(value)
        }

        override fun onSetSleepTimerAction(value: Long) {
            viewModel.setSleepTimer(value)
        }

        override fun onToggleSmartListenAction() {
            viewModel.toggleSmartListen()
        }

        override fun onDownloadAction() {
            post?.let {
                // The post's download action decides the direction: it either starts a download or
                // removes an existing one.
                if (it.hasActionDownload()) {
                    postCallback.onPostDownloadPressed(it)
                } else {
                    postCallback.onPostRemoveDownloadPressed(it)
                }
            }
        }

        override fun onShareAction() {
            post?.let {
                postCallback.onPostSharePressed(it)
            }
        }

        override fun onReportAction() {
            post?.let { postCallback.onPostReportPressed(it) }
        }
    }

    companion object {
        private const val TAG = "PlayerSettingsBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            // TAG is the fragment tag, so every sheet opened through this method is added under
            // the same tag.
            PlayerSettingsBottomSheet().show(fragmentManager, TAG)
        }
    }
}
