/*
 * Models what the player display shows as one of four states: pre-show events, an interactive tile
 * or question, a recording, or nothing. Every state gives a picture URL and flags for video and
 * interactive content. Scheduled also works out its current event and the next page from its page
 * index.
 */
package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinPreShowEvent
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile

sealed class PlayerDisplayUi {

    abstract val pictureUrl: String?

    abstract val hasVideo: Boolean

    abstract val hasInteractive: Boolean

    data class Scheduled(
        override val pictureUrl: String?,
        val events: List<BulletinPreShowEvent>,
        val currentPage: Int = 0
    ) : PlayerDisplayUi() {

        override val hasVideo = false

        /**
         * Pre-show events count as interactive content only when at least one exists.
         */
        override val hasInteractive = events.isNotEmpty()

        /**
         * A page past the end gives null, as does any page when events is empty: with 3 events,
         * page 3 gives null. A negative page throws.
         */
        val currentEvent = if (currentPage < events.size) events[currentPage] else null

        // Wraps around to the first page after the last one
        val nextPage = if (currentPage < events.size - 1) currentPage + 1 else 0
    }

    data class Interactive(
        override val pictureUrl: String?,
        override val hasVideo: Boolean,
        val tile: BulletinTile?,
        val question: BulletinQuestion?,
        val currentPage: Int? = null,
        val emptySpaces: BulletinLayoutEmptySpaces?
    ) : PlayerDisplayUi() {

        /**
         * Only tile and question decide this; currentPage and emptySpaces do not.
         */
        override val hasInteractive = tile != null || question != null
    }

    data class Recording(
        override val pictureUrl: String?,
        override val hasVideo: Boolean
    ) : PlayerDisplayUi() {

        override val hasInteractive = false
    }

    /**
     * A plain class, not an object or data class, so two None instances are not equal.
     */
    class None : PlayerDisplayUi() {

        override val pictureUrl: String? = null

        override val hasVideo = false

        override val hasInteractive = false
    }
}
