/*
 * Groups id lists for live-now, scheduled and featured posts and featured users, together with one
 * linear stream.
 */
package com.veldevex.bullhorn.domain.usersnetwork.model

import com.veldevex.bullhorn.domain.linearstream.model.LinearStream

data class UsersNetworkData(
    val liveNowPostIds: List<String>,
    val scheduledPostIds: List<String>,
    val featuredPostIds: List<String>,
    val featuredUserIds: List<String>,
    val linearStream: LinearStream
)
