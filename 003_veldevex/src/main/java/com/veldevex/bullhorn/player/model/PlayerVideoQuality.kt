/*
 * Video quality choices, stored in PlaybackSettings and mapped to StreamVideoQuality by toStream.
 */
package com.veldevex.bullhorn.player.model

enum class PlayerVideoQuality {
    Default,
    Low,
    High,
}
