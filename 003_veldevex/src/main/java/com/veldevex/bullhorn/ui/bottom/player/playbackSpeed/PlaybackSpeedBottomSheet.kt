/*
 * Shows a bottom sheet of six fixed playback speeds and highlights the current one. A tap on an
 * option sends that option's speed to the view model, which passes it to the player repository.
 * The repository's settings come back through the view model's uiState into render, which
 * activates the option whose speed equals the state's speed. The speed for each option comes from
 * matching the view against the binding, so clicks and rendering share one mapping.
 */
package com.veldevex.bullhorn.ui.bottom.player.playbackSpeed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.databinding.SheetPlaybackSpeedBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.view.PlayerSettingsOptionView

class PlaybackSpeedBottomSheet : EdgeToEdgeBottomSheet() {
    private val viewModel by viewModels<PlaybackSpeedViewModel>(factoryProducer = { PlaybackSpeedViewModel.Factory() })

    private lateinit var binding: SheetPlaybackSpeedBinding
    private lateinit var allOptions: Array<PlayerSettingsOptionView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SheetPlaybackSpeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must be assigned before uiState is observed, because the observer may deliver a
        // value at once and render reads this lateinit array.
        allOptions = arrayOf(binding.optionValue025, binding.optionValue05, binding.optionValue1, binding.optionValue125, binding.optionValue15, binding.optionValue2)
        allOptions.forEach {
            it.setOnClickListener { _ ->
                viewModel.setPlaybackSpeed(getOptionPlaybackSpeed(it))
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            render(state)
        }
    }

    private fun render(state: PlaybackSpeedViewState) {
        allOptions.forEach {
            // Floats are compared exactly, so a speed outside the six values, such as 0.75f,
            // leaves no option activated.
            it.isActivated = state.playbackSpeed == getOptionPlaybackSpeed(it)
        }
    }

    /**
     * Each option view is checked by identity against the binding fields; any other view falls
     * back to 1f.
     */
    private fun getOptionPlaybackSpeed(view: View): Float =
        when (view) {
            binding.optionValue025 -> 0.25f
            binding.optionValue05 -> 0.5f
            binding.optionValue1 -> 1f
            binding.optionValue125 -> 1.25f
            binding.optionValue15 -> 1.5f
            binding.optionValue2 -> 2f
            else -> 1f
        }

    companion object {
        private const val TAG = "PlaybackSpeedBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            // TAG is the fragment-manager tag the sheet is added under.
            PlaybackSpeedBottomSheet().show(fragmentManager, TAG)
        }

        /**
         * Maps a speed to its label by exact float match; 1f and any unlisted value, such as
         * 0.75f, both get the 1x label.
         */
        fun Float.formatSleepTimer(context: Context): String =
            when (this) {
                0.25f -> context.getString(R.string.player_settings_playback_speed_option_0_25)
                0.5f -> context.getString(R.string.player_settings_playback_speed_option_0_5)
                1.25f -> context.getString(R.string.player_settings_playback_speed_option_1_25)
                1.5f -> context.getString(R.string.player_settings_playback_speed_option_1_5)
                2f -> context.getString(R.string.player_settings_playback_speed_option_2)
                else -> context.getString(R.string.player_settings_playback_speed_option_1)
            }
    }
}
