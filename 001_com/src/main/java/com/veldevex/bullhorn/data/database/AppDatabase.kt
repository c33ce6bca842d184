/*
 * Declares the Room database that holds users, categories, posts, download records and paging
 * caches, and gives out one DAO per area. Room generates the code behind the abstract DAO getters.
 * Converters lets PostType fields be stored as integers. Callers get the database through create
 * and reach tables only through these DAOs.
 */
package com.veldevex.bullhorn.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.veldevex.bullhorn.data.database.download.DownloadDao
import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo
import com.veldevex.bullhorn.data.database.paging.PagingDao
import com.veldevex.bullhorn.data.database.paging.model.PagingNetworkPostDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingNetworkUserDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingRemoteKeyDbo
import com.veldevex.bullhorn.data.database.paging.model.PagingUserPostDbo
import com.veldevex.bullhorn.data.database.post.PostDao
import com.veldevex.bullhorn.data.database.post.model.PostDbo
import com.veldevex.bullhorn.data.database.user.UserDao
import com.veldevex.bullhorn.data.database.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.user.model.UserCategoryRefDbo

/**
 * Each entity listed here becomes a table. Changing any entity's columns without raising version
 * makes Room reject a database that already exists on a device.
 */
@Database(
    entities = [
        PlainUserDbo::class,
        UserCategoryDbo::class,
        UserCategoryRefDbo::class,
        PostDbo::class,
        PostDownloadDbo::class,
        PagingRemoteKeyDbo::class,
        PagingNetworkUserDbo::class,
        PagingNetworkPostDbo::class,
        PagingUserPostDbo::class
    ],
    version = 1
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun postDao(): PostDao

    abstract fun downloadDao(): DownloadDao

    abstract fun pagingDao(): PagingDao

    companion object {
        /**
         * Each call builds a new database object over the same named file, so the app should
         * create it once and share it.
         */
        fun create(context: Context): AppDatabase =
            Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                "bullhorn_database"
            ).build()
    }
}
