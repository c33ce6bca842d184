/*
 * Immutable snapshot of what the player widget shows: the playing post's id, title, picture, media
 * type and reminder status, plus player state, flags and seek step values.
 */
package com.veldevex.bullhorn.ui.fragment.player.widget

import com.veldevex.bullhorn.domain.player.model.PlayerState
import com.veldevex.bullhorn.domain.post.model.PostMediaType

data class PlayerWidgetUi(
        val postId: String? = null,
        val title: String? = null,
        val pictureUrl: String? = null,
        val state: PlayerState = PlayerState.Idle,
        val stateFlags: Int = 0,
        val forwardValue: Int = 0,
        val backwardValue: Int = 0,
        val mediaType:  PostMediaType = PostMediaType.Recording,
        val isReminded:  Boolean = false
)
