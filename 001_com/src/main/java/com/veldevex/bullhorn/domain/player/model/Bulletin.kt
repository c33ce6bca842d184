/*
 * Holds one bulletin's state as an immutable value: feature flags, chat messages, questions,
 * positioned timeline, pre-show and layout events, and tiles keyed by tile id. Each handle method
 * returns a new Bulletin built with the data class copy, so callers must keep the returned value.
 * Events refer to a tile that is looked up in tilesMap only when read. An event whose tile is
 * missing from the map stays stored but is hidden by the getters, which is why the created
 * handlers store the tile along with the event.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.copy
import com.veldevex.bullhorn.utils.copyAndReplace
import com.veldevex.bullhorn.utils.replace

data class Bulletin(
    val id: String,
    val chatEnabled: Boolean,
    val questionsEnabled: Boolean,
    val callInEnabled: Boolean,
    val hasTiles: Boolean,
    val hasVideo: Boolean,
    val userIsBanned: Boolean,
    private val timelineEvents: List<BulletinEvent>,
    private val preShowEvents: List<BulletinPreShowEvent>,
    private val layoutEvents: List<BulletinLayoutEvent> = emptyList(),
    val messages: BulletinMessages = BulletinMessages(),
    val questions: BulletinQuestions = BulletinQuestions(),
    val tilesMap: Map<String, BulletinTile> = emptyMap(),
) {

    /**
     * Looks up a key in tilesMap. Each instance builds its own lambda, so it reads the map of the
     * Bulletin it belongs to.
     */
    private val tileGetter: ((String) -> BulletinTile?) = {
        tilesMap[it]
    }

    /**
     * Resolves each pre-show event's tile through tileGetter and drops events for which isNotNull
     * is false, so the result can be shorter than the stored list.
     */
    fun getPreShowEvents(): List<BulletinPreShowEvent> {
        return preShowEvents
            .map { preShowEvent ->
                preShowEvent.copy(tile = preShowEvent.tile.map(tileGetter))
            }
            .filter { it.tile.isNotNull() }
    }

    /**
     * Takes the first stored event, in list order, whose checkPosition accepts the position, so
     * with overlapping events the earlier one wins. Null is returned when none matches or when
     * that event's tile fails isNotNull, even if a later event also matches.
     */
    fun getTimelineEvent(position: Int): BulletinEvent? {
        return timelineEvents
            .firstOrNull { it.checkPosition(position) }
            ?.let {
                it.copy(tile = it.tile.map(tileGetter))
            }
            ?.takeIf { it.tile.isNotNull() }
    }

    fun getLayoutEvent(position: Int): BulletinLayoutEvent? {
        return layoutEvents
            .firstOrNull { it.checkPosition(position) }
    }

    /**
     * False when no layout event covers the position or it has no layout for the orientation.
     * Otherwise it asks whether that layout holds interactive content with this tile id.
     */
    fun checkTileInLayout(position: Int, isLandscape: Boolean, tileId: String): Boolean {
        return getLayoutEvent(position)
            ?.getLayout(isLandscape)
            ?.checkContentByTypeAndId(BulletinLayoutContentType.Interactive, tileId) ?: false
    }

    fun handleCallInEnabled(isEnabled: Boolean): Bulletin {
        return copy(callInEnabled = isEnabled)
    }

    fun handleChatEnabled(isEnabled: Boolean): Bulletin {
        return copy(chatEnabled = isEnabled)
    }

    /**
     * The chat and question handlers delegate to BulletinMessages or BulletinQuestions and wrap
     * the result in a new Bulletin.
     */
    fun handleChatNewMessage(message: BulletinMessage): Bulletin {
        val newMessages = messages.addNewMessage(message)
        return copy(messages = newMessages)
    }

    fun handleChatUpdateMessage(message: BulletinMessage): Bulletin {
        val newMessages = messages.updateMessage(message)
        return copy(messages = newMessages)
    }

    fun handleChatDeleteMessage(messageId: String): Bulletin {
        val newMessages = messages.deleteMessage(messageId)
        return copy(messages = newMessages)
    }

    fun handleChatDeleteUserMessages(userId: String): Bulletin {
        val newMessages = messages.deleteUserMessages(userId)
        return copy(messages = newMessages)
    }

    fun handleQuestionsEnabled(isEnabled: Boolean): Bulletin {
        return copy(questionsEnabled = isEnabled)
    }

    fun handleQuestionCreated(question: BulletinQuestion): Bulletin {
        val newQuestions = questions.addNewQuestion(question)
        return copy(questions = newQuestions)
    }

    fun handleQuestionUpdated(question: BulletinQuestion): Bulletin {
        val newQuestions = questions.updateQuestion(question)
        return copy(questions = newQuestions)
    }

    fun handleQuestionDeleted(questionId: String): Bulletin {
        val newQuestions = questions.deleteQuestion(questionId)
        return copy(questions = newQuestions)
    }

    fun handleQuestionVoted(questionId: String, votesCount: Int): Bulletin {
        val newQuestions = questions.onQuestionVoted(questionId, votesCount)
        return copy(questions = newQuestions)
    }

    fun handleQuestionShown(questionId: String, eventId: String, time: Int, isShown: Boolean): Bulletin {
        val newQuestions = questions.onQuestionShown(questionId, eventId, time, isShown)
        return copy(questions = newQuestions)
    }

    fun handleTimelineEventCreated(event: BulletinEvent, tile: BulletinTile): Bulletin {
        // Stores the tile under its id, replacing any tile with that id, so getTimelineEvent can
        // resolve it.
        val newTimelineEvents = copy(timelineEvents).apply { addOrReplace(event, BulletinEvent.predicate) }
        val newTilesMap = copy(tilesMap).apply { put(tile.id, tile) }
        return copy(timelineEvents = newTimelineEvents, tilesMap = newTilesMap)
    }

    fun handleTimelineEventChanged(event: BulletinEvent): Bulletin {
        // No tile is stored here. The event still resolves only if its tile is already in
        // tilesMap.
        val newTimelineEvents = copy(timelineEvents).apply { replace(event, BulletinEvent.predicate) }
        return copy(timelineEvents = newTimelineEvents)
    }

    fun handleTimelineEventDeleted(eventId: String): Bulletin {
        // Removes every event with this id. An unknown id yields an equal Bulletin.
        val newTimelineEvents = timelineEvents.filter { it.id != eventId }
        return copy(timelineEvents = newTimelineEvents)
    }

    fun handlePreShowEventCreated(event: BulletinPreShowEvent, tile: BulletinTile): Bulletin {
        val newPreShowEvents = copy(preShowEvents).apply { addOrReplace(event, BulletinPreShowEvent.predicate) }
        val newTilesMap = copy(tilesMap).apply { put(tile.id, tile) }
        return copy(preShowEvents = newPreShowEvents, tilesMap = newTilesMap)
    }

    fun handlePreShowEventChanged(event: BulletinPreShowEvent): Bulletin {
        val newPreShowEvents = copy(preShowEvents).apply { replace(event, BulletinPreShowEvent.predicate) }
        return copy(preShowEvents = newPreShowEvents)
    }

    fun handlePreShowEventDeleted(eventId: String): Bulletin {
        val newPreShowEvents = preShowEvents.filter { it.id != eventId }
        return copy(preShowEvents = newPreShowEvents)
    }

    fun handlePreShowEventsDeleted(): Bulletin {
        // Clears the pre-show events but leaves their tiles in tilesMap.
        return copy(preShowEvents = emptyList())
    }

    fun handleTileChanged(tile: BulletinTile): Bulletin {
        return updateTile(tile)
    }

    fun handleLayoutEvent(event: BulletinLayoutEvent): Bulletin {
        return this
    }

    fun getPollVariant(tileId: String, variantId: String): BulletinPollVariant? {
        return tilesMap[tileId]?.pollVariants?.find { it.id == variantId }
    }

    fun updatePollVariant(tileId: String, variant: BulletinPollVariant): Bulletin {
        val tile = tilesMap[tileId] ?: return this
        return updatePollVariant(tile, variant)
    }

    /**
     * Returns this when the tile or the variant is missing. For answersCount 5 on variant v1 of
     * tile t1, v1 is copied with answersCount 5 and passed to the private overload.
     */
    fun updatePollVariant(tileId: String, variantId: String, answersCount: Int): Bulletin {
        val tile = tilesMap[tileId] ?: return this
        val variant = tile.pollVariants?.find { it.id == variantId } ?: return this
        return updatePollVariant(tile, variant.copy(answersCount = answersCount))
    }

    /**
     * A tile whose pollVariants is null keeps null and is still written back through updateTile.
     */
    private fun updatePollVariant(tile: BulletinTile, newVariant: BulletinPollVariant): Bulletin {
        val newVariants = tile.pollVariants?.copyAndReplace(newVariant, BulletinPollVariant.predicate)
        val newTile = tile.copy(pollVariants = newVariants)
        return updateTile(newTile)
    }

    /**
     * Adds or overwrites the entry under tile.id. Poll updates and handleTileChanged both end
     * here.
     */
    private fun updateTile(tile: BulletinTile): Bulletin {
        val newTilesMap = copy(tilesMap).apply { put(tile.id, tile) }
        return copy(tilesMap = newTilesMap)
    }
}
