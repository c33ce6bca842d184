/*
 * Treats two messages as the same when their ids match, ignoring every other field.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.BulletinMessage

internal object MessageIdComparator : (BulletinMessage, BulletinMessage) -> Boolean {

  override fun invoke(msg1: BulletinMessage, msg2: BulletinMessage): Boolean = msg1.id == msg2.id
}
