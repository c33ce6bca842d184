package com.veldevex.bullhorn.data.repository.player

/**
 * Request to the server to send message [reaction].
 */
private suspend fun BulletinRepositoryImpl.sendMessageReactionRequest(
    messageId: String, reaction: String
) = playerNetDataSource.sendMessageReaction(messageId, reaction)
