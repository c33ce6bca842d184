package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.BulletinPreShowEvent

/**
 * Video is always off here, and hasInteractive is true only when at least one pre-show event
 * exists.
 */
class PlayerDisplayWaitingRoomUi(
    override val pictureUrl: String? = null,
    val events: List<BulletinPreShowEvent> = emptyList()
) : PlayerDisplayUi() {
    override val hasVideo = false
    override val hasInteractive = events.isNotEmpty()
}
