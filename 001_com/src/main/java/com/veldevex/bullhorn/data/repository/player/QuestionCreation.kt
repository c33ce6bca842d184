/*
 * Sends a new question's text for a bulletin through the repository's player network source,
 * returning nothing.
 */
package com.veldevex.bullhorn.data.repository.player

private class QuestionCreation(
    private val repository: BulletinRepositoryImpl,
    private val bulletinId: String,
    private val text: String
) {
    suspend operator fun invoke() {
        repository.playerNetDataSource.createBulletinQuestion(bulletinId, text)
    }
}
