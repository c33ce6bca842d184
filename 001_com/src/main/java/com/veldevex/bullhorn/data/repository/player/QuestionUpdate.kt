package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion

/**
 * Update [Bulletin] with the given [BulletinQuestion].
 */
private fun questionUpdate(question: BulletinQuestion): (Bulletin) -> Bulletin = {
    it.handleQuestionUpdated(question)
}
