package com.veldevex.bullhorn.data.repository.post

// postLiked is the state before the toggle, so a liked post gets unliked.
internal suspend fun PostRepositoryImpl.togglePostLikeRemote(postLiked: Boolean, postId: String) {
    // Exactly one request goes out, and postId is passed unchanged.
    postNetDataSource.run { if (postLiked) postLikeOff(postId) else postLikeOn(postId) }
}
