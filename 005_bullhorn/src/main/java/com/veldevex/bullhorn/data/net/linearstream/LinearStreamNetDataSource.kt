/*
 * Contract for a source that returns the complete list of linear stream slots synchronously,
 * without paging.
 */
package com.veldevex.bullhorn.data.net.linearstream

import com.veldevex.bullhorn.data.net.linearstream.model.LinearStreamDto

interface LinearStreamNetDataSource {
    fun getAllStreams(): List<LinearStreamDto>
}
