/*
 * Models what the player screen shows as one of five closed variants, each fixing the artwork URL,
 * whether video and interactive content appear, and whether chat or questions are enabled. Callers
 * can read those four flags without knowing the variant, and branch on the variant only for its
 * own data, such as pre-show event paging or the current tile and question.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinPreShowEvent
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile

sealed class PlayerDisplayUi {

    abstract val pictureUrl: String?
    abstract val hasVideo: Boolean
    abstract val hasInteractive: Boolean
    abstract val chatOrQuestionsEnabled: Boolean

    /**
     * Empty state in which every flag is false and there is no picture.
     */
    class None : PlayerDisplayUi() {
        override val pictureUrl: String? = null
        override val hasVideo: Boolean = false
        override val hasInteractive: Boolean = false
        override val chatOrQuestionsEnabled: Boolean = false
    }

    data class Recording(
        override val pictureUrl: String?,
        override val hasVideo: Boolean,
    ) : PlayerDisplayUi() {
        // interactive and chat/questions disabled
        override val hasInteractive: Boolean = false
        override val chatOrQuestionsEnabled: Boolean = false
    }

    data class Scheduled(
        override val pictureUrl: String?,
        override val chatOrQuestionsEnabled: Boolean,
        val events: List<BulletinPreShowEvent>,
        val currentPage: Int = 0,
    ) : PlayerDisplayUi() {
        // video disabled
        override val hasVideo: Boolean = false
        /**
         * Interactive content counts as present as soon as at least one pre-show event exists.
         */
        override val hasInteractive: Boolean = events.isNotEmpty()
        /**
         * Yields null when the page is past the end, for example any page of an empty event list.
         */
        val currentEvent: BulletinPreShowEvent? =
            if (currentPage < events.size) events[currentPage] else null
        /**
         * Cycles back to the first page: with three events, page 0 gives 1, page 2 gives 0, and an
         * empty list always gives 0.
         */
        val nextPage: Int =
            if (currentPage < events.size - 1) currentPage + 1 else 0
    }

    data class Interactive(
        override val pictureUrl: String?,
        override val hasVideo: Boolean,
        override val chatOrQuestionsEnabled: Boolean,
        val tile: BulletinTile?,
        val question: BulletinQuestion?,
        val currentPage: Int? = null,
        val emptySpaces: BulletinLayoutEmptySpaces?
    ) : PlayerDisplayUi() {
        /**
         * Only the tile and the question decide this; currentPage and emptySpaces have no effect
         * on it.
         */
        override val hasInteractive: Boolean = (tile != null || question != null)
    }

    data class Radio(
        override val pictureUrl: String?,
    ) : PlayerDisplayUi() {
        // radio ignores video and interactive layout
        override val hasVideo: Boolean = false
        override val hasInteractive: Boolean = false
        override val chatOrQuestionsEnabled: Boolean = false
    }
}
