/*
 * Enumerates video quality choices, keeping `Default` separate from Low and High.
 */
package com.veldevex.bullhorn.media.model

enum class PlayerVideoQuality {
    Default,
    Low,
    High,
}
