/*
 * Maps the player-layer quality and stream-mode enums one-to-one, by name, onto the stream
 * package's equivalents. Each when has no else branch, so adding a value to either player enum
 * stops compilation until it is mapped here.
 */
package com.veldevex.bullhorn.player.model

import com.veldevex.bullhorn.player.common.stream.StreamMode
import com.veldevex.bullhorn.player.common.stream.StreamVideoQuality

fun PlayerVideoQuality.toStream(): StreamVideoQuality =
    when (this) {
        PlayerVideoQuality.Default -> StreamVideoQuality.Default
        PlayerVideoQuality.Low -> StreamVideoQuality.Low
        PlayerVideoQuality.High -> StreamVideoQuality.High
    }

fun PlayerStreamMode.toStream(): StreamMode =
    when (this) {
        PlayerStreamMode.None -> StreamMode.None
        PlayerStreamMode.Live -> StreamMode.Live
        PlayerStreamMode.Past -> StreamMode.Past
        PlayerStreamMode.Ended -> StreamMode.Ended
    }
