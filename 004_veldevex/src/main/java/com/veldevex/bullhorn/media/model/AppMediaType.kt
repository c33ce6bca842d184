/*
 * Enumerates the two playable media kinds: posts and radio.
 */
package com.veldevex.bullhorn.media.model

enum class AppMediaType {
    Post,
    Radio
}
