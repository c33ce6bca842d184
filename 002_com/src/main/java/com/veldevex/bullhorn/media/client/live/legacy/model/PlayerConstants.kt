/*
 * Holds string keys for custom metadata entries: an item's source, forward and backward lengths,
 * and live or downloaded status.
 */
package com.veldevex.bullhorn.media.client.live.legacy.model

internal object PlayerConstants
{
    const val METADATA_SOURCE_UUID = "_SOURCE_UUID_"

    const val METADATA_FORWARD_LENGTH = "_FORWARD_LENGTH_"
    const val METADATA_BACKWARD_LENGTH = "_BACKWARD_LENGTH_"

    const val METADATA_IS_LIVE = "_IS_LIVE_"
    const val METADATA_IS_DOWNLOADED = "_IS_DOWNLOADED_"
}
