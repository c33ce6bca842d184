/*
 * An expandable row offering six fixed playback speeds, from 0.25x to 2x. Choosing one reports its
 * speed through the callback. Render marks the option that matches the state and shows that
 * option's title as the row value. The options are collected once, while the base class builds the
 * expand panel.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.bottom.playersettings.PlayerSettingsViewState

class PlayerSettingsPlaybackSpeedItemView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : PlayerSettingsItemView(context, attrs, defStyleAttr) {

    // Set by createExpandView, which the base class calls during construction, so it is ready
    // before any render or click.
    private lateinit var allOptions: Array<PlayerSettingsOptionView>

    override fun getTitleResId() = R.string.player_settings_playback_speed

    override fun getIconResId() = R.drawable.ic_player_settings_playback_speed

    override fun isExpandable() = true

    override fun createExpandView(): View? {
        val expandView = LayoutInflater.from(context).inflate(
            R.layout.player_settings_expand_playback_speed, this, false)
        allOptions = arrayOf(
            expandView.findViewById(R.id.option_value_0_25),
            expandView.findViewById(R.id.option_value_0_5),
            expandView.findViewById(R.id.option_value_1),
            expandView.findViewById(R.id.option_value_1_25),
            expandView.findViewById(R.id.option_value_1_5),
            expandView.findViewById(R.id.option_value_2)
        )
        allOptions.forEach {
            it.setOnClickListener{ callback.onSetPlaybackSpeedAction(getOptionPlaybackSpeed(it)) }
        }
        return expandView
    }

    override fun render(state: PlayerSettingsViewState) {
        super.render(state)
        allOptions.forEach {
            // This is an exact float match: a state speed of 1.25f activates only
            // option_value_1_25 and puts its title in the value text.
            it.isActivated = (state.playbackSpeed == getOptionPlaybackSpeed(it))
            if (it.isActivated) {
                setValueText(it.title)
            }
        }
    }

    // Looks the options up through this row's hierarchy, where init added the panel. A view that
    // matches no option falls back to 1.0f.
    private fun getOptionPlaybackSpeed(view: View): Float {
        return when (view) {
            findViewById<PlayerSettingsOptionView>(R.id.option_value_0_25) -> 0.25f
            findViewById<PlayerSettingsOptionView>(R.id.option_value_0_5) -> 0.5f
            findViewById<PlayerSettingsOptionView>(R.id.option_value_1) -> 1.0f
            findViewById<PlayerSettingsOptionView>(R.id.option_value_1_25) -> 1.25f
            findViewById<PlayerSettingsOptionView>(R.id.option_value_1_5) -> 1.5f
            findViewById<PlayerSettingsOptionView>(R.id.option_value_2) -> 2.0f
            else -> 1.0f
        }
    }
}
