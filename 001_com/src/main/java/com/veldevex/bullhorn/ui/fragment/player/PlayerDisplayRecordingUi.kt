package com.veldevex.bullhorn.ui.fragment.player

/**
 * Recordings never carry a tile, so hasInteractive is always false.
 */
class PlayerDisplayRecordingUi(
    override val pictureUrl: String? = null,
    override val hasVideo: Boolean = false
) : PlayerDisplayUi() {
    override val hasInteractive = false
}
