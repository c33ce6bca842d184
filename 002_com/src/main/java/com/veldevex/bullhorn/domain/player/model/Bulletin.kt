/*
 * Holds an immutable, serializable snapshot of a bulletin: feature flags, chat messages,
 * questions, tiles, and timeline, pre-show and layout events. Each handle method returns a new
 * copy with one change applied, so callers must keep the returned value instead of expecting this
 * instance to change. Events carry only a tile key. The getters look that key up in tilesMap when
 * read, so events and tiles can be stored independently. Poll updates rebuild the owning tile and
 * write it back through updateTile.
 */
package com.veldevex.bullhorn.domain.player.model

import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.copyAndReplace
import com.veldevex.bullhorn.utils.replace
import kotlinx.serialization.Serializable

/**
 * The last four properties have empty defaults, so a bulletin can be built from the flags and the
 * two event lists alone.
 */
@Serializable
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
    val tilesMap: Map<String, BulletinTile> = mapOf()
) : java.io.Serializable {

    // Resolves a tile id to the tile stored in this bulletin.
    private val tileGetter: (String) -> BulletinTile? = { tilesMap[it] }

    /**
     * Copies each pre-show event with its tile value filled from tilesMap by key. It then keeps
     * only events whose resolved tile reports isNotNull, and the stored list is left as it was.
     */
    fun getPreShowEvents(): List<BulletinPreShowEvent> =
        preShowEvents.map { it.copy(tile = it.tile.copy(value = tileGetter(it.tile.key))) }.filter { it.tile.isNotNull }

    /**
     * Takes the first timeline event whose checkPosition accepts the position, so list order
     * decides between overlapping events. The result is null when nothing matches or the resolved
     * tile fails isNotNull.
     */
    fun getTimelineEvent(position: Int): BulletinEvent? =
        timelineEvents.firstOrNull { it.checkPosition(position) }?.run {
            copy(tile = tile.copy(value = tileGetter(tile.key)))
        }?.takeIf { it.tile.isNotNull }

    /**
     * Layout events are returned as stored, without any tile lookup.
     */
    fun getLayoutEvent(position: Int): BulletinLayoutEvent? =
        layoutEvents.firstOrNull { it.checkPosition(position) }

    /**
     * Returns false when no layout event covers the position or it has no layout for the
     * orientation. Otherwise it asks that layout for Interactive content with this tile id.
     */
    fun checkTileInLayout(position: Int, isLandscape: Boolean, tileId: String): Boolean =
       getLayoutEvent(position)?.getLayout(isLandscape)?.checkContentByTypeAndId(BulletinLayoutContentType.Interactive, tileId) ?: false

    fun handleCallInEnabled(isEnabled: Boolean): Bulletin =
        copy(callInEnabled = isEnabled)

    fun handleChatEnabled(isEnabled: Boolean): Bulletin =
        copy(chatEnabled = isEnabled)

    fun handleChatNewMessage(message: BulletinMessage): Bulletin =
        copy(messages = messages.addNewMessage(message))

    fun handleChatUpdateMessage(message: BulletinMessage): Bulletin =
        copy(messages = messages.updateMessage(message))

    fun handleChatDeleteMessage(messageId: String): Bulletin =
        copy(messages = messages.deleteMessage(messageId))

    fun handleChatDeleteUserMessages(userId: String): Bulletin =
        copy(messages = messages.deleteUserMessages(userId))

    fun handleQuestionsEnabled(isEnabled: Boolean): Bulletin =
        copy(questionsEnabled = isEnabled)

    fun handleQuestionCreated(question: BulletinQuestion): Bulletin =
        copy(questions = questions.addNewQuestion(question))

    fun handleQuestionUpdated(question: BulletinQuestion): Bulletin =
        copy(questions = questions.updateQuestion(question))

    fun handleQuestionDeleted(questionId: String): Bulletin =
        copy(questions = questions.deleteQuestion(questionId))

    fun handleQuestionVoted(questionId: String, votesCount: Int): Bulletin =
        copy(questions = questions.onQuestionVoted(questionId, votesCount))

    fun handleQuestionShown(questionId: String, eventId: String, time: Int, isShown: Boolean): Bulletin =
        copy(questions = questions.onQuestionShown(questionId, eventId, time, isShown))

    /**
     * The event goes through addOrReplace with BulletinEvent.predicate, and the tile is put under
     * its id, replacing any tile with the same id, so reads can resolve it.
     */
    fun handleTimelineEventCreated(event: BulletinEvent, tile: BulletinTile): Bulletin =
        copy(
            timelineEvents = timelineEvents.toMutableList().apply { addOrReplace(event, BulletinEvent.predicate) },
            tilesMap = tilesMap.toMutableMap().apply { put(tile.id, tile) }
        )

    /**
     * Leaves tilesMap untouched, because the event's tile is still resolved by key on each read.
     */
    fun handleTimelineEventChanged(event: BulletinEvent): Bulletin =
        copy(timelineEvents = timelineEvents.toMutableList().apply { replace(event, BulletinEvent.predicate) })

    /**
     * Drops every event with this id, and an unknown id yields an equal copy.
     */
    fun handleTimelineEventDeleted(eventId: String): Bulletin =
        copy(timelineEvents = timelineEvents.filterNot { it.id == eventId })

    fun handlePreShowEventCreated(event: BulletinPreShowEvent, tile: BulletinTile): Bulletin =
        copy(
            preShowEvents = preShowEvents.toMutableList().apply { addOrReplace(event, BulletinPreShowEvent.predicate) },
            tilesMap = tilesMap.toMutableMap().apply { put(tile.id, tile) }
        )

    fun handlePreShowEventChanged(event: BulletinPreShowEvent): Bulletin =
        copy(preShowEvents = preShowEvents.toMutableList().apply { replace(event, BulletinPreShowEvent.predicate) })

    fun handlePreShowEventDeleted(eventId: String): Bulletin =
        copy(preShowEvents = preShowEvents.filterNot { it.id == eventId })

    /**
     * Clears all pre-show events but keeps their tiles in tilesMap.
     */
    fun handlePreShowEventsDeleted(): Bulletin =
        copy(preShowEvents = listOf())

    fun handleTileChanged(tile: BulletinTile): Bulletin =
        updateTile(tile)

    fun handleLayoutEvent(event: BulletinLayoutEvent): Bulletin =
        this

    /**
     * Returns null when either the tile id or the variant id is unknown.
     */
    fun getPollVariant(tileId: String, variantId: String): BulletinPollVariant? =
        tilesMap[tileId]?.pollVariants?.firstOrNull { it.id == variantId }

    /**
     * An unknown tile id returns this unchanged.
     */
    fun updatePollVariant(tileId: String, variant: BulletinPollVariant): Bulletin =
        tilesMap[tileId]?.let { tile -> updatePollVariant(tile, variant) } ?: this

    /**
     * For example, with tile variants a (3 answers) and b (5 answers), passing b and 7 copies b
     * with answersCount 7 and swaps it in. An unknown tile or variant id returns this.
     */
    fun updatePollVariant(tileId: String, variantId: String, answersCount: Int): Bulletin =
        tilesMap[tileId]?.let { tile ->
            tile.pollVariants.firstOrNull { it.id == variantId }?.let {
                updatePollVariant(tile, it.copy(answersCount = answersCount))
            }
        } ?: this

    /**
     * Both public overloads resolve the tile first, then this swaps the variant in with
     * copyAndReplace and stores the rebuilt tile.
     */
    private fun updatePollVariant(tile: BulletinTile, variant: BulletinPollVariant): Bulletin =
        updateTile(tile.copy(pollVariants = tile.pollVariants.copyAndReplace(variant, BulletinPollVariant.predicate)))

    /**
     * Putting under tile.id overwrites the existing entry, so the new tile replaces the old one as
     * a whole.
     */
    private fun updateTile(tile: BulletinTile): Bulletin =
        copy(tilesMap = tilesMap.toMutableMap().apply { put(tile.id, tile) })
}
