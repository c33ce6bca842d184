/*
 * Implements the data source by passing each call to the matching Room DAO from AppDatabase and
 * spreading lists into vararg arrays. The DAO methods are plain blocking calls, so the calling
 * coroutine's dispatcher decides which thread does the database work.
 */
package com.veldevex.bullhorn.data.database.app.user

import com.veldevex.bullhorn.data.database.app.AppDatabase
import com.veldevex.bullhorn.data.database.app.user.model.NetworkChannelDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserDbo

internal class UserDbDataSourceImpl(private val database: AppDatabase) : UserDbDataSource {
    override suspend fun getUsers(): List<UserDbo> = database.userDao().getUsers()

    override suspend fun updateUsers(users: List<UserDbo>) {
        with(database.userDao()) {
            insertUsers(*users.toTypedArray())
        }
    }

    override suspend fun getNetworkChannels(): List<NetworkChannelDbo> = database.networkChannelDao().getNetworkChannels()

    override suspend fun updateNetworkChannels(channels: List<NetworkChannelDbo>) {
        with(database.networkChannelDao()) {
            updateNetworkChannels(*channels.toTypedArray())
        }
    }

    override suspend fun getCategories(): List<UserCategoryDbo> = database.userCategoryDao().getCategories()

    /**
     * Unlike the user and channel updates, this only upserts category rows and leaves every
     * reference row as it is.
     */
    override suspend fun updateCategories(categories: List<UserCategoryDbo>) {
        with(database.userCategoryDao()) {
            updateCategories(*categories.toTypedArray())
        }
    }
}
