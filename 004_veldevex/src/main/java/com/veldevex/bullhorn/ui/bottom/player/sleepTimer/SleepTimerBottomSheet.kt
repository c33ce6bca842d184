/*
 * Shows a bottom sheet where the user picks a sleep timer from six fixed durations and sees the
 * time left. A click on an option turns that view into milliseconds through getOptionSleepTimer
 * and hands the value to the view model. The view model's LiveData state then drives render, which
 * updates the countdown label and the enabled and activated flags of every option. allOptions is
 * assigned in onViewCreated before observing starts, so render can iterate it.
 */
package com.veldevex.bullhorn.ui.bottom.player.sleepTimer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.veldevex.bullhorn.databinding.BhSheetSleepTimerBinding
import com.veldevex.bullhorn.ui.bottom.EdgeToEdgeBottomSheet
import com.veldevex.bullhorn.ui.utils.setGone
import com.veldevex.bullhorn.ui.utils.setVisible
import com.veldevex.bullhorn.ui.view.PlayerSettingsOptionView
import com.veldevex.bullhorn.utils.DateTimeUtils
import java.util.concurrent.TimeUnit

class SleepTimerBottomSheet : EdgeToEdgeBottomSheet() {

    companion object {
        private const val TAG = "SleepTimerBottomSheet"

        private const val TIME_FORMAT = "h:M:S"

        /**
         * Each call creates a new sheet instance and shows it under the same TAG.
         */
        fun show(fragmentManager: FragmentManager) {
            SleepTimerBottomSheet().show(
                fragmentManager,
                TAG
            )
        }
    }

    private val viewModel: SleepTimerViewModel by viewModels {
        SleepTimerViewModel.Factory()
    }

    private lateinit var allOptions: Array<PlayerSettingsOptionView>

    private lateinit var binding: BhSheetSleepTimerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BhSheetSleepTimerBinding.inflate(
            inflater,
            container,
            false
        )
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
            binding.optionValue120,
        )

        allOptions.forEach {
            // The click does not mark the option itself; the highlight changes only once the
            // repository emits a new timer value and render runs.
            it.setOnClickListener { _ ->
                viewModel.setSleepTimer(getOptionSleepTimer(it))
            }
        }

        viewModel.uiState.observe(viewLifecycleOwner) {
            render(it)
        }
    }

    private fun render(state: SleepTimerViewState) {
        binding.sleepTimerValue.apply {
            // A remaining time of zero or less hides the label entirely.
            if (state.sleepTimerRemaining > 0) {
                setVisible()
                val remained = state.sleepTimerRemaining
                text = "+${DateTimeUtils.formatTime(remained, TIME_FORMAT)}"
                contentDescription = DateTimeUtils.timeLabel(context, remained)
            } else {
                setGone()
            }
        }

        allOptions.forEach {
            val value = getOptionSleepTimer(it)
            // All options are disabled together whenever the state does not allow the timer.
            it.isEnabled = state.sleepTimerAllowed
            // While the timer can't be used, the "off" option is shown as selected
            it.isActivated =
                if (state.sleepTimerAllowed) state.sleepTimerValue == value else value == 0L
        }
    }

    /**
     * Maps an option view to its duration in milliseconds, for example optionValue15 gives 15 ×
     * 60000 = 900000. The Off option and any unknown view give 0, so render treats a timer value
     * of 0 as off; a timer value that matches no option leaves none activated.
     */
    private fun getOptionSleepTimer(view: View): Long {
        return when (view) {
            binding.optionValueOff -> 0
            binding.optionValue5 -> TimeUnit.MINUTES.toMillis(5)
            binding.optionValue15 -> TimeUnit.MINUTES.toMillis(15)
            binding.optionValue30 -> TimeUnit.MINUTES.toMillis(30)
            binding.optionValue60 -> TimeUnit.HOURS.toMillis(1)
            binding.optionValue120 -> TimeUnit.HOURS.toMillis(2)
            else -> 0
        }
    }
}
