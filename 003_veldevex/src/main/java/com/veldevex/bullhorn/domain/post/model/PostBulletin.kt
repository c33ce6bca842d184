/*
 * Post summary holding its id and whether it has video and tiles.
 */
package com.veldevex.bullhorn.domain.post.model

data class PostBulletin(
    val id: String,
    val hasVideo: Boolean,
    val hasTiles: Boolean,
)
