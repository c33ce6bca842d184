/*
 * Connects the data-source interface to Room: reads return stored users, and updates go through
 * the transactional UserDao.insertUsers.
 */
package com.veldevex.bullhorn.data.database.user

import com.veldevex.bullhorn.data.database.AppDatabase
import com.veldevex.bullhorn.data.database.user.model.UserDbo

class UserDbDataSourceImpl(
    private val database: AppDatabase
) : UserDbDataSource {

    override suspend fun getUsers() = database.userDao().getUsers()

    override suspend fun updateUsers(users: List<UserDbo>) {
        // An empty list runs the transaction but writes no rows.
        database.userDao().insertUsers(*(users.toTypedArray()))
    }

}
