package com.veldevex.bullhorn.ui.fragment.player

import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEmptySpaces
import com.veldevex.bullhorn.domain.player.model.BulletinTile

/**
 * hasInteractive follows tile presence; a null tile gives false even when emptySpaces is set.
 */
class PlayerDisplayLiveUi(
    override val pictureUrl: String? = null,
    override val hasVideo: Boolean = false,
    val tile: BulletinTile? = null,
    val emptySpaces: BulletinLayoutEmptySpaces? = null
) : PlayerDisplayUi() {
    override val hasInteractive = tile != null
}
