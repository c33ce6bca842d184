/*
 * Room migration from schema version 2 to 3 that adds a nullable INTEGER column
 * `notificationsEnabled` to `User`, so existing users read NULL there until set.
 */
package com.veldevex.bullhorn.data.database;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

final class AppDatabase_AutoMigration_2_3_Impl extends Migration {
  public AppDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {
    SQLite.execSQL(connection, "ALTER TABLE `User` ADD COLUMN `notificationsEnabled` INTEGER DEFAULT NULL");
  }
}
