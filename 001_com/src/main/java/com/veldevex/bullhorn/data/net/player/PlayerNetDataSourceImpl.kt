/*
 * Forwards player-screen network requests to two clients: post, playback-offset and meeting-room
 * calls go to Api, and bulletin calls (messages, questions, polls, reactions, video and layout
 * events) go to InteractiveApi. Each method makes one call and unwraps the response with a convert
 * helper. Single DTOs and lists come back nullable, paged messages keep their meta through
 * convertWithMeta, and calls with no result go through convertEmpty. The class holds no state
 * beyond the two injected clients, so its calls need no set order.
 */
package com.veldevex.bullhorn.data.net.player

import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.api.InteractiveApi
import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.player.model.BulletinCreateMessageParamsDto
import com.veldevex.bullhorn.data.net.player.model.BulletinCreateQuestionParamsDto
import com.veldevex.bullhorn.data.net.player.model.BulletinDto
import com.veldevex.bullhorn.data.net.player.model.BulletinLayoutEventDto
import com.veldevex.bullhorn.data.net.player.model.BulletinMessageDto
import com.veldevex.bullhorn.data.net.player.model.BulletinPollVariantDto
import com.veldevex.bullhorn.data.net.player.model.BulletinQuestionDto
import com.veldevex.bullhorn.data.net.player.model.BulletinVideoEventDto
import com.veldevex.bullhorn.data.net.player.model.PlaybackOffsetDto
import com.veldevex.bullhorn.data.net.player.model.PostMeetingRoomDto
import com.veldevex.bullhorn.data.net.post.model.PostDto
import com.veldevex.bullhorn.data.net.response.convert
import com.veldevex.bullhorn.data.net.response.convertEmpty
import com.veldevex.bullhorn.data.net.response.convertWithMeta

/**
 * Implements PlayerNetDataSource by plain delegation, with no caching or retries here.
 */
class PlayerNetDataSourceImpl(
    private val api: Api,
    private val interactiveApi: InteractiveApi
) : PlayerNetDataSource {

    /**
     * Api responses pass through convert() and then data(), an extra unwrapping step the
     * InteractiveApi methods below skip.
     */
    override suspend fun loadPost(postId: String): PostDto? =
        api.getPost(postId)
            .convert()
            .data()

    /**
     * The timestamp and offset go into the request unchanged.
     */
    override suspend fun loadPostPlaybackOffset(postId: String, timestamp: Long, offset: Int): PlaybackOffsetDto? =
        api.getPostPlaybackOffset(postId, timestamp, offset)
            .convert()
            .data()

    /**
     * Returns the DTO read back from the response, not the playbackOffset that was passed in.
     */
    override suspend fun uploadPostPlaybackOffset(
        postId: String,
        playbackOffset: PlaybackOffsetDto
    ): PlaybackOffsetDto? =
        api.sendPostPlaybackOffset(postId, playbackOffset)
            .convert()
            .data()

    override suspend fun loadPostMeetingRoom(postId: String): PostMeetingRoomDto? =
        api.getPostMeetingRoom(postId)
            .convert()
            .data()

    /**
     * include is forwarded to getBulletin unchanged.
     */
    override suspend fun loadBulletin(bulletinId: String, include: String): BulletinDto? =
        interactiveApi.getBulletin(bulletinId, include)
            .convert()

    /**
     * convertWithMeta keeps the response's meta next to the message list in a MetaResult.
     */
    override suspend fun loadBulletinMessages(bulletinId: String, pageIndex: Int): MetaResult<List<BulletinMessageDto>>? =
        interactiveApi.getBulletinMessages(bulletinId, pageIndex = pageIndex)
            .convertWithMeta()

    override suspend fun loadBulletinQuestions(bulletinId: String): List<BulletinQuestionDto>? =
        interactiveApi.getBulletinQuestions(bulletinId)
            .convert()

    override suspend fun loadBulletinVideoEvents(bulletinId: String): List<BulletinVideoEventDto>? =
        interactiveApi.getBulletinVideoEvents(bulletinId)
            .convert()

    override suspend fun loadBulletinLayoutEvents(bulletinId: String): List<BulletinLayoutEventDto>? =
        interactiveApi.getBulletinLayouts(bulletinId)
            .convert()

    /**
     * convertEmpty handles the response without reading a body, so callers get Unit.
     */
    override suspend fun toggleBulletinQuestionLike(questionId: String) {
        interactiveApi.toggleBulletinQuestionLike(questionId).convertEmpty()
    }

    override suspend fun createBulletinMessage(bulletinId: String, text: String) {
        // The text is wrapped in a params DTO that becomes the request body.
        val params = BulletinCreateMessageParamsDto(
            text = text
        )
        interactiveApi.createBulletinMessage(bulletinId, params).convertEmpty()
    }

    override suspend fun createBulletinQuestion(bulletinId: String, text: String) {
        val params = BulletinCreateQuestionParamsDto(
            text = text
        )
        interactiveApi.createBulletinQuestion(bulletinId, params).convertEmpty()
    }

    override suspend fun chooseBulletinPollVariant(bulletinId: String, variantId: String): BulletinPollVariantDto? =
        interactiveApi.chooseBulletinPollVariant(variantId)
            .convert()

    /**
     * The reaction string is sent exactly as given, and no result is returned.
     */
    override suspend fun sendMessageReaction(messageId: String, reaction: String) {
        interactiveApi.sendMessageReaction(messageId, reaction).convertEmpty()
    }
}
