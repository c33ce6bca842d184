/*
 * Posts one chat message's text to a bulletin through the repository's player network source,
 * returning nothing.
 */
package com.veldevex.bullhorn.data.repository.player

private class ChatMessageCreation(
    private val repository: BulletinRepositoryImpl,
    private val bulletinId: String,
    private val text: String
) {
    suspend operator fun invoke() {
        repository.playerNetDataSource.createBulletinMessage(bulletinId, text)
    }
}
