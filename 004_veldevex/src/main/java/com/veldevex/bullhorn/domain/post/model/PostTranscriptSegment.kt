/*
 * Holds one timed text segment in seconds and tests millisecond playback positions against it.
 */
package com.veldevex.bullhorn.domain.post.model

data class PostTranscriptSegment(
    val start: Float,
    val end: Float,
    val text: String
) {
    val startS: Int = Math.round(start)
    val startMs: Int = Math.round(start * 1000)
    val endS: Int = Math.round(end)

    /**
     * Start is inclusive and end exclusive, so 2000 ms passes a segment spanning 2.0 to 2.5
     * seconds.
     */
    fun pass(position: Int): Boolean =
        (position / 1000f).let { it >= start && it < end }

    fun passStart(position: Int): Boolean = start > position / 1000f
}
