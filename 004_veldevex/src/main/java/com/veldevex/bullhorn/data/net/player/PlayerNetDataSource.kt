package com.veldevex.bullhorn.data.net.player

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.player.model.BulletinDto
import com.veldevex.bullhorn.data.net.player.model.BulletinLayoutEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinMessageDto
import com.veldevex.bullhorn.data.net.player.model.BulletinPollVariantDto
import com.veldevex.bullhorn.data.net.player.model.BulletinQuestionDto
import com.veldevex.bullhorn.data.net.player.model.BulletinVideoEventDto

/**
 * The interactive (bulletin) calls of a live episode: its bulletin, chat messages, questions,
 * polls and reactions.
 */
interface PlayerNetDataSource {
    suspend fun loadBulletin(bulletinId: String, include: String): BulletinDto

    /**
     * One page of chat messages, with the response meta that tells whether it is the last one.
     */
    suspend fun loadBulletinMessages(bulletinId: String, page: Int): MetaResult<List<BulletinMessageDto>>
    suspend fun loadBulletinQuestions(bulletinId: String): List<BulletinQuestionDto>
    suspend fun loadBulletinVideoEvents(bulletinId: String): List<BulletinVideoEventDto>
    suspend fun loadBulletinLayoutEvents(bulletinId: String): List<BulletinLayoutEventDto>

    suspend fun toggleBulletinQuestionLike(questionId: String)
    suspend fun createBulletinMessage(bulletinId: String, text: String)
    suspend fun createBulletinQuestion(bulletinId: String, text: String)
    suspend fun chooseBulletinPollVariant(bulletinId: String, variantId: String): BulletinPollVariantDto
    suspend fun sendMessageReaction(messageId: String, reaction: String)
}
