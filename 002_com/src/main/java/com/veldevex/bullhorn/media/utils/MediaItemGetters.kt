/*
 * Function wrappers around the media extension properties, so callers can use getX() or getX(item)
 * call syntax. Each one returns the property unchanged, null included.
 */
package com.veldevex.bullhorn.media.utils

import androidx.media3.common.MediaItem
import androidx.media3.session.MediaBrowser
import com.veldevex.bullhorn.domain.post.model.PostSourceType
import com.veldevex.bullhorn.media.model.AppMediaType
import com.veldevex.bullhorn.media.model.MediaPlayerRequestData
import com.veldevex.bullhorn.media.model.MediaPlayerTag
import com.veldevex.bullhorn.media.model.PlayerMediaId

/*
 * Call forms of the MediaItem / MediaBrowser properties in MediaExtensions.kt, for the callers that
 * read them as getX() or getX(item).
 */

fun MediaItem.getRequestData(): MediaPlayerRequestData? = requestData

fun MediaItem.getMediaTag(): MediaPlayerTag? = mediaTag

fun MediaItem.getPlayerMediaId(): PlayerMediaId? = playerMediaId

/**
 * The extension above already compiles to a static getPlayerMediaId(MediaItem). This distinct JVM
 * name avoids a clash between the two identical JVM signatures.
 */
@JvmName("playerMediaIdOf")
fun getPlayerMediaId(mediaItem: MediaItem): PlayerMediaId? = mediaItem.playerMediaId

fun MediaItem.getPlayerMediaType(): AppMediaType? = playerMediaType

fun MediaItem.getSourceType(): PostSourceType? = sourceType

fun MediaBrowser.getCurrentPlayerMediaId(): PlayerMediaId? = currentPlayerMediaId
