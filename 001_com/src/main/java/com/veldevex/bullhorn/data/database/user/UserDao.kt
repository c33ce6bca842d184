/*
 * Stores and loads users with their categories in Room. Reads come back as full users in one
 * query. Writes go through insertUsers, which splits each user into a plain row, a shared category
 * list and link rows. It then writes all of them inside one transaction, so a failure partway
 * leaves nothing half-saved.
 */
package com.veldevex.bullhorn.data.database.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.veldevex.bullhorn.data.database.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.user.model.UserCategoryRefDbo
import com.veldevex.bullhorn.data.database.user.model.UserDbo
import com.veldevex.bullhorn.utils.addOrReplace

@Dao
abstract class UserDao {
    @Transaction
    @Query("SELECT * FROM User")
    abstract suspend fun getUsers(): List<UserDbo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertPlainUsers(plainUsers: Array<PlainUserDbo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertCategories(categories: Array<UserCategoryDbo>)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    protected abstract suspend fun insertNewCategories(categories: Array<UserCategoryDbo>)

    @Update
    protected abstract suspend fun updateCategories(categories: Array<UserCategoryDbo>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertUserCategoryRefs(refs: Array<UserCategoryRefDbo>)

    @Transaction
    open suspend fun insertUsers(users: Array<UserDbo>) {
        val plainUsers = mutableListOf<PlainUserDbo>()
        val categories = mutableListOf<UserCategoryDbo>()
        val refs = mutableListOf<UserCategoryRefDbo>()

        users.forEach { user ->
            plainUsers.add(user.data)
            // Categories shared by several users are kept once, matched by id
            categories.addOrReplace(user.categories) { current, new ->
                current.categoryId == new.categoryId
            }
            // Each link pairs a user id with one of its category ids. For example, users 1 and 2
            // both in category 5 give links (1,5) and (2,5) but a single category row 5.
            refs.apply {
                addAll(
                    user.categories.map {
                        UserCategoryRefDbo(user.data.userId, it.categoryId)
                    }
                )
            }
        }

        // The insert ignores ids that already exist, and the update then overwrites those rows.
        // Together they add new categories and refresh existing ones without replacing them.
        insertNewCategories(categories.toTypedArray())
        updateCategories(categories.toTypedArray())
        insertPlainUsers(plainUsers.toTypedArray())
        // Links are written last, after the user and category rows whose ids they carry.
        insertUserCategoryRefs(refs.toTypedArray())
    }
}
