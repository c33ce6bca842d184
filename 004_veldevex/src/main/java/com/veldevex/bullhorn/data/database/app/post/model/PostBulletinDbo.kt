/*
 * Holds a post bulletin's id and whether it has video or tiles.
 */
package com.veldevex.bullhorn.data.database.app.post.model

data class PostBulletinDbo(
    val id: String,
    val hasVideo: Boolean,
    val hasTiles: Boolean,
)
