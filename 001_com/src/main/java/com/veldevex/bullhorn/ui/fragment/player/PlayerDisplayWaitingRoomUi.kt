package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.BulletinPreShowEvent

/**
 * Video is always off here, and the third superclass argument is true only when at least one
 * pre-show event exists.
 */
class PlayerDisplayWaitingRoomUi(
    pictureUrl: String? = null,
    val events: List<BulletinPreShowEvent> = emptyList()
) : PlayerDisplayUi(
    pictureUrl,
    false,
    events.isNotEmpty()
)
