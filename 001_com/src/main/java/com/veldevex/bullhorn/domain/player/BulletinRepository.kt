/*
 * Declares what the player's bulletin source offers: a nullable bulletin observers can watch, a
 * way to feed session notifications in, and user actions on chat, questions and polls.
 */
package com.veldevex.bullhorn.domain.player

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

interface BulletinRepository {
  /**
   * Null is a valid value here, and updateBulletin also accepts null.
   */
  val bulletinLiveData: LiveData<Bulletin?>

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
