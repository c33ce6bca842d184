/*
 * Holds a profile-loaded flag and the ids of recommended users.
 */
package com.veldevex.bullhorn.domain.postdetails.model

data class PostDetailsData(val isProfileLoaded: Boolean, val recommendedUserIds: List<String>)
