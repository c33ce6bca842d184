/*
 * Takes the schema from version 1 to version 2 by creating the NetworkChannel table and the
 * NetworkChannelCategoryRef link table, with one index on each channelId column and one on
 * categoryId.
 */
package com.veldevex.bullhorn.data.database.app;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * Version 2 adds the network channels: the NetworkChannel table and its category links, with the
 * same statements and indices as createAllTables. Existing tables are left as they are.
 */
final class AppDatabase_AutoMigration_1_2_Impl extends Migration {
  /**
   * Declares the versions this migration connects: start 1, end 2.
   */
  public AppDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(@NonNull final SQLiteConnection connection) {
    // Because of IF NOT EXISTS, each statement runs without error when its table or index already
    // exists.
    SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `NetworkChannel` (`channelId` TEXT NOT NULL, `name` TEXT, `title` TEXT, `groupPodcastsByCategories` INTEGER, PRIMARY KEY(`channelId`))");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_NetworkChannel_channelId` ON `NetworkChannel` (`channelId`)");
    // The foreign key cascades, so deleting a channel or changing its id deletes or updates its
    // link rows, provided SQLite has foreign keys turned on for the connection.
    SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `NetworkChannelCategoryRef` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelId` TEXT NOT NULL, `categoryId` TEXT NOT NULL, FOREIGN KEY(`channelId`) REFERENCES `NetworkChannel`(`channelId`) ON UPDATE CASCADE ON DELETE CASCADE )");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_NetworkChannelCategoryRef_channelId` ON `NetworkChannelCategoryRef` (`channelId`)");
    SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_NetworkChannelCategoryRef_categoryId` ON `NetworkChannelCategoryRef` (`categoryId`)");
  }
}
