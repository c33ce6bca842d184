/*
 * Stateless singleton function object that returns the Bulletin with its pre-show events handled
 * as deleted.
 */
package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.Bulletin

private object HandlePreShowEventsDeleted : (Bulletin) -> Bulletin {
    override fun invoke(it: Bulletin): Bulletin =
        it.handlePreShowEventsDeleted()
}
