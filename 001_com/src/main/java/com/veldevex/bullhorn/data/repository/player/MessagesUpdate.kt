package com.veldevex.bullhorn.data.repository.player

import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.BulletinMessages

/**
 * Update [Bulletin] by applying [block] to [BulletinMessages].
 */
private fun messagesUpdate(
    block: (BulletinMessages) -> BulletinMessages
): (Bulletin) -> Bulletin = { it.copy(messages = block.invoke(it.messages)) }
