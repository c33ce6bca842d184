/*
 * Backs the user data source with Room's user DAO. Saving hands the whole list to one
 * transactional insert covering users, categories and links.
 */
package com.veldevex.bullhorn.data.database.user

import com.veldevex.bullhorn.data.database.AppDatabase
import com.veldevex.bullhorn.data.database.user.model.UserDbo

class UserDbDataSourceImpl(private val database: AppDatabase) : UserDbDataSource {
    override suspend fun getUsers(): List<UserDbo> = database.userDao().getUsers()

    override suspend fun updateUsers(users: List<UserDbo>) {
        val userDao = database.userDao()
        userDao.insertUsers(users.toTypedArray())
    }
}
