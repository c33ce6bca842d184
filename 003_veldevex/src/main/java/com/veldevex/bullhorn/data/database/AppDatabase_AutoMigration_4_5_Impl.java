/*
 * Room migration from schema version 4 to 5 that adds three nullable INTEGER columns:
 * `autoDownload` on `User`, `flags` on `Post` and `auto` on `PostDownload`.
 */
package com.veldevex.bullhorn.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_4_5_Impl extends Migration {
  public AppDatabase_AutoMigration_4_5_Impl() {
    super(4, 5);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {
    // The statements run one after another on the same connection; each adds a column with DEFAULT
    // NULL, so existing rows get NULL.
    SQLite.execSQL(connection, "ALTER TABLE `User` ADD COLUMN `autoDownload` INTEGER DEFAULT NULL");
    SQLite.execSQL(connection, "ALTER TABLE `Post` ADD COLUMN `flags` INTEGER DEFAULT NULL");
    SQLite.execSQL(connection, "ALTER TABLE `PostDownload` ADD COLUMN `auto` INTEGER DEFAULT NULL");
  }
}
