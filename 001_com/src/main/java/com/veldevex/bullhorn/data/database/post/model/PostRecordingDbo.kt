/*
 * A post's recording, stored as columns of the Post row under the "recording" prefix.
 */
package com.veldevex.bullhorn.data.database.post.model

data class PostRecordingDbo(
    val id: String,
    val url: String,
    val duration: Int
)
