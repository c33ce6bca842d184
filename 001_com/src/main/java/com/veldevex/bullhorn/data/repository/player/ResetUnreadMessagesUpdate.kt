/*
 * Clears the unread message state of a BulletinMessages value, as a stateless update.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.BulletinMessages

private object ResetUnreadMessagesUpdate : (BulletinMessages) -> BulletinMessages {

  override fun invoke(it: BulletinMessages): BulletinMessages = it.resetUnread()
}
