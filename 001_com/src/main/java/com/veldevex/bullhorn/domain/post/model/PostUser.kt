/*
 * Profile value where id, bio and names are required, while the three picture urls and share link
 * may be null.
 */
package com.veldevex.bullhorn.domain.post.model

data class PostUser(
    val id:String,
    val bio:String,
    val fullName:String,
    val profilePicture:String?,
    val profilePictureBig:String?,
    val profilePictureTiny:String?,
    val username:String,
    val shareLink:String?
)
