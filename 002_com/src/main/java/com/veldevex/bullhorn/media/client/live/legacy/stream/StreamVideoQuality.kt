/*
 * Chooses which suffix, if any, StreamPlayer appends to fragment URLs.
 */
package com.veldevex.bullhorn.media.client.live.legacy.stream

enum class StreamVideoQuality {
    Default,
    Low,
    High,
}
