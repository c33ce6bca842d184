/*
 * Lists the player screen's three tabs, each with a position index and a title string.
 */
package com.veldevex.bullhorn.ui.fragment.player

import androidx.annotation.StringRes
import com.veldevex.bullhorn.R

internal enum class PlayerTabs(val index: Int, @StringRes val titleResId: Int) {
    Chat(0, R.string.player_chat_title),
    Questions(1, R.string.player_questions_title),
    Details(2, R.string.player_details_title);

    companion object {
        /**
         * Looks up by declaration order, which matches each index; an index outside 0 to 2 throws.
         */
        fun value(index: Int) = values()[index]
    }
}
