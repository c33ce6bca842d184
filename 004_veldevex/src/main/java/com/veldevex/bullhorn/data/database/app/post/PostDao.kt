/*
 * Room access to the Post table: inserts replace rows with the same primary key, and reads return
 * every row.
 */
package com.veldevex.bullhorn.data.database.app.post

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.veldevex.bullhorn.data.database.app.post.model.PostDbo

@Dao
interface PostDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPosts(vararg posts: PostDbo)

    @Query("SELECT * FROM Post")
    fun getPosts(): List<PostDbo>
}
