/*
 * Room access to stored users, their categories and the links between users and categories.
 * insertUsers works in one transaction: it deletes each given user's old links, then writes
 * categories, users and fresh links, so every user passed in must carry its full category list.
 */
package com.veldevex.bullhorn.data.database.app.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.veldevex.bullhorn.data.database.app.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryRefDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserDbo
import com.veldevex.bullhorn.utils.addOrReplace

@Dao
abstract class UserDao {
    /**
     * The transaction makes each user and its related categories read consistently.
     */
    @Transaction
    @Query("SELECT * FROM User")
    abstract fun getUsers(): List<UserDbo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPlainUsers(vararg plainUsers: PlainUserDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCategories(vararg categories: UserCategoryDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUserCategoryRefs(vararg refs: UserCategoryRefDbo)

    @Query("DELETE FROM UserCategoryRef WHERE userId = :userId")
    abstract fun deleteUserCategoryRefs(userId: String)

    @Transaction
    open fun insertUsers(vararg users: UserDbo) {
        val plainUsers: MutableList<PlainUserDbo> = mutableListOf()
        val categories: MutableList<UserCategoryDbo> = mutableListOf()
        val categoryRefs: MutableList<UserCategoryRefDbo> = mutableListOf()
        users.forEach {
            // Without this delete, a category dropped from a user would stay linked to it.
            deleteUserCategoryRefs(it.data.userId)
            plainUsers.add(it.data)
            // Merging compares categories by categoryId, so a category shared by several users is
            // collected once.
            categories.addOrReplace(it.categories) { c1, c2 -> c1.categoryId == c2.categoryId }
            categoryRefs.addAll(it.categories.map { c -> UserCategoryRefDbo(userId = it.data.userId, categoryId = c.categoryId) })
        }
        // Categories and users are written before the refs that point at them.
        insertCategories(*categories.toTypedArray())
        insertPlainUsers(*plainUsers.toTypedArray())
        insertUserCategoryRefs(*categoryRefs.toTypedArray())
    }
}
