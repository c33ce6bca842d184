/*
 * Room migration from schema version 5 to 6 that adds a nullable INTEGER column `hasTranscript` to
 * `Post`, leaving it NULL on existing rows.
 */
package com.veldevex.bullhorn.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_5_6_Impl extends Migration {
  public AppDatabase_AutoMigration_5_6_Impl() {
    super(5, 6);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {
    SQLite.execSQL(connection, "ALTER TABLE `Post` ADD COLUMN `hasTranscript` INTEGER DEFAULT NULL");
  }
}
