/*
 * Room DAO that stores users together with their categories across the User, category and
 * UserCategoryRef tables. insertUsers is the write path. In one transaction it clears each user's
 * old category links, then collects user rows, categories matched by categoryId and new link rows.
 * It writes the categories first, then the users, then the links, so every link row is written
 * after both of its parent rows. getUsers reads the users back as UserDbo.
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
    abstract fun getUsers(): List<UserDbo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertPlainUsers(vararg plainUsers: PlainUserDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertCategories(vararg categories: UserCategoryDbo)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    protected abstract fun insertNewCategories(vararg categories: UserCategoryDbo)

    @Update
    protected abstract fun updateCategories(vararg categories: UserCategoryDbo)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUserCategoryRefs(vararg refs: UserCategoryRefDbo)

    @Query("DELETE FROM UserCategoryRef WHERE userId = :userId")
    abstract fun deleteUserCategoryRefs(userId: String)

    @Transaction
    fun insertUsers(vararg users: UserDbo) {
        val plainUsers = ArrayList<PlainUserDbo>()
        val categories = ArrayList<UserCategoryDbo>()
        val refs = ArrayList<UserCategoryRefDbo>()
        users.forEach { dbo ->
            deleteUserCategoryRefs(dbo.data.userId)
            plainUsers.add(dbo.data)
            // The lambda matches categories on categoryId, so categories that several users share
            // are compared by id.
            addOrReplace(categories, dbo.categories) { a, b -> a.categoryId == b.categoryId }
            refs.addAll(dbo.categories.map { UserCategoryRefDbo(userId = dbo.data.userId, categoryId = it.categoryId) })
        }
        insertNewCategories(*categories.toTypedArray())
        // This updates rows that the ignored insert skipped because they already existed, so
        // edited category fields still get saved.
        updateCategories(*categories.toTypedArray())
        insertPlainUsers(*plainUsers.toTypedArray())
        // Links come last, after the users and categories they point to have been written.
        insertUserCategoryRefs(*refs.toTypedArray())
    }

}
