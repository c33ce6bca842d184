package com.veldevex.bullhorn.domain.post.model

data class PostTranscript(
    val id: String,
    val postId: String,
    val segments: List<PostTranscriptSegment>
) {
    fun isNotEmpty(): Boolean = segments.isNotEmpty()

    /**
     * Returns the index of the segment playing at [position] (ms) as the first value,
     * or, if none, the index of the next segment to start as the second value.
     */
    fun getIndexes(position: Int): Pair<Int?, Int?> {
        var currentIndex: Int? = null
        var nextIndex: Int? = null
        // Only one of the pair is ever set. Both stay null outside every segment and past the last
        // start, e.g. segments 0–2 s and 3–5 s: 2500 ms gives (null, 1).
        segments.indexOfFirst { it.pass(position) }.let { index ->
            if (index < 0) {
                segments.indexOfFirst { it.passStart(position) }.let {
                    if (it >= 0) nextIndex = it
                }
            } else
                currentIndex = index
        }
        return currentIndex to nextIndex
    }
}
