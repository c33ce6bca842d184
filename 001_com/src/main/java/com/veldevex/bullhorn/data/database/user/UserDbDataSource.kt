/*
 * Contract for loading all stored users and saving a list of them.
 */
package com.veldevex.bullhorn.data.database.user

import com.veldevex.bullhorn.data.database.user.model.UserDbo

interface UserDbDataSource {
    suspend fun getUsers(): List<UserDbo>
    suspend fun updateUsers(users: List<UserDbo>)
}
