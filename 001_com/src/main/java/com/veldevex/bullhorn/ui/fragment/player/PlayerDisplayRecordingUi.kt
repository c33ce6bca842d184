package com.veldevex.bullhorn.ui.fragment.player

/**
 * Recordings never carry a tile, so the third superclass argument is always false.
 */
class PlayerDisplayRecordingUi(
    pictureUrl: String? = null,
    hasVideo: Boolean = false
) : PlayerDisplayUi(
    pictureUrl,
    hasVideo,
    false
)
