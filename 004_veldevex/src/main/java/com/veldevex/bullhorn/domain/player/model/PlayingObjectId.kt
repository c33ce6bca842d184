package com.veldevex.bullhorn.domain.player.model

/**
 * Lightweight type identifier for currently playing content.
 *
 * This is a simple identifier that indicates what type of content is playing.
 * For the full domain object, see PlayingObject.
 */
sealed class PlayingObjectId {
    data object None : PlayingObjectId()
    /**
     * Data classes, so two ids with the same string compare equal.
     */
    data class Post(val postId: String) : PlayingObjectId()
    data class Radio(val radioId: String) : PlayingObjectId()
}
