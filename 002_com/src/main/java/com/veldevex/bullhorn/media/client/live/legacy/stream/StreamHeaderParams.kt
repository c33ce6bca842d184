/*
 * Converts between millisecond positions and 1-based fragment numbers using a fixed duration per
 * fragment.
 */
package com.veldevex.bullhorn.media.client.live.legacy.stream

data class StreamHeaderParams(val msPerFragment: Long) {
    val isValid: Boolean = msPerFragment > 0

    fun positionToFragment(position: Long): Int {
        // At 2000 ms per fragment, positions 0 to 1999 map to fragment 1.
        return (position / msPerFragment).toInt() + 1
    }

    fun fragmentToPosition(fragment: Int): Long {
        return (fragment - 1) * msPerFragment
    }
}
