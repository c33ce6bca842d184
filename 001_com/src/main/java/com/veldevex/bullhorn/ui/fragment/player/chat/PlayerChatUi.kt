/*
 * Holds immutable state for the player chat screen; the defaults describe an inactive, disabled
 * chat with no messages and idle loading.
 */
package com.veldevex.bullhorn.ui.fragment.player.chat

import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.ui.utils.LoadingState

data class PlayerChatUi(
    val isActive: Boolean = false,
    val isEnabled: Boolean = false,
    val items: List<BulletinMessage> = emptyList(),
    val loadingState: LoadingState = LoadingState.Idle
)
