/*
 * Clears the unread question state of a BulletinQuestions value, as a stateless update.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.BulletinQuestions

private object ResetUnreadQuestionsUpdate : (BulletinQuestions) -> BulletinQuestions {

  override fun invoke(it: BulletinQuestions): BulletinQuestions = it.resetUnread()
}
