/*
 * Holds only the id of each entry in a post's transcripts list.
 */
package com.veldevex.bullhorn.data.net.post.model

import com.google.gson.annotations.SerializedName

data class PostTranscriptDto(
    @SerializedName("id") val id: String
)
