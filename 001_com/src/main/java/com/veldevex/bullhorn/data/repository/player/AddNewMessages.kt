/*
 * Merges a loaded page of messages into a BulletinMessages state and passes on the next page
 * number and the last-page flag.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.player.model.BulletinMessages
import com.veldevex.bullhorn.utils.addOrReplace
import com.veldevex.bullhorn.utils.copy

private class AddNewMessages(
    private val nextPage: Int,
    private val isLastPage: Boolean,
    private val newMessages: List<BulletinMessage>) : (BulletinMessages) -> BulletinMessages {

  override fun invoke(it: BulletinMessages): BulletinMessages {
    val messages = it.data.copy()
    // Each message goes through addOrReplace with MessageIdComparator, so equal ids are matched.
    newMessages.forEach { messages.addOrReplace(it, MessageIdComparator) }
    return it.addMoreMessages(messages, nextPage, isLastPage)
  }
}
