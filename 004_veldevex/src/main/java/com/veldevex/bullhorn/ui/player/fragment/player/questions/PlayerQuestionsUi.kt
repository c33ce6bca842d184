/*
 * Screen state for the questions panel: the playing post's media type, the activity and enable
 * flags, and the sorted questions.
 */
package com.veldevex.bullhorn.ui.player.fragment.player.questions

import com.veldevex.bullhorn.domain.player.model.BulletinQuestion
import com.veldevex.bullhorn.domain.post.model.PostMediaType

data class PlayerQuestionsUi(
    val postMediaType: PostMediaType = PostMediaType.Recording,
    val isActive: Boolean = false,
    val isEnabled: Boolean = false,
    val items: List<BulletinQuestion> = emptyList(),
)
