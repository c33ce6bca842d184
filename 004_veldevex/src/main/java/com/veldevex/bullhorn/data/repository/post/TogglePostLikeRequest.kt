/*
 * Flips a post's like state, calling the unlike endpoint when liked and like otherwise.
 */
package com.veldevex.bullhorn.data.repository.post

internal suspend fun PostRepositoryImpl.togglePostLikeRequest(liked: Boolean, postId: String) {
    if (liked) {
        postNetDataSource.postLikeOff(postId)
    } else {
        postNetDataSource.postLikeOn(postId)
    }
}
