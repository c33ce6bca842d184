package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinTile

/**
 * hasInteractive is true only when a tile is present; emptySpaces alone does not set it.
 */
class PlayerDisplayInteractiveUi(
    override val pictureUrl: String? = null,
    override val hasVideo: Boolean = false,
    val tile: BulletinTile? = null,
    val emptySpaces: BulletinLayoutEmptySpaces? = null
) : PlayerDisplayUi() {
    override val hasInteractive = tile != null
}
