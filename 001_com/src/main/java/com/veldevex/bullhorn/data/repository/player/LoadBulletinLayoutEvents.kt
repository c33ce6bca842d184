package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.domain.player.model.BulletinLayoutEvent

/**
 * Load [BulletinLayoutEvent]s registered for the bulletin by the [bulletinId].
 */
private suspend fun Player.loadBulletinLayoutEvents(
    bulletinId: String
): List<BulletinLayoutEvent> =
    playerNetDataSource.loadBulletinLayoutEvents(bulletinId).map { it.toDomain() }
