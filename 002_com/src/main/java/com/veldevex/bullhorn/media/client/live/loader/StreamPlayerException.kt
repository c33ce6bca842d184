/*
 * Carries a Code describing a stream player failure; the code is kept only in the message text.
 */
package com.veldevex.bullhorn.media.client.live.loader

class StreamPlayerException(code: Code) : Exception("StreamPlayer exception: ${code}") {

    enum class Code {
        PlayerError,
        LoadHeaderError,
        LoadFragmentError,
    }
}
