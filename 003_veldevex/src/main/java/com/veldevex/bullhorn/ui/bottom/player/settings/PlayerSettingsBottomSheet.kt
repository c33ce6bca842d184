/*
 * Shows a bottom sheet of player settings for the current post and sends each row's action either
 * to the view model or to a post callback. Once the view exists, every settings row gets the same
 * callback object, and each uiState emission from the view model goes through render. render keeps
 * the emitted post, fills the header, and binds each row with a flag taken from the post's media
 * type. Autoplay, playback speed, sleep timer and smart listen go to the view model. Download,
 * share and report act on the kept post and do nothing until a post has arrived.
 */
package com.veldevex.bullhorn.ui.bottom.player.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.SheetPlayerSettingsBinding
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.bottom.player.settings.item.PlayerSettingsItemView
import com.veldevex.bullhorn.ui.callback.PostCallback
import com.veldevex.bullhorn.ui.callback.PostCallbackFactory
import com.veldevex.bullhorn.utils.ImageUtils

class PlayerSettingsBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "PlayerSettingsBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            PlayerSettingsBottomSheet().show(fragmentManager, TAG)
        }
    }

    private lateinit var binding: SheetPlayerSettingsBinding
    private val viewModel: PlayerSettingsViewModel by viewModels { PlayerSettingsViewModel.Factory() }
    /**
     * Built on first use, which is the first download, share or report press; at that point the
     * host activity must be an AppCompatActivity or the cast throws.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(activity as AppCompatActivity) }

    /**
     * Holds the post from the latest rendered state so the row callbacks can act on it; it stays
     * null until the first emission and again whenever the state carries no post.
     */
    private var post: Post? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SheetPlayerSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.playerSettingsSmartListen.setup(itemCallbackImpl)
        binding.playerSettingsAutoplay.setup(itemCallbackImpl)
        binding.playerSettingsDownload.setup(itemCallbackImpl)
        binding.playerSettingsShare.setup(itemCallbackImpl)
        binding.playerSettingsReport.setup(itemCallbackImpl)
        // Bound to the view lifecycle, so states are rendered only while the sheet's view exists.
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
    }

    private fun render(state: PlayerSettingsViewState) {
        this.post = state.post

        state.post?.let {
            ImageUtils.loadImage(binding.postIcon, it.smallPicture)
            binding.postTitle.text = it.title
            binding.postDescription.text = it.base.description
        }

        // Share and report stay available for every media type
        val recording = state.post?.mediaType?.isRecording() ?: false
        // recording falls back to false when the post or its media type is null, so these three
        // rows are then bound with false.
        binding.playerSettingsSmartListen.bind(state, recording)
        binding.playerSettingsAutoplay.bind(state, recording)
        binding.playerSettingsDownload.bind(state, recording)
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
            // hasActionDownload decides the direction: true starts a download, false removes the
            // existing one.
            post?.let { post ->
                if (post.hasActionDownload()) {
                    postCallback.onPostDownloadPressed(post)
                } else {
                    postCallback.onPostRemoveDownloadPressed(post)
                }
            }
        }

        override fun onShareAction() {
            post?.let { postCallback.onPostSharePressed(it) }
        }

        override fun onReportAction() {
            post?.let { postCallback.onPostReportPressed(it) }
        }
    }
}
