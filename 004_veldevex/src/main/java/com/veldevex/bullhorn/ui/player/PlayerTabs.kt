/*
 * Links each player tab to its position and its title string.
 */
package com.veldevex.bullhorn.ui.player

import androidx.annotation.StringRes
import com.veldevex.bullhorn.R

enum class PlayerTabs(val index: Int, @StringRes val titleResId: Int) {
    Chat(0, R.string.bh_player_chat_title),
    Questions(1, R.string.bh_player_questions_title),
    Details(2, R.string.bh_player_details_title),
    ;

    companion object {
        /**
         * Looks a tab up by its declaration order, so each index must match that order. An index
         * outside 0..2 throws IndexOutOfBoundsException.
         */
        fun value(index: Int): PlayerTabs = entries[index]
    }
}
