/*
 * Immutable snapshot the chat page renders; the defaults describe a disabled chat with no
 * messages.
 */
package com.veldevex.bullhorn.ui.fragment.player.interactive.pages.chat

import com.veldevex.bullhorn.domain.player.model.BulletinMessage

data class PlayerChatPageUi(
        val isEnabled: Boolean = false,
        val items: List<BulletinMessage> = emptyList()
)
