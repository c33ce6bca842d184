/*
 * Each call builds a fresh MapperImpl from its four arguments (posts, users, player state,
 * downloads) and passes it, with the stored data, to block. Whatever block returns is the result.
 */
package com.veldevex.bullhorn.data.repository.transform

import com.veldevex.bullhorn.domain.player.model.PlayerUpdateState

import kotlin.jvm.functions.Function4

private class MapDataOnChange<T, R>(
    private val block: (value: T, mapper: Mapper) -> R,
    private val data: T
) : Function4<List<PostPersisted>, List<UserPersisted>, PlayerUpdateState, List<DownloadData>, R> {
    override fun invoke(
        posts: List<PostPersisted>,
        users: List<UserPersisted>,
        player: PlayerUpdateState,
        downloads: List<DownloadData>
    ): R {
        return block.invoke(data,
            TransformRepositoryImpl.MapperImpl(
                posts,
                users,
                player,
                downloads
            )
        )
    }
}
