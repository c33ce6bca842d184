/*
 * Stores a post's bulletin identifier plus whether it has video and tiles.
 */
package com.veldevex.bullhorn.data.database.post.model

data class PostBulletinDbo(
    val id: String,
    val hasVideo: Boolean,
    val hasTiles: Boolean
)
