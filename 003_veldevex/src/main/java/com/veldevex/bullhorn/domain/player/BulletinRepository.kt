/*
 * Declares the live bulletin side of the player. It publishes state through bulletinLiveData,
 * takes session notifications, and offers chat, question, poll and reaction actions. Every action
 * returns nothing, so outcomes must be observed elsewhere, such as bulletinLiveData.
 */
package com.veldevex.bullhorn.domain.player

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

interface BulletinRepository {

    val bulletinLiveData: LiveData<Bulletin>

    /**
     * Accepts null, while bulletinLiveData is typed non-null.
     */
    fun updateBulletin(bulletin: Bulletin?)

    fun handleSessionNotification(notification: SessionNotification)

    fun toggleQuestionLike(questionId: String)

    fun createChatMessage(text: String)

    fun createQuestion(text: String)

    fun choosePollVariant(tileId: String, variantId: String)

    fun loadMoreChatMessages(byUser: Boolean)

    fun sendMessageReaction(messageId: String, reaction: String)

    fun resetUnreadMessages()

    fun resetUnreadQuestions()
}
