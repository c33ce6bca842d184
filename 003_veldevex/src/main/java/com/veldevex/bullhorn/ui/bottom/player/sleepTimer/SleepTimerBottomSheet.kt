/*
 * Lets the user pick a sleep timer length from six fixed options and shows how much time is left.
 * getOptionSleepTimer maps each option view to a duration in milliseconds. A tap sends that
 * duration to SleepTimerViewModel, whose uiState feeds render, which then updates the
 * remaining-time label and which options are enabled and highlighted. The sheet keeps no timer
 * state of its own, and the view model is scoped to this fragment.
 */
package com.veldevex.bullhorn.ui.bottom.player.sleepTimer

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.SheetSleepTimerBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.PlayerSettingsOptionView
import com.veldevex.bullhorn.utils.DateTimeUtils

class SleepTimerBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "SleepTimerBottomSheet"
        private const val TIME_FORMAT = "h:M:S"

        /**
         * Durations are in milliseconds, and zero means the timer is off; for example,
         * VALUE_30_MIN is 30 × 60,000 = 1,800,000.
         */
        private const val VALUE_OFF = 0L
        private const val VALUE_5_MIN = 5 * DateUtils.MINUTE_IN_MILLIS
        private const val VALUE_15_MIN = 15 * DateUtils.MINUTE_IN_MILLIS
        private const val VALUE_30_MIN = 30 * DateUtils.MINUTE_IN_MILLIS
        private const val VALUE_60_MIN = 1 * DateUtils.HOUR_IN_MILLIS
        private const val VALUE_120_MIN = 2 * DateUtils.HOUR_IN_MILLIS

        /**
         * Each call creates a new sheet instance and uses TAG as its fragment tag.
         */
        fun show(fragmentManager: FragmentManager) {
            SleepTimerBottomSheet().show(fragmentManager, TAG)
        }
    }

    private val viewModel: SleepTimerViewModel by viewModels { SleepTimerViewModel.Factory() }

    private lateinit var binding: SheetSleepTimerBinding
    /**
     * Holds the option views in display order. It is assigned in onViewCreated before observation
     * starts, so render never reads it uninitialised.
     */
    private lateinit var allOptions: Array<PlayerSettingsOptionView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SheetSleepTimerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        allOptions = arrayOf(
                binding.optionValueOff,
                binding.optionValue5,
                binding.optionValue15,
                binding.optionValue30,
                binding.optionValue60,
                binding.optionValue120
        )

        // A tap only reports the chosen duration; the highlight changes only after uiState emits
        // again.
        allOptions.forEach { optionView ->
            optionView.setOnClickListener {
                viewModel.setSleepTimer(getOptionSleepTimer(optionView))
            }
        }

        // Tying observation to viewLifecycleOwner stops render from touching binding once the view
        // is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner, ::render)
    }

    private fun render(state: SleepTimerViewState) {
        binding.sleepTimerValue.apply {
            // Only a positive remaining time shows the label; zero or less hides it.
            if (state.sleepTimerRemaining > 0L) {
                setVisible()
                text = "+" + DateTimeUtils.formatTime(state.sleepTimerRemaining, TIME_FORMAT)
            } else {
                setGone()
            }
        }

        // When the timer is not allowed, the "off" option is shown as the active one
        allOptions.forEach { optionView ->
            val optionTimer = getOptionSleepTimer(optionView)
            // Disabled options do not fire their click listeners, so no new duration reaches the
            // view model while the timer is not allowed.
            optionView.isEnabled = state.sleepTimerAllowed
            // If an allowed sleepTimerValue matches none of the six durations, no option is
            // highlighted.
            optionView.isActivated =
                    (!state.sleepTimerAllowed && optionTimer == VALUE_OFF)
                    || (state.sleepTimerAllowed && state.sleepTimerValue == optionTimer)
        }
    }

    /**
     * Any view that is not one of the six options falls back to off.
     */
    private fun getOptionSleepTimer(view: View) = when (view) {
        binding.optionValueOff -> VALUE_OFF
        binding.optionValue5 -> VALUE_5_MIN
        binding.optionValue15 -> VALUE_15_MIN
        binding.optionValue30 -> VALUE_30_MIN
        binding.optionValue60 -> VALUE_60_MIN
        binding.optionValue120 -> VALUE_120_MIN
        else -> VALUE_OFF
    }

}
