/*
 * Shows a bottom sheet for picking one of six playback speeds. A click on an option sends that
 * option's speed to the view model, which forwards it to the player repository. The chosen speed
 * comes back through uiState, and render then activates the matching option. The highlight
 * therefore follows the repository's settings rather than the click itself. allOptions is filled
 * in onViewCreated, before clicks are wired and before the observer can call render.
 */
package com.veldevex.bullhorn.ui.bottom.player.playbackSpeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.BhSheetPlaybackSpeedBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.view.PlayerSettingsOptionView

class PlaybackSpeedBottomSheet : EdgeToEdgeBottomSheet() {

    private lateinit var binding: BhSheetPlaybackSpeedBinding
    /**
     * The view model is scoped to this sheet and built by its own Factory, so it survives
     * configuration changes of the sheet.
     */
    private val viewModel: PlaybackSpeedViewModel by viewModels { PlaybackSpeedViewModel.Factory() }

    private lateinit var allOptions: Array<PlayerSettingsOptionView>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = BhSheetPlaybackSpeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same array drives both click wiring and rendering, so an option missing here would
        // neither react to clicks nor show as selected.
        allOptions = arrayOf(
            binding.optionValue025,
            binding.optionValue05,
            binding.optionValue1,
            binding.optionValue125,
            binding.optionValue15,
            binding.optionValue2
        )

        allOptions.forEach { option ->
            option.setOnClickListener { viewModel.setPlaybackSpeed(option.getOptionPlaybackSpeed()) }
        }

        // Observing with viewLifecycleOwner stops render calls once the view is destroyed, which
        // keeps stale bindings from being touched.
        viewModel.uiState.observe(viewLifecycleOwner) { uiState -> render(uiState) }
    }

    private fun render(uiState: PlaybackSpeedViewState) {
        allOptions.forEach { option ->
            option.isActivated = uiState.playbackSpeed == option.getOptionPlaybackSpeed()
        }
    }

    // Maps an option view to its speed; unknown views fall back to normal speed.
    private fun View.getOptionPlaybackSpeed(): Float {
        // The when compares against the bound views themselves, so only the six inflated option
        // views map to their own speeds.
        return when (this) {
            binding.optionValue025 -> 0.25f
            binding.optionValue05 -> 0.5f
            binding.optionValue1 -> 1.0f
            binding.optionValue125 -> 1.25f
            binding.optionValue15 -> 1.5f
            binding.optionValue2 -> 2.0f
            else -> 1.0f
        }
    }

    companion object {
        private const val TAG = "PlaybackSpeedBottomSheet"

        fun show(fragmentManager: FragmentManager) {
            PlaybackSpeedBottomSheet().show(fragmentManager, TAG)
        }
    }
}
