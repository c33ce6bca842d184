/*
 * Immutable user model in which isProfileLoaded defaults to false, so users built without it count
 * as not fully loaded.
 */
package com.veldevex.bullhorn.domain.user.model

data class User(val id: String, val bio: String, val fullName: String, val profilePicture: String?,
                val profilePictureBig: String?, val profilePictureTiny: String?, val username: String,
                val shareLink: String?, val website: String?,

                val ratingCount: Int, val ratingValue: Float,
                val categories: List<UserCategory>, val isProfileLoaded: Boolean = false) {
    /**
     * Null when categories is empty, otherwise the first category's name.
     */
    val firstCategory = categories.firstOrNull()?.name
}
