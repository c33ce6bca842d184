package com.veldevex.bullhorn.data.repository.player

/**
 * Request to the server to toggle bulletin [BulletinQuestion] like.
 */
private suspend fun BulletinRepositoryImpl.toggleBulletinQuestionLikeRequest(
    questionId: String
) = playerNetDataSource.toggleBulletinQuestionLike(questionId)
