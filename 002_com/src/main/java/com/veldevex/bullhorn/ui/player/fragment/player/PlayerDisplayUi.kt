/*
 * Models what the player screen shows as one of five sealed states, each exposing a picture and
 * video, interactive and chat-or-questions flags. None, Radio and Recording fix hasInteractive to
 * false, while Interactive and Scheduled derive it from their own content. Scheduled also pages
 * through its pre-show events.
 */
package com.veldevex.bullhorn.ui.player.fragment.player

import com.veldevex.bullhorn.domain.common.ProfilePicture
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinPreShowEvent
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.player.model.BulletinTile

sealed class PlayerDisplayUi {
    abstract val picture: ProfilePicture?
    abstract val hasVideo: Boolean
    abstract val hasInteractive: Boolean
    abstract val chatOrQuestionsEnabled: Boolean

    /**
     * None is a plain class rather than a data class, so two instances compare by identity.
     */
    class None : PlayerDisplayUi() {
        override val picture: ProfilePicture? = null
        override val hasVideo = false
        override val hasInteractive = false
        override val chatOrQuestionsEnabled = false
    }

    data class Radio(
        override val picture: ProfilePicture?
    ) : PlayerDisplayUi() {
        override val hasVideo = false
        override val hasInteractive = false
        override val chatOrQuestionsEnabled = false
    }

    data class Recording(
        override val picture: ProfilePicture?,
        override val hasVideo: Boolean
    ) : PlayerDisplayUi() {
        override val hasInteractive = false
        override val chatOrQuestionsEnabled = false
    }

    data class Interactive(
        override val picture: ProfilePicture?,
        override val hasVideo: Boolean,
        override val chatOrQuestionsEnabled: Boolean,
        val tile: BulletinTile?,
        val question: BulletinQuestion?,
        val currentPage: Int? = null,
        val emptySpaces: BulletinLayoutEmptySpaces?
    ) : PlayerDisplayUi() {
        /**
         * True when either a tile or a question is present; for example, a null tile with a set
         * question gives true.
         */
        override val hasInteractive = tile != null || question != null
    }

    data class Scheduled(
        override val picture: ProfilePicture?,
        override val chatOrQuestionsEnabled: Boolean,
        val events: List<BulletinPreShowEvent>,
        val currentPage: Int = 0
    ) : PlayerDisplayUi() {
        override val hasVideo = false
        override val hasInteractive = events.isNotEmpty()

        /**
         * Null when currentPage is past the end, which covers every page of an empty list. With
         * three events, page 2 yields nextPage 0, and an empty list also yields 0.
         */
        val currentEvent = if (currentPage < events.size) events[currentPage] else null
        // Wraps back to the first event after the last one
        val nextPage = if (currentPage < events.size - 1) currentPage + 1 else 0

    }
}
