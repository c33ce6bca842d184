/*
 * Describes the bulletin attached to a post; having one makes the post interactive.
 */
package com.veldevex.bullhorn.domain.post.model

data class PostBulletin(
    val id: String,
    val hasVideo: Boolean,
    val hasTiles: Boolean,
)
