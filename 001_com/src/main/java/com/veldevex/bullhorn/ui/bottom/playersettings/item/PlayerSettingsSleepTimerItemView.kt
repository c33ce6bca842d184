/*
 * Builds an expandable sleep-timer row for player settings that offers six preset durations.
 * Clicking a preset sends its duration in milliseconds to the callback. render shows the remaining
 * time, or the "off" text, and sets each preset's enabled and activated state from the view state.
 * createExpandView must run before render, because it is the only place allOptions is assigned.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewState
import com.telvovia.commonlib.utils.DateTimeUtils

class PlayerSettingsSleepTimerItemView: PlayerSettingsItemView {
    companion object {
        private const val VALUE_OFF = 0L
        /**
         * Durations are in milliseconds; for example, 5 * 60 * 1000 = 300000, the value compared
         * with sleepTimerValue in render.
         */
        private const val VALUE_5_MIN = 5L * 60L * 1000L
        private const val VALUE_15_MIN = 15L * 60L * 1000L
        private const val VALUE_30_MIN = 30L * 60L * 1000L
        private const val VALUE_60_MIN = 60L * 60L * 1000L
        private const val VALUE_120_MIN = 120L * 60L * 1000L

        private const val TIME_FORMAT = "h:M:S"
    }

    /**
     * This is lateinit and set only in createExpandView, so calling render before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var allOptions: Array<PlayerSettingsOptionView>

    constructor(context: Context) : this(context, null, 0) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun getIconResId(): Int {
        return R.drawable.ic_player_settings_sleep_timer
    }

    override fun getTitleResId(): Int {
        return R.string.player_settings_sleep_timer
    }

    override fun isExpandable(): Boolean {
        return true
    }

    override fun createExpandView(): View? {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with this row as parent for layout params but not attached; it is
        // handed back to the caller through the return value.
        val expandedView = inflater.inflate(R.layout.player_settings_expand_sleep_timer, this as ViewGroup?, false)

        val options = arrayOf<PlayerSettingsOptionView>(
                expandedView.findViewById(R.id.option_value_off),
                expandedView.findViewById(R.id.option_value_5),
                expandedView.findViewById(R.id.option_value_15),
                expandedView.findViewById(R.id.option_value_30),
                expandedView.findViewById(R.id.option_value_60),
                expandedView.findViewById(R.id.option_value_120))

        allOptions = options

        for (option in allOptions) {
            // The duration is looked up from the clicked view at click time, not captured when the
            // listener is set.
            option.setOnClickListener { callback.onSetSleepTimerAction(getOptionSleepTimer(option)) }
        }

        return expandedView
    }

    override fun render(state: PlayerSettingsViewState) {
        super.render(state)

        // A positive remaining time shows "+" followed by the formatted time; zero or a negative
        // value shows the "off" string instead.
        if (state.sleepTimerRemaining > 0) {
            setValueText("+" + DateTimeUtils.formatTime(state.sleepTimerRemaining, TIME_FORMAT))
        } else {
            setValueText(context.getString(R.string.player_settings_sleep_timer_option_off))
        }

        for (option in allOptions) {
            val v = getOptionSleepTimer(option)
            option.isEnabled = state.sleepTimerAllowed
            // When the sleep timer is not allowed, the "off" option is shown as selected
            option.isActivated = (!state.sleepTimerAllowed && v == VALUE_OFF) || (state.sleepTimerAllowed && state.sleepTimerValue == v)
        }
    }

    /**
     * Each option id is looked up under this view and matched by identity; a view that matches
     * none returns 0, the same as VALUE_OFF.
     */
    private fun getOptionSleepTimer(view: View): Long {
        return when (view) {
            findViewById<View>(R.id.option_value_off) -> VALUE_OFF
            findViewById<View>(R.id.option_value_5) -> VALUE_5_MIN
            findViewById<View>(R.id.option_value_15) -> VALUE_15_MIN
            findViewById<View>(R.id.option_value_30) -> VALUE_30_MIN
            findViewById<View>(R.id.option_value_60) -> VALUE_60_MIN
            findViewById<View>(R.id.option_value_120) -> VALUE_120_MIN
            else -> 0
        }
    }
}
