package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinTile

/**
 * The third superclass argument follows tile presence; a null tile passes false even when
 * emptySpaces is set.
 */
class PlayerDisplayLiveUi(
    pictureUrl: String? = null,
    hasVideo: Boolean = false,
    val tile: BulletinTile? = null,
    val emptySpaces: BulletinLayoutEmptySpaces? = null
) : PlayerDisplayUi(
    pictureUrl,
    hasVideo,
    tile != null
)
