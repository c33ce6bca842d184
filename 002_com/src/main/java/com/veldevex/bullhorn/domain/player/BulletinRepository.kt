package com.veldevex.bullhorn.domain.player

import androidx.lifecycle.LiveData

import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.meeting.SessionNotification

/**
 * Bulletin state for the current playing object. A null value in bulletinLiveData means there is
 * no bulletin, and updateBulletin(null) resets it. Session notifications feed the same LiveData.
 * Likes, poll choices and reactions address their targets by string IDs, and loadMoreChatMessages
 * separates loads started by user scrolling from other loads.
 */
interface BulletinRepository {

    /** Returns [LiveData] with [Bulletin] for a current playing object. */
    val bulletinLiveData: LiveData<Bulletin?>

    /**
     * Updates the current bulletin.
     *
     * @param bulletin Specify null if need to reset bulletin.
     */
    fun updateBulletin(bulletin: Bulletin?)

    /** Process incoming session notification and update [bulletinLiveData] accordingly. */
    fun handleSessionNotification(notification: SessionNotification)

    /** Toggles the like of the question. */
    fun toggleQuestionLike(questionId: String)

    /** Create new chat message. */
    fun createChatMessage(text: String)

    /** Create new question. */
    fun createQuestion(text: String)

    /** Chooses the variant of the poll in the specified tile. */
    fun choosePollVariant(tileId: String, variantId: String)

    /**
     * Load older chat messages.
     *
     * @param byUser loaded by the user action (scroll).
     */
    fun loadMoreChatMessages(byUser: Boolean)

    /** Send new reaction for the specified chat message. */
    fun sendMessageReaction(messageId: String, reaction: String)

    /** Handle reset for counters of unread messages. */
    fun resetUnreadMessages()

    /** Handle reset for counters of unread questions. */
    fun resetUnreadQuestions()
}
