/*
 * Contract for reading all stored users and writing a batch of them.
 */
package com.veldevex.bullhorn.data.database.app.user

import com.veldevex.bullhorn.data.database.app.user.model.UserDbo

interface UserDbDataSource {

    suspend fun getUsers(): List<UserDbo>

    suspend fun updateUsers(users: List<UserDbo>)

}
