/*
 * Maps the app's video quality and stream mode values one-to-one onto the stream layer's types.
 * The when expressions have no else branch, so a value added to either app type must be given a
 * mapping here before they compile.
 */
@file:JvmName("LegacyLivePlayerKt")

package com.veldevex.bullhorn.media.client.live.legacy

import com.veldevex.bullhorn.media.client.live.legacy.stream.StreamMode
import com.veldevex.bullhorn.media.client.live.legacy.stream.StreamVideoQuality
import com.veldevex.bullhorn.media.model.PlayerStreamMode
import com.veldevex.bullhorn.media.model.PlayerVideoQuality

internal fun PlayerVideoQuality.toStream(): StreamVideoQuality {
    return when (this) {
        PlayerVideoQuality.Default -> StreamVideoQuality.Default
        PlayerVideoQuality.Low -> StreamVideoQuality.Low
        PlayerVideoQuality.High -> StreamVideoQuality.High
    }
}

internal fun PlayerStreamMode.toStream(): StreamMode {
    return when (this) {
        PlayerStreamMode.None -> StreamMode.None
        PlayerStreamMode.Live -> StreamMode.Live
        PlayerStreamMode.Past -> StreamMode.Past
        PlayerStreamMode.Ended -> StreamMode.Ended
    }
}
