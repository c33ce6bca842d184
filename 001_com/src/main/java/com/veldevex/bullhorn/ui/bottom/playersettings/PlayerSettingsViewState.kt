/*
 * Immutable snapshot of what the player settings sheet shows; the view model rebuilds it with
 * copy(), and these defaults show until the streams emit.
 */
package com.veldevex.bullhorn.ui.bottom.playersettings

import com.veldevex.bullhorn.domain.post.model.PostMediaType

data class PlayerSettingsViewState(
    val mediaType: PostMediaType = PostMediaType.Recording,
    val postDescription: String? = null,
    val postPictureUrl: String? = null,
    val playbackSpeed: Float = 1f,
    val sleepTimerValue: Long = 0,
    val sleepTimerRemaining: Long = 0,
    val sleepTimerAllowed: Boolean = false,
    val isSmartListenEnabled: Boolean = false,
    val shareLink: String? = null
)
