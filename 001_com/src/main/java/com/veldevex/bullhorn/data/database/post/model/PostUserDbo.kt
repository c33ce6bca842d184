/*
 * A post's author, embedded in the Post row under the "user" prefix, so username becomes column
 * userusername.
 */
package com.veldevex.bullhorn.data.database.post.model

data class PostUserDbo(
    val id: String,
    val bio: String,
    val fullName: String,
    val profilePicture: String?,
    val profilePictureBig: String?,
    val profilePictureTiny: String?,
    val username: String,
    val shareLink: String?
)
