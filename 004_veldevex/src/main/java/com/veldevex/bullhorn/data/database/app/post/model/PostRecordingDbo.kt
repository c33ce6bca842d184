/*
 * Holds a recording's id, URL and duration, stored inside PostDbo rows.
 */
package com.veldevex.bullhorn.data.database.app.post.model

data class PostRecordingDbo(
    val id: String,
    val url: String,
    val duration: Int
)
