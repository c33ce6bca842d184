/*
 * Asks the player network source to pick one variant of a bulletin's poll, then maps the returned
 * network object to a domain poll variant.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.data.net.player.mapper.toDomain
import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinPollVariant

private class ChooseBulletinPollVariant(
    private val repository: BulletinRepositoryImpl,
    private val bulletin: Bulletin,
    private val variantId: String
) {
    suspend operator fun invoke(): BulletinPollVariant {
        // Only the bulletin's id is sent; the other Bulletin fields play no part.
        val dto = repository.playerNetDataSource.chooseBulletinPollVariant(bulletin.id, variantId)
        return dto.toDomain()
    }
}
