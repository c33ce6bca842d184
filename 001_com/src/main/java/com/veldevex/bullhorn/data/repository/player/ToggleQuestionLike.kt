/*
 * Hands the question id to playerNetDataSource to toggle its like; nothing is returned.
 */
package com.veldevex.bullhorn.data.repository.player

internal suspend fun PlayerRepositoryImpl.toggleQuestionLike(
    questionId: String
) {
    playerNetDataSource.toggleBulletinQuestionLike(
        bulletinQuestionId = questionId
    )
}
