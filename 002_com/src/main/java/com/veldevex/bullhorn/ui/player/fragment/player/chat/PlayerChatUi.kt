/*
 * Immutable state of the player chat panel; by default it is an inactive, disabled, empty chat for
 * a recording, with loading idle.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.chat

import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.model.LoadingState

data class PlayerChatUi(
    val postMediaType: PostMediaType = PostMediaType.Recording,
    val isActive: Boolean = false,
    val isEnabled: Boolean = false,
    val items: List<BulletinMessage> = listOf(),
    val loadingState: LoadingState = LoadingState.Idle,
)
