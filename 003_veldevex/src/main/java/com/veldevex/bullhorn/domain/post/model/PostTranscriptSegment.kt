/*
 * One transcript span whose start and end are checked against positions divided by 1000.
 */
package com.veldevex.bullhorn.domain.post.model

data class PostTranscriptSegment(
    val start: Float,
    val end: Float,
    val text: String,
) {
    val startS = Math.round(start)
    val startMs = Math.round(start * 1000)
    val endS = Math.round(end)

    /**
     * Start is inclusive and end is exclusive, so position 1500 falls inside the span 1.0 to 2.0.
     */
    fun pass(position: Int) = (position / 1000f).let { time ->
        time >= start && time < end
    }

    fun passStart(position: Int) = (position / 1000f).let { time -> start > time }
}
