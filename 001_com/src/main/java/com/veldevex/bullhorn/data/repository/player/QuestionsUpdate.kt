package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinQuestions

/**
 * Update [Bulletin] by applying [block] to [BulletinQuestions].
 */
private fun questionsUpdate(
    block: (BulletinQuestions) -> BulletinQuestions
): (Bulletin) -> Bulletin = { it.copy(questions = block.invoke(it.questions)) }
