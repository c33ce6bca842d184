/*
 * Bulletin part of a post row, embedded by PostDbo under the "bulletin" column prefix.
 */
package com.veldevex.bullhorn.data.database.post.model

data class PostBulletinDbo(
    val id: String,
    val hasVideo: Boolean,
    val hasTiles: Boolean,
)
