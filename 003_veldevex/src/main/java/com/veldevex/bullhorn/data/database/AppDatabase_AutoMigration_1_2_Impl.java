/*
 * Room migration that moves a database from schema version 1 to 2 by adding a nullable INTEGER
 * column `recordingStatus` to `Post`, so existing rows read NULL there.
 */
package com.veldevex.bullhorn.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_1_2_Impl extends Migration {
  public AppDatabase_AutoMigration_1_2_Impl() {
    // The pair (1, 2) is the start and end version that Room matches this step against.
    super(1, 2);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {
    SQLite.execSQL(connection, "ALTER TABLE `Post` ADD COLUMN `recordingStatus` INTEGER DEFAULT NULL");
  }
}
