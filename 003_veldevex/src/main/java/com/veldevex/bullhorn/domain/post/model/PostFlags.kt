/*
 * Integer post flag constants; None is zero, meaning no flag is set.
 */
package com.veldevex.bullhorn.domain.post.model

object PostFlags {
    const val None = 0x0

    const val RemoveFromDownloads = 0x02
}
