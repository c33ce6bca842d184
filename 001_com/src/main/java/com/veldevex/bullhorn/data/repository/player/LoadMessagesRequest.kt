/*
 * Fetches one page of a bulletin's messages through the repository's network data source, using
 * the bulletin id and page number.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.player.model.BulletinMessageDto
import com.veldevex.bullhorn.domain.player.model.Bulletin

private class LoadMessagesRequest(private val repository: BulletinRepositoryImpl, private val bulletin: Bulletin, private val nextPage: Int) {

  /**
   * Any outcome comes back wrapped in MetaResult.
   */
  suspend operator fun invoke(): MetaResult<List<BulletinMessageDto>> = repository.playerNetDataSource.loadBulletinMessages(bulletin.id, nextPage)
}
