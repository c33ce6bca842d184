package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinTile

/**
 * The third superclass argument is true only when a tile is present; emptySpaces alone does not
 * set it.
 */
class PlayerDisplayInteractiveUi(
    pictureUrl: String? = null,
    hasVideo: Boolean = false,
    val tile: BulletinTile? = null,
    val emptySpaces: BulletinLayoutEmptySpaces? = null
) : PlayerDisplayUi(
    pictureUrl,
    hasVideo,
    tile != null
)
