/*
 * Room database holding only PostDownloadDbo rows, reached through downloadDao and stored in the
 * file named by DB_NAME. create builds a fresh instance on every call, so keeping a single shared
 * instance is up to the caller.
 */
package com.veldevex.bullhorn.data.database.download

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.veldevex.bullhorn.data.database.Converters
import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo

@Database(
    entities = [
        PostDownloadDbo::class
    ],
    version = 1,
    autoMigrations = []
)
@TypeConverters(Converters::class)
abstract class DownloadDatabase : RoomDatabase() {

    abstract fun downloadDao() : DownloadDao

    companion object {

        private const val DB_NAME = "bh_download_database"

        /**
         * At version 1 with no migrations, a later version bump has no migration path, so Room
         * drops and recreates its tables and stored downloads are lost; the false argument leaves
         * tables Room does not manage untouched.
         */
        fun create(context: Context) : DownloadDatabase =
            Room.databaseBuilder(
                context,
                DownloadDatabase::class.java, DB_NAME
            )
                .fallbackToDestructiveMigration(false)
                .build()

    }


}
