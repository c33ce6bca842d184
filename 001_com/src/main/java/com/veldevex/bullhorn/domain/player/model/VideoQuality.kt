package com.veldevex.bullhorn.domain.player.model

/**
 * Describes video render quality upscaling. Automatic by default
 */
enum class VideoQuality {
    /**
     * Default leaves quality automatic; Low and High override it.
     */
    Default,
    Low,
    High
}
