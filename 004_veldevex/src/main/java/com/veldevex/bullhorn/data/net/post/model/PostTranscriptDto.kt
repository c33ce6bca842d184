/*
 * Holds a transcript as parsed by Gson, linking its id to a post_id and a list of timed segments.
 */
package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName

data class PostTranscriptDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("post_id")
    val postId: String,
    @SerializedName("segments")
    val segments: List<PostTranscriptSegmentDto>
)
