/*
 * Adds a sleep timer entry whose expanded panel offers an off option and five fixed durations.
 * createExpandView inflates the panel, keeps the six options and sends the tapped option's
 * duration to the callback. render shows either the remaining time or the off label as the value
 * text, and marks which options are enabled and activated from the state. As with the speed item,
 * render relies on createExpandView having filled allOptions first.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewState
import com.telvovia.commonlib.utils.DateTimeUtils

class PlayerSettingsSleepTimerItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    companion object {
        private const val TIME_FORMAT = "h:M:S"
        /**
         * Durations are in milliseconds, for example 5 * 60 * 1000 = 300000 for five minutes, and
         * 0 means the timer is off.
         */
        private const val VALUE_OFF = 0L
        private const val VALUE_5_MIN = 5 * 60 * 1000L
        private const val VALUE_15_MIN = 15 * 60 * 1000L
        private const val VALUE_30_MIN = 30 * 60 * 1000L
        private const val VALUE_60_MIN = 60 * 60 * 1000L
        private const val VALUE_120_MIN = 120 * 60 * 1000L
    }

    private lateinit var allOptions: Array<PlayerSettingsOptionView>

    override fun getIconResId() = R.drawable.ic_player_settings_sleep_timer

    override fun getTitleResId() = R.string.player_settings_sleep_timer

    override fun isExpandable() = true

    override fun createExpandView(): View? {
        val expandView = LayoutInflater.from(context).inflate(R.layout.player_settings_expand_sleep_timer, this, false)

        val optionOffView = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_off)
        val option5View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_5)
        val option15View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_15)
        val option30View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_30)
        val option60View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_60)
        val option120View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_120)

        allOptions = arrayOf(optionOffView, option5View, option15View, option30View, option60View, option120View)

        allOptions.forEach {
            it.setOnClickListener { view ->
                callback.onSetSleepTimerAction(getOptionSleepTimer(it))
            }
        }

        return expandView
    }

    override fun render(state: PlayerSettingsViewState) {
        super.render(state)

        // Any positive remaining time is formatted with TIME_FORMAT and prefixed with a plus sign.
        // A remaining time of zero or below shows the off label instead.
        if (state.sleepTimerRemaining > 0) {
            setValueText("+" + DateTimeUtils.formatTime(state.sleepTimerRemaining, TIME_FORMAT))
        } else {
            setValueText(context.getString(R.string.player_settings_sleep_timer_option_off))
        }

        allOptions.forEach {
            val value = getOptionSleepTimer(it)
            // When the timer isn't allowed, every option is disabled and only the off option shows
            // as activated, whatever sleepTimerValue holds. When it is allowed, the option whose
            // duration equals sleepTimerValue is activated, so 900000 selects the 15 minute
            // option.
            it.isEnabled = state.sleepTimerAllowed
            it.isActivated =
                    (!state.sleepTimerAllowed && value == 0L) ||
                            (state.sleepTimerAllowed && state.sleepTimerValue == value)
        }
    }

    /**
     * Resolves an option view to its duration by comparing it with the ids found in this item's
     * hierarchy. Views that match none of them map to off.
     */
    private fun getOptionSleepTimer(view: View): Long {
        return when (view) {
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_off)) -> VALUE_OFF
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_5)) -> VALUE_5_MIN
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_15)) -> VALUE_15_MIN
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_30)) -> VALUE_30_MIN
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_60)) -> VALUE_60_MIN
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_120)) -> VALUE_120_MIN
            else -> VALUE_OFF
        }
    }
}
