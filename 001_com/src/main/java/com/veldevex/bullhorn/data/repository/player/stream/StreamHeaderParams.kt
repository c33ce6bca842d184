package com.veldevex.bullhorn.data.repository.player.stream

/**
 * Audio stream header parameters.
 */
data class StreamHeaderParams(
    /** Milliseconds per fragment. */
    val msPerFragment: Long
)
{
    /** Flag indicates that a header is valid, so can be used in the player.
     * Header is considered as valid when a size of one fragment is greater than zero. */
    val isValid = msPerFragment > 0

    /** Restore fragment position from the duration. */
    fun positionToFragment(position: Long): Int {
        // Fragments start at 1, e.g. 2500 ms at 1000 ms per fragment gives fragment 3. Call only
        // when isValid, since zero divides by zero.
        return (position / msPerFragment).toInt() + 1
    }

    /** Evaluate duration from the fragment position. */
    fun fragmentToPosition(fragment: Int): Long {
        // Returns the start of the fragment, e.g. fragment 3 gives 2000 ms.
        return (fragment - 1) * msPerFragment
    }
}
