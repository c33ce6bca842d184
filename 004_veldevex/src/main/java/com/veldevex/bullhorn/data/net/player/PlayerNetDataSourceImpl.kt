/*
 * Adapts InteractiveApi calls to the PlayerNetDataSource interface, one method per remote call for
 * bulletins, their messages, questions, events and polls. Each method forwards its arguments to
 * the API, wraps user-entered text in a parameter object where a request body is needed, and
 * passes the response through convert, convertWithMeta or convertEmpty according to its return
 * type. The injected API is the only state held, so the methods can be called in any order.
 */
package com.veldevex.bullhorn.data.net.player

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
import com.veldevex.bullhorn.data.net.response.convert
import com.veldevex.bullhorn.data.net.response.convertEmpty
import com.veldevex.bullhorn.data.net.response.convertWithMeta

internal class PlayerNetDataSourceImpl(
    private val interactiveApi: InteractiveApi
) : PlayerNetDataSource {
    /**
     * The include string is handed to getBulletin unchanged, so its format is set by the API
     * rather than checked here.
     */
    override suspend fun loadBulletin(bulletinId: String, include: String): BulletinDto {
        return interactiveApi.getBulletin(bulletinId, include)
            .convert()
    }

    override suspend fun loadBulletinMessages(
        bulletinId: String,
        pageIndex: Int
    ): MetaResult<List<BulletinMessageDto>> {
        // The only loader that returns a MetaResult, because the list comes back one page at a
        // time, selected by pageIndex.
        return interactiveApi.getBulletinMessages(bulletinId, pageIndex = pageIndex)
            .convertWithMeta()
    }

    override suspend fun loadBulletinQuestions(bulletinId: String): List<BulletinQuestionDto> {
        return interactiveApi.getBulletinQuestions(bulletinId).convert()
    }

    override suspend fun loadBulletinVideoEvents(bulletinId: String): List<BulletinVideoEventDto> {
        return interactiveApi.getBulletinVideoEvents(bulletinId)
            .convert()
    }

    override suspend fun loadBulletinLayoutEvents(bulletinId: String): List<BulletinLayoutEventDto> {
        return interactiveApi.getBulletinLayouts(bulletinId)
            .convert()
    }

    /**
     * Returns Unit, so convertEmpty is used and any response body is not read.
     */
    override suspend fun toggleBulletinQuestionLike(questionId: String) {
        interactiveApi.toggleBulletinQuestionLike(questionId)
            .convertEmpty()
    }

    override suspend fun createBulletinMessage(bulletinId: String, text: String) {
        // The text is wrapped in a DTO because the API takes it as a parameter object, not as a
        // bare string.
        val params = BulletinCreateMessageParamsDto(text = text)

        interactiveApi.createBulletinMessage(bulletinId, params).convertEmpty()
    }

    override suspend fun createBulletinQuestion(bulletinId: String, text: String) {
        val params = BulletinCreateQuestionParamsDto(text = text)

        interactiveApi.createBulletinQuestion(bulletinId, params).convertEmpty()
    }

    override suspend fun chooseBulletinPollVariant(
        bulletinId: String,
        variantId: String
    ): BulletinPollVariantDto {
        return interactiveApi.chooseBulletinPollVariant(variantId)
            .convert()
    }

    /**
     * The reaction string goes out exactly as given, with no mapping or validation in this method.
     */
    override suspend fun sendMessageReaction(messageId: String, reaction: String) {
        interactiveApi.sendMessageReaction(messageId, reaction)
            .convertEmpty()
    }
}
