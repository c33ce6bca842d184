/*
 * Failure whose code appears only in its message; StreamPlayer.doInit maps it to state 4.
 */
package com.veldevex.bullhorn.data.repository.player.stream

internal class StreamPlayerException(code: Code): Exception("StreamPlayer exception: $code") {

    enum class Code {
        PlayerError,
        LoadHeaderError,
        LoadFragmentError,
    }

}
