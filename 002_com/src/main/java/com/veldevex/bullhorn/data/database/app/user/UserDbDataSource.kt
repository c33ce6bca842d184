/*
 * Declares suspend read and update access to stored users, network channels and user categories,
 * where each read returns every stored row and each update takes a whole list at once.
 */
package com.veldevex.bullhorn.data.database.app.user

import com.veldevex.bullhorn.data.database.app.user.model.NetworkChannelDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserDbo

interface UserDbDataSource {
    suspend fun getUsers(): List<UserDbo>
    suspend fun updateUsers(users: List<UserDbo>)
    suspend fun getNetworkChannels(): List<NetworkChannelDbo>
    suspend fun updateNetworkChannels(channels: List<NetworkChannelDbo>)
    suspend fun getCategories(): List<UserCategoryDbo>
    suspend fun updateCategories(categories: List<UserCategoryDbo>)
}
