/*
 * Declares the Room database for users, categories, network channels, posts, radio streams and
 * paging state. The entity list defines the schema at version 2. Room generates the step from
 * version 1 as an auto-migration from the exported schemas. create opens the database under a
 * fixed file name, and the abstract accessors hand out the generated DAOs.
 */
package com.veldevex.bullhorn.data.database.app

import android.content.Context

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.veldevex.bullhorn.data.database.Converters
import com.veldevex.bullhorn.data.database.app.paging.PagingDao
import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkPostDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkUserDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingRemoteKeyDbo
import com.veldevex.bullhorn.data.database.app.paging.model.PagingUserPostDbo
import com.veldevex.bullhorn.data.database.app.post.PostDao
import com.veldevex.bullhorn.data.database.app.post.model.PostDbo
import com.veldevex.bullhorn.data.database.app.radio.RadioDao
import com.veldevex.bullhorn.data.database.app.radio.model.PlainRadioDbo
import com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamDbo
import com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamRefDbo
import com.veldevex.bullhorn.data.database.app.user.NetworkChannelDao
import com.veldevex.bullhorn.data.database.app.user.UserCategoryDao
import com.veldevex.bullhorn.data.database.app.user.UserDao
import com.veldevex.bullhorn.data.database.app.user.model.NetworkChannelCategoryRefDbo
import com.veldevex.bullhorn.data.database.app.user.model.PlainNetworkChannelDbo
import com.veldevex.bullhorn.data.database.app.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryRefDbo

/**
 * Changing any listed entity needs a version bump and a migration; Room rejects a schema that
 * differs from the stored one under the same version.
 */
@Database(
    entities = [
        UserCategoryDbo::class,
        PlainUserDbo::class,
        UserCategoryRefDbo::class,
        PlainNetworkChannelDbo::class,
        NetworkChannelCategoryRefDbo::class,
        PostDbo::class,
        PlainRadioDbo::class,
        RadioStreamDbo::class,
        RadioStreamRefDbo::class,
        PagingRemoteKeyDbo::class,
        PagingNetworkUserDbo::class,
        PagingNetworkPostDbo::class,
        PagingUserPostDbo::class,
    ],
    version = 2,
    autoMigrations = [
        AutoMigration(from = 1, to = 2)
    ]
)
/**
 * These converters apply to every entity and DAO in this database.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates the DAO implementations; each accessor returns a DAO bound to this instance.
     */
    abstract fun userDao(): UserDao

    abstract fun userCategoryDao(): UserCategoryDao

    abstract fun networkChannelDao(): NetworkChannelDao

    abstract fun postDao(): PostDao

    abstract fun radioDao(): RadioDao

    abstract fun pagingDao(): PagingDao

    companion object {
        /**
         * Changing this name opens a new empty file and leaves the existing data in the old one.
         */
        private const val DB_NAME = "bh_app_database"

        /**
         * Each call builds a new AppDatabase over the same file instead of returning a cached one.
         */
        fun create(context: Context): AppDatabase {
            // When no migration path exists, for example on a downgrade, Room recreates the tables
            // and their data is lost; passing false drops only the tables Room manages.
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                DB_NAME
            )
            .fallbackToDestructiveMigration(false)
            .build()
        }
    }
}
