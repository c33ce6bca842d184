/*
 * Shows the player settings as a bottom sheet of item views and keeps them in sync with
 * PlayerSettingsViewModel. Once the view exists, each item receives one shared callback object,
 * and then the sheet observes the view model's state. Each new state shows or hides items by media
 * type and re-renders the visible ones. User actions from the items go back through the callback
 * to the view model, and the callback also tracks which single item is expanded.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsAutoplayItemView
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsDownloadItemView
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsInfoItemView
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsItemView
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsPlaybackSpeedItemView
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsShareItemView
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsSleepTimerItemView
import com.veldevex.bullhorn.ui.bottom.playersettings.item.PlayerSettingsSmartListenItemView
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.utils.setVisibleElseGone
import kotlinx.android.synthetic.main.sheet_player_settings.view.*

class PlayerSettingsBottomSheet : EdgeToEdgeBottomSheet() {

    private val viewModel: PlayerSettingsViewModel by viewModels { PlayerSettingsViewModel.Factory() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.sheet_player_settings, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All items share itemCallbackImpl, so expansion changes and actions from any item are
        // handled in one place.
        requireView().player_settings_info.setup(itemCallbackImpl)
        requireView().player_settings_playback_speed.setup(itemCallbackImpl)
        requireView().player_settings_sleep_timer.setup(itemCallbackImpl)
        requireView().player_settings_smart_listen.setup(itemCallbackImpl)

        requireView().player_settings_autoplay.setup(itemCallbackImpl)
        requireView().player_settings_download.setup(itemCallbackImpl)

        requireView().player_settings_share.setup(itemCallbackImpl)

        // The observer is tied to viewLifecycleOwner, so render runs only while the sheet's view
        // exists.
        viewModel.uiState.observe(viewLifecycleOwner, ::render)
    }

    fun render(state: PlayerSettingsViewState) {
        requireView().player_settings_info.bind(state, true)
        // Playback speed, sleep timer and smart listen appear only when the media type is a
        // recording. Info and share always appear, and autoplay and download are always hidden.
        requireView().player_settings_playback_speed.bind(state, state.mediaType.isRecording())
        requireView().player_settings_sleep_timer.bind(state, state.mediaType.isRecording())
        requireView().player_settings_smart_listen.bind(state, state.mediaType.isRecording())
        requireView().player_settings_autoplay.bind(state, false)
        requireView().player_settings_download.bind(state, false)
        requireView().player_settings_share.bind(state, true)
    }

    // Hidden items are not rendered at all, so their content can stay out of date until they
    // become visible again.
    private fun PlayerSettingsItemView.bind(state: PlayerSettingsViewState, isVisible: Boolean) {
        if (isVisible) {
            setVisible()
            render(state)
        } else {
            setGone()
        }
    }

    // This is null while no item is expanded, which is also its starting value.
    private var currentExpandedItem: PlayerSettingsItemView? = null

    private val itemCallbackImpl = object : PlayerSettingsItemView.Callback {
        // Keeps at most one item expanded; the spacer shows only when none is.
        override fun updateExpandItem(item: PlayerSettingsItemView?) {
            // Choosing the item that is already expanded does nothing, and passing null collapses
            // the current item. For example, if A is expanded and B is chosen, A collapses, B
            // expands, the current item becomes B and the spacer is hidden.
            if (item != currentExpandedItem) {
                currentExpandedItem?.setExpanded(false)
                item?.setExpanded(true)
                currentExpandedItem = item
                requireView().player_settings_expand_space.setVisibleElseGone(currentExpandedItem == null)
            }
        }

        // Toggling autoplay has no effect here.
        override fun onToggleAutoplayAction() = Unit
        override fun onSetPlaybackSpeedAction(value: Float) = viewModel.setPlaybackSpeed(value)
        override fun onSetSleepTimerAction(value: Long) = viewModel.setSleepTimer(value)
        override fun onToggleSmartListenAction() = viewModel.toggleSmartListen()
        // The view model receives the hosting activity so it can start the share.
        override fun onShareAction() = viewModel.handleShare(requireActivity())
    }

    companion object {
        private const val TAG = "PlayerSettingsBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            // The TAG is used as the fragment tag under which the sheet is added.
            PlayerSettingsBottomSheet().show(fragmentManager, TAG)
        }
    }

}
