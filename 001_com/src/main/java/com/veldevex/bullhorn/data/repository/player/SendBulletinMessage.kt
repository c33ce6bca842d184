/*
 * Passes a bulletin id and message text unchanged to playerNetDataSource.createBulletinMessage and
 * returns nothing.
 */
package com.veldevex.bullhorn.data.repository.player

internal suspend fun PlayerRepositoryImpl.sendBulletinMessage(
    bulletinId: String,
    text: String
) {
    playerNetDataSource.createBulletinMessage(
        bulletinId = bulletinId,
        text = text
    )
}
