/*
 * Room access to users, their categories and the links between them. insertUsers is the write
 * path: in one transaction it clears each user's old category links, upserts category rows,
 * replaces user rows and writes fresh links, so stored links match exactly the categories passed
 * in.
 */
package com.veldevex.bullhorn.data.database.app.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.veldevex.bullhorn.data.database.app.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryRefDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserDbo
import com.veldevex.bullhorn.utils.addOrReplace

@Dao
abstract class UserDao {

    /**
     * The transaction makes the User query and any related rows Room loads for UserDbo read from
     * one consistent state.
     */
    @Transaction
    @Query(
        "SELECT * FROM User"
    )
    abstract fun getUsers(): List<UserDbo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPlainUsers(vararg plainUsers: PlainUserDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCategories(vararg categories: UserCategoryDbo)

    /**
     * Insert-if-absent followed by updateCategories gives an upsert that keeps existing rows in
     * place, whereas REPLACE deletes the conflicting row before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    protected abstract fun insertNewCategories(vararg categories: UserCategoryDbo)

    @Update
    protected abstract fun updateCategories(vararg categories: UserCategoryDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUserCategoryRefs(vararg refs: UserCategoryRefDbo)

    @Query("DELETE FROM UserCategoryRef WHERE userId = :userId")
    abstract fun deleteUserCategoryRefs(userId: String)

    @Transaction
    @Query("")
    fun insertUsers(vararg users: UserDbo) {
        val plainUsers = mutableListOf<PlainUserDbo>()
        val categories = mutableListOf<UserCategoryDbo>()
        val categoryRefs = mutableListOf<UserCategoryRefDbo>()
        users.forEach { user ->
            deleteUserCategoryRefs(user.data.userId)
            plainUsers.add(user.data)
            // Categories shared by several users are matched on categoryId while merging.
            categories.addOrReplace(user.categories) { d1, d2 -> d1.categoryId == d2.categoryId }
            categoryRefs.addAll(user.categories.map { category ->
                UserCategoryRefDbo(
                    userId = user.data.userId,
                    categoryId = category.categoryId
                )
            })

        }
        insertNewCategories(*categories.toTypedArray())
        updateCategories(*categories.toTypedArray())
        insertPlainUsers(*plainUsers.toTypedArray())
        // Links are written last, once the user and category rows they name are stored.
        insertUserCategoryRefs(*categoryRefs.toTypedArray())
    }

}
