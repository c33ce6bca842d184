/*
 * Marks loading more messages as started on a BulletinMessages state, as a stateless update.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.BulletinMessages

private object LoadingMoreStartedUpdate : (BulletinMessages) -> BulletinMessages {

  override fun invoke(it: BulletinMessages): BulletinMessages = it.loadingMoreStarted()
}
