/*
 * Flips a post's like on the server: a liked post gets unliked.
 */
package com.veldevex.bullhorn.data.repository.post

private suspend fun PostRepositoryImpl.togglePostLikeRemote(
    liked: Boolean,
    postId: String,
) {
    if (liked) postNetDataSource.postLikeOff(postId) else postNetDataSource.postLikeOn(postId)
}
