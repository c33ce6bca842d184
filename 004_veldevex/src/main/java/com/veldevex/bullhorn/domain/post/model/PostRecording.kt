/*
 * Describes the recorded media for a post; Post scales its duration by 1000.
 */
package com.veldevex.bullhorn.domain.post.model

data class PostRecording(
    val id: String,
    val url: String,
    val duration: Int,
)
