/*
 * Applies a poll-vote session notification to a Bulletin, updating one poll variant with its new
 * answers count.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.repository.player.session.SessionNotification
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class PollVotedUpdate(private val notification: SessionNotification) : (Bulletin) -> Bulletin {

  override fun invoke(it: Bulletin): Bulletin =
      it.updatePollVariant(
          (notification as SessionNotification.PollVoted).pollId,
          notification.variantId,
          notification.answersCount
      )
}
