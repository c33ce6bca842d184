/*
 * Enumerates player kinds, with None for when no kind applies.
 */
package com.veldevex.bullhorn.media.client.live.legacy.model

internal enum class PlayerType
{
    None,
    Media,
    LiveMedia,
    Stream,
    Cast
}
