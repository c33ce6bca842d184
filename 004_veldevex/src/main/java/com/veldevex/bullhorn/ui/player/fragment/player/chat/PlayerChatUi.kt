package com.veldevex.bullhorn.ui.player.fragment.player.chat

import com.veldevex.bullhorn.domain.player.model.BulletinMessage
import com.veldevex.bullhorn.domain.post.model.PostMediaType
import com.veldevex.bullhorn.ui.utils.LoadingState

data class PlayerChatUi(
    val postMediaType: PostMediaType = PostMediaType.Recording,

    val isActive: Boolean = false,
    val isEnabled: Boolean = false,
    val items: List<BulletinMessage> = emptyList(),
    val loadingState: LoadingState = LoadingState.Idle,
)
