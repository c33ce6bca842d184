/*
 * Posts a question on a bulletin by passing only its id, not the whole Bulletin, plus the text to
 * playerNetDataSource.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.Bulletin

internal suspend fun PlayerRepositoryImpl.sendBulletinQuestion(
    bulletin: Bulletin,
    text: String
) {
    playerNetDataSource.createBulletinQuestion(
        bulletinId = bulletin.id,
        text = text
    )
}
