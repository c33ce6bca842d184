package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.player.model.BulletinMessageDto

/**
 * Load a [BulletinMessageDto] list for the bulletin by the [bulletinId].
 */
private suspend fun Player.loadBulletinMessages(
    bulletinId: String
): MetaResult<List<BulletinMessageDto>> =
    playerNetDataSource.loadBulletinMessages(bulletinId, 1)
