/*
 * Derives coarse status flags from PlayerState, building each compound flag from the simpler ones.
 */
package com.veldevex.bullhorn.domain.player.model

/**
 * Indicates a live stream.
 */
const val PLAYER_LIVE_POS = -1

val PlayerState.isLoading get() = this == PlayerState.Idle || this == PlayerState.Initializing

val PlayerState.isPlay get() = this == PlayerState.Playing

val PlayerState.isPause get() = this == PlayerState.Paused

val PlayerState.isFailed get() = this == PlayerState.Failed

val PlayerState.isEnded get() = this == PlayerState.Ended

val PlayerState.isPlayPause get() = isPlay || isPause

/**
 * Idle and Initializing count as loading, so loaded means any state except those and Failed, which
 * includes Ended.
 */
val PlayerState.isLoaded get() = !isLoading && !isFailed

/**
 * Ended is loaded but not active.
 */
val PlayerState.isActive get() = isLoaded && !isEnded
