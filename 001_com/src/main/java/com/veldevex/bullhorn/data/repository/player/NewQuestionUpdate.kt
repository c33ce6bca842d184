package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinQuestion

/**
 * Update [Bulletin] with the toggled [BulletinQuestion].
 */
private fun newQuestionUpdate(newQuestion: BulletinQuestion): (Bulletin) -> Bulletin = {
    it.handleQuestionUpdated(newQuestion)
}
