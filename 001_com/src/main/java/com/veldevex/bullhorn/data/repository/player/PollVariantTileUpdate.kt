/*
 * Function object that returns the Bulletin after updatePollVariant puts the given poll variant on
 * the tile with the given id.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinPollVariant

private class PollVariantTileUpdate(
    private val tileId: String,
    private val newVariant: BulletinPollVariant
) : (Bulletin) -> Bulletin {
    override fun invoke(it: Bulletin): Bulletin = it.updatePollVariant(tileId, newVariant)
}
