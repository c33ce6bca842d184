/*
 * Room migration from schema version 3 to 4 that adds a nullable INTEGER column `newEpisodesCount`
 * to `User`, so existing rows hold NULL rather than zero.
 */
package com.veldevex.bullhorn.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_3_4_Impl extends Migration {
  public AppDatabase_AutoMigration_3_4_Impl() {
    super(3, 4);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {
    SQLite.execSQL(connection, "ALTER TABLE `User` ADD COLUMN `newEpisodesCount` INTEGER DEFAULT NULL");
  }
}
