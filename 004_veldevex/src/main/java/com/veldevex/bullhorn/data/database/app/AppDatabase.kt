/*
 * Declares the Room database behind the data layer: eleven entity tables covering users, posts,
 * radio and paging, plus one DAO per area. Callers get an instance from the companion's create and
 * reach the tables only through the DAO getters, whose bodies Room generates.
 */
package com.veldevex.bullhorn.data.database.app

import android.content.Context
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
import com.veldevex.bullhorn.data.database.app.user.UserDao
import com.veldevex.bullhorn.data.database.app.user.model.PlainUserDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryRefDbo

/**
 * Room creates a table for each class listed here; the schema is at version 1 with no automatic
 * migrations, so changing an entity requires raising the version along with a way to migrate.
 */
@Database(
    entities = [
        // Entities
        PlainUserDbo::class,
        UserCategoryDbo::class,
        UserCategoryRefDbo::class,
        PostDbo::class,
        PlainRadioDbo::class,
        RadioStreamDbo::class,
        RadioStreamRefDbo::class,
        PagingRemoteKeyDbo::class,
        PagingNetworkUserDbo::class,
        PagingNetworkPostDbo::class,
        PagingUserPostDbo::class,
    ],
    version = 1,
    autoMigrations = []
)
/**
 * The Converters apply to every entity and DAO in this database.
 */
@TypeConverters(
    value = [
        Converters::class
    ]
)
abstract class AppDatabase : RoomDatabase() {

    companion object {

        /**
         * File name on the device; a different name opens a separate, empty database.
         */
        private const val DB_NAME = "bh_app_database"

        /**
         * Each call builds a new instance, with no caching here.
         */
        fun create(context: Context): AppDatabase =
            Room
                .databaseBuilder(context, AppDatabase::class.java, DB_NAME)
                .build()
    }

    abstract fun userDao(): UserDao
    abstract fun postDao(): PostDao
    abstract fun radioDao(): RadioDao
    abstract fun pagingDao(): PagingDao

}
