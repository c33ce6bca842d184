package com.veldevex.bullhorn.domain.transform.model

/**
 * Bit flags combined with or to select transform options.
 */
object TransformFlag {
    const val NONE = 0
    const val PLAYER = 2
    const val DOWNLOAD = 4
    const val DOWNLOAD_PROGRESS = 8

    /**
     * NONE adds no bits, so DEFAULT is 2 or 4 = 6, and FULL is 6 or 8 = 14.
     */
    const val DEFAULT = NONE or PLAYER or DOWNLOAD
    const val FULL = DEFAULT or DOWNLOAD_PROGRESS
}
