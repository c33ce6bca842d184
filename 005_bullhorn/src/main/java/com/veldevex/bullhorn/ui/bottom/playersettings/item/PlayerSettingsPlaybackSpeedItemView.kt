/*
 * Adds a playback speed entry to the player settings whose expanded panel holds six fixed speed
 * options. createExpandView inflates that panel, collects the options and wires each tap to send
 * the callback the speed mapped from that option. render then activates the option equal to the
 * state's speed and shows its title as the value text. render depends on createExpandView having
 * run first, because allOptions is assigned only there.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewState

class PlayerSettingsPlaybackSpeedItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    private lateinit var allOptions: Array<PlayerSettingsOptionView>

    override fun getIconResId() = R.drawable.ic_player_settings_playback_speed

    override fun getTitleResId() = R.string.player_settings_playback_speed

    override fun isExpandable() = true

    override fun createExpandView(): View? {
        val expandView = LayoutInflater.from(context).inflate(R.layout.player_settings_expand_playback_speed, this, false)

        val option025View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_0_25)
        val option05View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_0_5)
        val option1View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_1)
        val option125View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_1_25)
        val option15View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_1_5)
        val option2View = expandView.findViewById<PlayerSettingsOptionView>(R.id.option_value_2)

        allOptions = arrayOf(option025View, option05View, option1View, option125View, option15View, option2View)

        allOptions.forEach {
            it.setOnClickListener { view ->
                callback.onSetPlaybackSpeedAction(getOptionPlaybackSpeed(it))
            }
        }

        return expandView
    }

    override fun render(state: PlayerSettingsViewState) {
        super.render(state)

        // Speeds are compared with exact Float equality, and all six values are exactly
        // representable, so a state speed of 1.25f activates only the 1.25 option. If no option
        // matches, none is activated and this loop never calls setValueText.
        allOptions.forEach {
            it.isActivated = state.playbackSpeed == getOptionPlaybackSpeed(it)
            if (it.isActivated) {
                setValueText(it.title)
            }
        }
    }

    /**
     * Maps an option view to its speed by comparing it with each option id looked up in this
     * item's own hierarchy. Any other view falls back to 1f.
     */
    private fun getOptionPlaybackSpeed(view: View): Float {
        return when (view) {
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_0_25)) -> 0.25f
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_0_5)) -> 0.5f
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_1)) -> 1f
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_1_25)) -> 1.25f
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_1_5)) -> 1.5f
            (findViewById<PlayerSettingsOptionView>(R.id.option_value_2)) -> 2f
            else -> 1f
        }
    }


}
