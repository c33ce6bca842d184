/*
 * Forwards the remind toggle for one post id to the network data source.
 */
package com.veldevex.bullhorn.data.repository.post

internal suspend fun PostRepositoryImpl.toggleRemindRemote(postId: String) { postNetDataSource.toggleRemind(postId) }
