/*
 * Shows a bottom sheet of player settings for the current post. The view model's uiState drives
 * render, which stores the post and binds the header and each settings row. All row taps go
 * through one shared callback: autoplay, speed, sleep timer and smart listen go to the view model,
 * while download, share and report go to a PostCallback. Those post actions use the post saved by
 * render, so they do nothing until a state with a post has arrived. The header's logo size and
 * description line count adapt to the font scale.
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

internal class PlayerSettingsBottomSheet : EdgeToEdgeBottomSheet() {

    private lateinit var binding: BhSheetPlayerSettingsBinding

    private val viewModel: PlayerSettingsViewModel by viewModels { PlayerSettingsViewModel.Factory() }

    /**
     * Created lazily, so the base activity is only looked up when a post action first uses the
     * callback.
     */
    private val postCallback: PostCallback by lazy { PostCallbackFactory.create(requireBaseActivity()) }

    private var post: Post? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BhSheetPlayerSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = binding.root.context!!

        val logoSize = context.getDimenByFontScale(R.dimen.bh_player_settings_logo_size)

        // At extra large font scale the description is cut to one line instead of two. The logo
        // below is made square from a dimension that depends on the font scale.
        binding.postDescription.maxLines = if (context.isFontScaleExtraLarge()) 1 else 2

        binding.postLogo.updateLayoutParams<ViewGroup.LayoutParams> {
            width = logoSize
            height = logoSize
        }

        binding.playerSettingsSmartListen.setup(itemCallbackImpl)
        binding.playerSettingsAutoplay.setup(itemCallbackImpl)
        binding.playerSettingsDownload.setup(itemCallbackImpl)
        binding.playerSettingsShare.setup(itemCallbackImpl)
        binding.playerSettingsReport.setup(itemCallbackImpl)

        // Observing with viewLifecycleOwner ties updates to the view's lifecycle, so render is not
        // called once the view is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner) { render(it) }
    }

    private fun render(state: PlayerSettingsViewState) {
        post = state.post

        state.post?.let {
            binding.postLogo.bind(it.picture, LogoSize.Medium)
            binding.postTitle.text = it.title
            binding.postDescription.text = it.descriptionWithoutBreaks
        }

        // A missing post or media type counts as not recording. This flag goes to the smart
        // listen, autoplay and download rows, while share and report always get true.
        val isRecording = state.post?.mediaType?.isRecording() ?: false

        binding.playerSettingsSmartListen.bind(state, isRecording)
        binding.playerSettingsAutoplay.bind(state, isRecording)
        binding.playerSettingsDownload.bind(state, isRecording)
        binding.playerSettingsShare.bind(state, true)
        binding.playerSettingsReport.bind(state, true)
    }

    private val itemCallbackImpl = object : PlayerSettingsItemView.Callback {
        override fun onToggleAutoplayAction() = viewModel.toggleAutoplay()

        override fun onSetPlaybackSpeedAction(value: Float) = viewModel.setPlaybackSpeed(value)

        override fun onSetSleepTimerAction(value: Long) = viewModel.setSleepTimer(value)

        override fun onToggleSmartListenAction() = viewModel.toggleSmartListen()

        override fun onDownloadAction() {
            // hasActionDownload decides between starting a download and removing an existing one,
            // so one row serves both actions.
            val post = post ?: return
            if (post.hasActionDownload()) postCallback.onPostDownloadPressed(post)
            else postCallback.onPostRemoveDownloadPressed(post)
        }

        override fun onShareAction() {
            val post = post ?: return
            postCallback.onPostSharePressed(post)
        }

        override fun onReportAction() {
            val post = post ?: return
            postCallback.onPostReportPressed(post)
        }
    }

    companion object {

        private const val TAG = "PlayerSettingsBottomSheet"

        /**
         * Each call creates a new sheet and adds it to the given fragment manager under TAG.
         */
        fun show(fragmentManager: FragmentManager) {
            PlayerSettingsBottomSheet().show(fragmentManager, TAG)
        }
    }
}
