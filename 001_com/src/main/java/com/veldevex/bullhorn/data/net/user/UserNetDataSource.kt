/*
 * Suspending contract for loading a user profile and lists of users by user or network id. Network
 * lists are paged by index, and the searchable list also returns metadata.
 */
package com.veldevex.bullhorn.data.net.user

import com.veldevex.bullhorn.data.net.common.model.MetaResult
import com.veldevex.bullhorn.data.net.user.model.UserDto
import com.veldevex.bullhorn.data.net.user.model.UserProfileDto

interface UserNetDataSource {
    suspend fun loadUserProfile(userId: String): UserProfileDto
    suspend fun loadRecommendedUsers(userId: String): List<UserDto>
    suspend fun loadNetworkFeaturedUsers(networkId: String, pageIndex: Int): List<UserDto>
    suspend fun loadNetworkUsers(networkId: String, pageIndex: Int, query: String): MetaResult<List<UserDto>>
}
