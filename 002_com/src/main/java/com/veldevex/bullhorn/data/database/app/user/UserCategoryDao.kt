/*
 * Reads all user categories and upserts the given ones; REPLACE overwrites any stored category
 * with the same primary key, and no reference rows are touched.
 */
package com.veldevex.bullhorn.data.database.app.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo

@Dao
abstract class UserCategoryDao {
    @Query("SELECT * FROM UserCategory")
    abstract fun getCategories(): List<UserCategoryDbo>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun updateCategories(vararg categories: UserCategoryDbo)
}
