package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion

/**
 * Load a [BulletinQuestion] list for the bulletin by the [bulletinId].
 */
private suspend fun Player.loadBulletinQuestions(
    bulletinId: String
): List<BulletinQuestion> =
    playerNetDataSource.loadBulletinQuestions(bulletinId).map { it.toDomain() }
