/*
 * Room database that holds only the PostDownload table and applies Converters to its columns;
 * create builds the instance and downloadDao exposes the queries on it.
 */
package com.veldevex.bullhorn.data.database.download

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.veldevex.bullhorn.data.database.Converters
import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo

@Database(entities = [PostDownloadDbo::class], version = 1, autoMigrations = [])
@TypeConverters(Converters::class)
abstract class DownloadDatabase : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao

    companion object {
        private const val DB_NAME = "bh_download_database"

        /**
         * Each call builds a new instance on the same database file name; the schema is at version
         * 1 and no migrations are configured.
         */
        fun create(context: Context): DownloadDatabase {
            return Room.databaseBuilder(context, DownloadDatabase::class.java, DB_NAME)
                .build()
        }
    }
}
