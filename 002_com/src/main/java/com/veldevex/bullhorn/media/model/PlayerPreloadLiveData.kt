package com.veldevex.bullhorn.media.model

import com.veldevex.bullhorn.domain.player.model.Bulletin
import com.veldevex.bullhorn.domain.player.model.PostMeetingRoom
import com.veldevex.bullhorn.domain.post.model.Post

/**
 * Preload data for a live player session
 *
 * @property post Post object or null
 * @property bulletin Bulletin object or null
 * @property meetingRoom MeetingRoom data object or null
 * @property startPosition the position to start from, or null
 */
data class PlayerPreloadLiveData(
    val post: Post? = null,
    val bulletin: Bulletin? = null,
    val meetingRoom: PostMeetingRoom? = null,
    val startPosition: Int? = null,
) : PlayerPreloadData
