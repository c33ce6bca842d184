package com.veldevex.bullhorn.domain.post.model

data class PostTranscript(
    val id: String,
    val postId: String,
    val segments: List<PostTranscriptSegment>,
) {
    val isNotEmpty get() = segments.isNotEmpty()

    // Returns the segment containing the position, or else the next segment starting after it.
    fun getIndexes(position: Int): Pair<Int?, Int?> {
        // Position is in milliseconds. The first matching segment in list order wins.
        val index = segments.indexOfFirst { it.pass(position) }
        return if (index >= 0)
            // At most one side is set. Both are null when no segment follows.
            Pair(index, null)
        else
            null to segments.indexOfFirst { it.passStart(position) }.takeIf { it >= 0 }
    }
}
