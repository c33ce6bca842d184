package com.veldevex.bullhorn.media.client.live.legacy.stream

/**
 * In Ended mode the fragment count stops updating, so duration stays fixed.
 */
enum class StreamMode {
    /** Stream is not available */
    None,
    /** Streams current live broadcasting */
    Live,
    /** Streams past (historical) broadcasting */
    Past,
    /** End of streams */
    Ended
}
