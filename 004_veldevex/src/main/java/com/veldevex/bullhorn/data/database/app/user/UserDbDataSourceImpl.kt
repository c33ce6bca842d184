/*
 * Room-backed user store: reads go straight to UserDao.getUsers, and updateUsers spreads the list
 * into UserDao.insertUsers, which replaces each user's row and category links.
 */
package com.veldevex.bullhorn.data.database.app.user

import com.veldevex.bullhorn.data.database.app.AppDatabase
import com.veldevex.bullhorn.data.database.app.user.model.UserDbo

class UserDbDataSourceImpl(private val database: AppDatabase) : UserDbDataSource {

    override suspend fun getUsers(): List<UserDbo> = database.userDao().getUsers()

    override suspend fun updateUsers(users: List<UserDbo>) {
        val userDao = database.userDao()
        userDao.insertUsers(*users.toTypedArray())
    }

}
