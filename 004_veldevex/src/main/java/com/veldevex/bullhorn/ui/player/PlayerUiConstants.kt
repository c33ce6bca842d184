/*
 * Defines the playback speeds and sleep timer durations offered in the player settings. It also
 * provides a function that turns a speed into its display label.
 */
package com.veldevex.bullhorn.ui.player

import android.content.Context
import com.veldevex.bullhorn.R

internal const val PLAYBACK_SPEED_0_25 = 0.25f
internal const val PLAYBACK_SPEED_0_5 = 0.5f
internal const val PLAYBACK_SPEED_1 = 1f
internal const val PLAYBACK_SPEED_1_25 = 1.25f
internal const val PLAYBACK_SPEED_1_5 = 1.5f
internal const val PLAYBACK_SPEED_2 = 2f

internal const val SLEEP_TIMER_OFF = 0L
/**
 * Durations are in milliseconds: 5 * 60 * 1000 = 300000 for five minutes. Zero means the timer is
 * off.
 */
internal const val SLEEP_TIMER_5_MIN = 5 * 60 * 1000L
internal const val SLEEP_TIMER_15_MIN = 15 * 60 * 1000L
internal const val SLEEP_TIMER_30_MIN = 30 * 60 * 1000L
internal const val SLEEP_TIMER_60_MIN = 60 * 60 * 1000L
internal const val SLEEP_TIMER_120_MIN = 120 * 60 * 1000L

fun Float.formatPlaybackSpeed(context: Context): String {
    // The speed is matched by exact float equality. A speed that is not in the list, such as
    // 0.75f, shows the 1x label.
    return when (this) {
        PLAYBACK_SPEED_0_25 -> context.getString(R.string.bh_player_settings_playback_speed_option_0_25)
        PLAYBACK_SPEED_0_5 -> context.getString(R.string.bh_player_settings_playback_speed_option_0_5)
        PLAYBACK_SPEED_1 -> context.getString(R.string.bh_player_settings_playback_speed_option_1)
        PLAYBACK_SPEED_1_25 -> context.getString(R.string.bh_player_settings_playback_speed_option_1_25)
        PLAYBACK_SPEED_1_5 -> context.getString(R.string.bh_player_settings_playback_speed_option_1_5)
        PLAYBACK_SPEED_2 -> context.getString(R.string.bh_player_settings_playback_speed_option_2)
        else -> context.getString(R.string.bh_player_settings_playback_speed_option_1)
    }
}
