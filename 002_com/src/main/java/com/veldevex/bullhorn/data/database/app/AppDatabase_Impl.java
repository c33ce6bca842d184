/*
 * Defines the concrete Room database behind AppDatabase: it creates, drops, validates and clears
 * thirteen SQLite tables holding users, categories, network channels, posts, radio stations and
 * streams, and paging bookkeeping, and it hands out one DAO object per data area. When Room opens
 * the file it uses the delegate from createOpenDelegate. That delegate builds the schema on first
 * run, turns foreign keys on for every opened connection, and compares each live table with the
 * shape this class expects. The SQL in createAllTables and the expectations in onValidateSchema
 * describe the same tables, so they must be changed together. The six DAO getters each build their
 * implementation lazily, once, and share it across threads.
 */
package com.veldevex.bullhorn.data.database.app;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.veldevex.bullhorn.data.database.app.paging.PagingDao;
import com.veldevex.bullhorn.data.database.app.paging.PagingDao_Impl;
import com.veldevex.bullhorn.data.database.app.post.PostDao;
import com.veldevex.bullhorn.data.database.app.post.PostDao_Impl;
import com.veldevex.bullhorn.data.database.app.radio.RadioDao;
import com.veldevex.bullhorn.data.database.app.radio.RadioDao_Impl;
import com.veldevex.bullhorn.data.database.app.user.NetworkChannelDao;
import com.veldevex.bullhorn.data.database.app.user.NetworkChannelDao_Impl;
import com.veldevex.bullhorn.data.database.app.user.UserCategoryDao;
import com.veldevex.bullhorn.data.database.app.user.UserCategoryDao_Impl;
import com.veldevex.bullhorn.data.database.app.user.UserDao;
import com.veldevex.bullhorn.data.database.app.user.UserDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room subclass of AppDatabase. Each of its six volatile DAO fields starts as null and is filled
 * at most once by its matching getter, which passes this database into the DAO constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached UserDao. It is volatile so that a thread reading it in userDao without taking the lock
  // sees either null or a fully built object, never a half-published reference.
  private volatile UserDao _userDao;

  // Cached result of userCategoryDao, filled once under the same volatile, lock-once pattern as
  // _userDao.
  private volatile UserCategoryDao _userCategoryDao;

  // Cached result of networkChannelDao, filled once under the lock on this database.
  private volatile NetworkChannelDao _networkChannelDao;

  // Cached result of postDao, filled once under the lock on this database.
  private volatile PostDao _postDao;

  // Cached result of radioDao, filled once under the lock on this database.
  private volatile RadioDao _radioDao;

  // Cached result of pagingDao, filled once under the lock on this database.
  private volatile PagingDao _pagingDao;

  // Builds the object Room uses to create, open, migrate and check the database file. The first
  // argument, 2, is the schema version. The first string is the identity value that
  // createAllTables also writes into room_master_table, so those two literals must stay identical.
  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(2, "1a81559c7d402325039f2466eae210cb", "70fdb36acac31d5a8ffcc4ac67c3ab6b") {
      // Runs against an empty database to lay down the whole schema in one pass. Every statement
      // uses IF NOT EXISTS, so running it again over tables that already exist changes nothing
      // instead of failing.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Category rows are keyed by categoryId. Every other column is nullable TEXT, so a
        // category can be stored with only its id.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `UserCategory` (`categoryId` TEXT NOT NULL, `icon` TEXT, `alias` TEXT, `gradientFrom` TEXT, `gradientTo` TEXT, `gradientDegree` TEXT, `name` TEXT, `shareLink` TEXT, PRIMARY KEY(`categoryId`))");
        // Non-unique index on the primary key column. onValidateSchema expects exactly this name
        // and column, so removing it here without also removing it there would make every open
        // fail validation.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_UserCategory_categoryId` ON `UserCategory` (`categoryId`)");
        // Of the 25 User columns, only userId is NOT NULL. Flags such as isFollowed and
        // notificationsEnabled are nullable INTEGER columns, so an unknown value is stored as NULL
        // rather than 0. networkChannelIds is a single TEXT column, not a link table, so SQLite
        // does not check it against NetworkChannel.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `User` (`userId` TEXT NOT NULL, `bio` TEXT, `fullName` TEXT, `username` TEXT, `shareLink` TEXT, `website` TEXT, `ratingCount` INTEGER, `ratingValue` REAL, `isFollowed` INTEGER, `hasActiveLive` INTEGER, `newEpisodesCount` INTEGER, `notificationsEnabled` INTEGER, `autoDownload` INTEGER, `networkChannelIds` TEXT, `isProfileLoaded` INTEGER, `profile_picturesmall` TEXT, `profile_picturemedium` TEXT, `profile_picturelarge` TEXT, `social_linksfacebook` TEXT, `social_linksinstagram` TEXT, `social_linkstwitch` TEXT, `social_linkstwitter` TEXT, `social_linkswebsite` TEXT, `social_linksyoutube` TEXT, `social_linkslinkedin` TEXT, PRIMARY KEY(`userId`))");
        // Same name-and-column pattern as the UserCategory index; onValidateSchema checks it by
        // name.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_User_userId` ON `User` (`userId`)");
        // Link rows between users and categories have their own autoincrement id, so the same user
        // and category pair can be stored more than once. Only userId is a foreign key. Deleting
        // or re-keying a User row deletes or rewrites its links. categoryId has no constraint, so
        // a link can name a category that is absent from UserCategory.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `UserCategoryRef` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `categoryId` TEXT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `User`(`userId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexes on both link columns let lookups by user or by category avoid scanning the whole
        // link table. The userId index also serves the cascade whenever a User row changes.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_UserCategoryRef_userId` ON `UserCategoryRef` (`userId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_UserCategoryRef_categoryId` ON `UserCategoryRef` (`categoryId`)");
        // Channel rows are keyed by channelId. groupPodcastsByCategories is a nullable INTEGER
        // flag.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `NetworkChannel` (`channelId` TEXT NOT NULL, `name` TEXT, `title` TEXT, `groupPodcastsByCategories` INTEGER, PRIMARY KEY(`channelId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_NetworkChannel_channelId` ON `NetworkChannel` (`channelId`)");
        // Same pattern as UserCategoryRef: cascades follow channelId into NetworkChannel, while
        // categoryId is unconstrained and may name a category that does not exist.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `NetworkChannelCategoryRef` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelId` TEXT NOT NULL, `categoryId` TEXT NOT NULL, FOREIGN KEY(`channelId`) REFERENCES `NetworkChannel`(`channelId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_NetworkChannelCategoryRef_channelId` ON `NetworkChannelCategoryRef` (`channelId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_NetworkChannelCategoryRef_categoryId` ON `NetworkChannelCategoryRef` (`categoryId`)");
        // Post has 37 columns. Only postId, hasMeetingRoom and userId are NOT NULL, so every
        // insert must supply those three. userId has no REFERENCES clause, so posts survive when
        // their User row is deleted. Time and playback fields are INTEGER. The profile_picture and
        // social_links columns repeat the names and types used in User.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Post` (`postId` TEXT NOT NULL, `title` TEXT, `postType` INTEGER, `startTime` INTEGER, `endTime` INTEGER, `scheduledAt` INTEGER, `published` INTEGER, `publishedAt` INTEGER, `hasMeetingRoom` INTEGER NOT NULL, `description` TEXT, `liked` INTEGER, `shareLink` TEXT, `userId` TEXT NOT NULL, `isReminded` INTEGER, `playbackCompleted` INTEGER, `playbackOffset` INTEGER, `playbackTimestamp` INTEGER, `recordingStatus` INTEGER, `flags` INTEGER, `hasTranscript` INTEGER, `isProfileLoaded` INTEGER, `profile_picturesmall` TEXT, `profile_picturemedium` TEXT, `profile_picturelarge` TEXT, `recordingid` TEXT, `recordingurl` TEXT, `recordingduration` INTEGER, `bulletinid` TEXT, `bulletinhasVideo` INTEGER, `bulletinhasTiles` INTEGER, `social_linksfacebook` TEXT, `social_linksinstagram` TEXT, `social_linkstwitch` TEXT, `social_linkstwitter` TEXT, `social_linkswebsite` TEXT, `social_linksyoutube` TEXT, `social_linkslinkedin` TEXT, PRIMARY KEY(`postId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Post_postId` ON `Post` (`postId`)");
        // Radio rows need both radioId and networkId. networkId has no foreign key and no index,
        // so filtering by it scans the table.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Radio` (`radioId` TEXT NOT NULL, `networkId` TEXT NOT NULL, `title` TEXT, `playbackUrl` TEXT, `phoneNumber` TEXT, PRIMARY KEY(`radioId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Radio_radioId` ON `Radio` (`radioId`)");
        // Stream rows are keyed by streamId, with startAt and endAt stored as nullable INTEGER
        // values.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `RadioStream` (`streamId` TEXT NOT NULL, `title` TEXT, `picture` TEXT, `startAt` INTEGER, `endAt` INTEGER, PRIMARY KEY(`streamId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_RadioStream_streamId` ON `RadioStream` (`streamId`)");
        // This link table has foreign keys to both sides. Deleting a Radio or a RadioStream
        // removes the link rows that name it, and changing either id rewrites those links.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `RadioStreamRef` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `radioId` TEXT NOT NULL, `streamId` TEXT NOT NULL, FOREIGN KEY(`radioId`) REFERENCES `Radio`(`radioId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`streamId`) REFERENCES `RadioStream`(`streamId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // One index per link column, so both cascades and lookups from either side use an index.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_RadioStreamRef_radioId` ON `RadioStreamRef` (`radioId`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_RadioStreamRef_streamId` ON `RadioStreamRef` (`streamId`)");
        // Holds at most one nextKey per keyId, because keyId is the primary key. nextKey may be
        // NULL. A second plain insert for the same keyId fails unless it is written as a replace
        // or an update.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PagingRemoteKey` (`keyId` TEXT NOT NULL, `nextKey` TEXT, PRIMARY KEY(`keyId`))");
        // The three paging tables keep ordered lists. AUTOINCREMENT on itemIndex gives each new
        // row an index larger than any used before, even after deletes, so reading rows by
        // itemIndex replays insertion order. These tables have no foreign keys or indexes, so
        // their ids are not checked against User or Post.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PagingNetworkUser` (`itemIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `networkId` TEXT NOT NULL, `userId` TEXT NOT NULL)");
        // Same ordered-list layout as PagingNetworkUser, pairing a networkId with postIds.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PagingNetworkPost` (`itemIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `networkId` TEXT NOT NULL, `postId` TEXT NOT NULL)");
        // Same ordered-list layout, pairing a userId with postIds.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PagingUserPost` (`itemIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `postId` TEXT NOT NULL)");
        // Room's bookkeeping table. It is created here but is not listed in dropAllTables,
        // clearAllTables or the invalidation tracker.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the identity value into the row with id 42. INSERT OR REPLACE keeps a single row
        // when this runs more than once. The value must equal the first string passed to the
        // delegate constructor.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1a81559c7d402325039f2466eae210cb')");
      }

      // Drops the thirteen app tables in the order they are created and leaves room_master_table
      // in place. IF EXISTS lets a partly built database be dropped without errors.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // A table added to createAllTables needs a matching DROP here, or it would survive a
        // destructive rebuild and then be skipped by CREATE TABLE IF NOT EXISTS.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `UserCategory`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `User`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `UserCategoryRef`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `NetworkChannel`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `NetworkChannelCategoryRef`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Post`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Radio`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `RadioStream`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `RadioStreamRef`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PagingRemoteKey`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PagingNetworkUser`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PagingNetworkPost`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PagingUserPost`");
      }

      // No extra work after the tables are first created.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Runs each time a connection is opened, not only when the file is created.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // SQLite starts every new connection with foreign key enforcement off. Without this line,
        // the CASCADE rules on UserCategoryRef, NetworkChannelCategoryRef and RadioStreamRef would
        // not fire, and link rows could keep pointing at deleted parents.
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(connection);
      }

      // Called before any migration step runs.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Removes full-text search sync triggers so they do not fire while a migration rewrites
        // tables.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // Nothing to restore after a migration.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Checks the live schema table by table, in creation order, and returns a failure for the
      // first table whose columns, foreign keys or indexes differ from the expected shape; tables
      // after a mismatch are not checked. Each Column gives the name, declared type, not-null
      // flag, primary key position (1 for the key column, 0 otherwise), no default, and its
      // origin. Each Index gives the name, unique set to false, its columns and ASC orders.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The capacity of 8 matches the eight UserCategory columns. It only sizes the map; it does
        // not limit it.
        final Map<String, TableInfo.Column> _columnsUserCategory = new HashMap<String, TableInfo.Column>(8);
        // true and 1 mark categoryId as NOT NULL and as the first primary key column, matching
        // PRIMARY KEY(`categoryId`) in createAllTables.
        _columnsUserCategory.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("gradientFrom", new TableInfo.Column("gradientFrom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("gradientTo", new TableInfo.Column("gradientTo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("gradientDegree", new TableInfo.Column("gradientDegree", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty set because UserCategory declares no foreign keys. A live table that gained one
        // would fail this check.
        final Set<TableInfo.ForeignKey> _foreignKeysUserCategory = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUserCategory = new HashSet<TableInfo.Index>(1);
        _indicesUserCategory.add(new TableInfo.Index("index_UserCategory_categoryId", false, Arrays.asList("categoryId"), Arrays.asList("ASC")));
        final TableInfo _infoUserCategory = new TableInfo("UserCategory", _columnsUserCategory, _foreignKeysUserCategory, _indicesUserCategory);
        // Reads the columns, foreign keys and indexes SQLite reports for the live table.
        // TableInfo.equals then compares that with the expected shape built above.
        final TableInfo _existingUserCategory = TableInfo.read(connection, "UserCategory");
        if (!_infoUserCategory.equals(_existingUserCategory)) {
          // The message names the table and its entity class, then prints the expected and found
          // shapes one after the other so they can be compared line by line.
          return new RoomOpenDelegate.ValidationResult(false, "UserCategory(com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo).\n"
                  + " Expected:\n" + _infoUserCategory + "\n"
                  + " Found:\n" + _existingUserCategory);
        }
        // One entry for each of the 25 columns in the User CREATE statement. A column added there
        // must also be added here, or every open fails at this table.
        final Map<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(25);
        // Example: userId maps to ("userId", "TEXT", true, 1), meaning NOT NULL and key position
        // 1. bio maps to false and 0, meaning a nullable column outside the key.
        _columnsUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("bio", new TableInfo.Column("bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("ratingCount", new TableInfo.Column("ratingCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ratingValue is the only REAL column in User. Its declared type must read REAL both here
        // and in the CREATE statement.
        _columnsUser.put("ratingValue", new TableInfo.Column("ratingValue", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("isFollowed", new TableInfo.Column("isFollowed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("hasActiveLive", new TableInfo.Column("hasActiveLive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("newEpisodesCount", new TableInfo.Column("newEpisodesCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("notificationsEnabled", new TableInfo.Column("notificationsEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("autoDownload", new TableInfo.Column("autoDownload", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("networkChannelIds", new TableInfo.Column("networkChannelIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("isProfileLoaded", new TableInfo.Column("isProfileLoaded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("profile_picturesmall", new TableInfo.Column("profile_picturesmall", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("profile_picturemedium", new TableInfo.Column("profile_picturemedium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("profile_picturelarge", new TableInfo.Column("profile_picturelarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("social_linksfacebook", new TableInfo.Column("social_linksfacebook", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("social_linksinstagram", new TableInfo.Column("social_linksinstagram", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("social_linkstwitch", new TableInfo.Column("social_linkstwitch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("social_linkstwitter", new TableInfo.Column("social_linkstwitter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("social_linkswebsite", new TableInfo.Column("social_linkswebsite", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("social_linksyoutube", new TableInfo.Column("social_linksyoutube", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("social_linkslinkedin", new TableInfo.Column("social_linkslinkedin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected on User. UserCategoryRef references User, not the reverse.
        final Set<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        _indicesUser.add(new TableInfo.Index("index_User_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(connection, "User");
        if (!_infoUser.equals(_existingUser)) {
          return new RoomOpenDelegate.ValidationResult(false, "User(com.veldevex.bullhorn.data.database.app.user.model.PlainUserDbo).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // id is the INTEGER key at position 1, and both link columns are NOT NULL.
        final Map<String, TableInfo.Column> _columnsUserCategoryRef = new HashMap<String, TableInfo.Column>(3);
        _columnsUserCategoryRef.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategoryRef.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategoryRef.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysUserCategoryRef = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments in order: referenced table User, on-delete CASCADE, on-update CASCADE, local
        // column userId, referenced column userId.
        _foreignKeysUserCategoryRef.add(new TableInfo.ForeignKey("User", "CASCADE", "CASCADE", Arrays.asList("userId"), Arrays.asList("userId")));
        // Two indexes are expected, one per link column, matching the two CREATE INDEX statements
        // for this table.
        final Set<TableInfo.Index> _indicesUserCategoryRef = new HashSet<TableInfo.Index>(2);
        _indicesUserCategoryRef.add(new TableInfo.Index("index_UserCategoryRef_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        _indicesUserCategoryRef.add(new TableInfo.Index("index_UserCategoryRef_categoryId", false, Arrays.asList("categoryId"), Arrays.asList("ASC")));
        final TableInfo _infoUserCategoryRef = new TableInfo("UserCategoryRef", _columnsUserCategoryRef, _foreignKeysUserCategoryRef, _indicesUserCategoryRef);
        final TableInfo _existingUserCategoryRef = TableInfo.read(connection, "UserCategoryRef");
        if (!_infoUserCategoryRef.equals(_existingUserCategoryRef)) {
          return new RoomOpenDelegate.ValidationResult(false, "UserCategoryRef(com.veldevex.bullhorn.data.database.app.user.model.UserCategoryRefDbo).\n"
                  + " Expected:\n" + _infoUserCategoryRef + "\n"
                  + " Found:\n" + _existingUserCategoryRef);
        }
        // Four columns, of which only channelId is NOT NULL.
        final Map<String, TableInfo.Column> _columnsNetworkChannel = new HashMap<String, TableInfo.Column>(4);
        _columnsNetworkChannel.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkChannel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkChannel.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkChannel.put("groupPodcastsByCategories", new TableInfo.Column("groupPodcastsByCategories", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysNetworkChannel = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesNetworkChannel = new HashSet<TableInfo.Index>(1);
        _indicesNetworkChannel.add(new TableInfo.Index("index_NetworkChannel_channelId", false, Arrays.asList("channelId"), Arrays.asList("ASC")));
        final TableInfo _infoNetworkChannel = new TableInfo("NetworkChannel", _columnsNetworkChannel, _foreignKeysNetworkChannel, _indicesNetworkChannel);
        final TableInfo _existingNetworkChannel = TableInfo.read(connection, "NetworkChannel");
        if (!_infoNetworkChannel.equals(_existingNetworkChannel)) {
          return new RoomOpenDelegate.ValidationResult(false, "NetworkChannel(com.veldevex.bullhorn.data.database.app.user.model.PlainNetworkChannelDbo).\n"
                  + " Expected:\n" + _infoNetworkChannel + "\n"
                  + " Found:\n" + _existingNetworkChannel);
        }
        final Map<String, TableInfo.Column> _columnsNetworkChannelCategoryRef = new HashMap<String, TableInfo.Column>(3);
        _columnsNetworkChannelCategoryRef.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkChannelCategoryRef.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkChannelCategoryRef.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysNetworkChannelCategoryRef = new HashSet<TableInfo.ForeignKey>(1);
        // Mirrors the single foreign key in the NetworkChannelCategoryRef CREATE statement.
        // categoryId gets no ForeignKey entry.
        _foreignKeysNetworkChannelCategoryRef.add(new TableInfo.ForeignKey("NetworkChannel", "CASCADE", "CASCADE", Arrays.asList("channelId"), Arrays.asList("channelId")));
        final Set<TableInfo.Index> _indicesNetworkChannelCategoryRef = new HashSet<TableInfo.Index>(2);
        _indicesNetworkChannelCategoryRef.add(new TableInfo.Index("index_NetworkChannelCategoryRef_channelId", false, Arrays.asList("channelId"), Arrays.asList("ASC")));
        _indicesNetworkChannelCategoryRef.add(new TableInfo.Index("index_NetworkChannelCategoryRef_categoryId", false, Arrays.asList("categoryId"), Arrays.asList("ASC")));
        final TableInfo _infoNetworkChannelCategoryRef = new TableInfo("NetworkChannelCategoryRef", _columnsNetworkChannelCategoryRef, _foreignKeysNetworkChannelCategoryRef, _indicesNetworkChannelCategoryRef);
        final TableInfo _existingNetworkChannelCategoryRef = TableInfo.read(connection, "NetworkChannelCategoryRef");
        if (!_infoNetworkChannelCategoryRef.equals(_existingNetworkChannelCategoryRef)) {
          return new RoomOpenDelegate.ValidationResult(false, "NetworkChannelCategoryRef(com.veldevex.bullhorn.data.database.app.user.model.NetworkChannelCategoryRefDbo).\n"
                  + " Expected:\n" + _infoNetworkChannelCategoryRef + "\n"
                  + " Found:\n" + _existingNetworkChannelCategoryRef);
        }
        // One entry for each of the 37 Post columns.
        final Map<String, TableInfo.Column> _columnsPost = new HashMap<String, TableInfo.Column>(37);
        _columnsPost.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("postType", new TableInfo.Column("postType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("scheduledAt", new TableInfo.Column("scheduledAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("published", new TableInfo.Column("published", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("publishedAt", new TableInfo.Column("publishedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Apart from postId and userId, hasMeetingRoom is the only column marked not-null,
        // matching INTEGER NOT NULL in the CREATE statement.
        _columnsPost.put("hasMeetingRoom", new TableInfo.Column("hasMeetingRoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("liked", new TableInfo.Column("liked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // userId is NOT NULL, yet the foreign key set below stays empty, matching the missing
        // REFERENCES clause on Post.
        _columnsPost.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("isReminded", new TableInfo.Column("isReminded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("playbackCompleted", new TableInfo.Column("playbackCompleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("playbackOffset", new TableInfo.Column("playbackOffset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("playbackTimestamp", new TableInfo.Column("playbackTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("recordingStatus", new TableInfo.Column("recordingStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("flags", new TableInfo.Column("flags", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("hasTranscript", new TableInfo.Column("hasTranscript", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("isProfileLoaded", new TableInfo.Column("isProfileLoaded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("profile_picturesmall", new TableInfo.Column("profile_picturesmall", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("profile_picturemedium", new TableInfo.Column("profile_picturemedium", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("profile_picturelarge", new TableInfo.Column("profile_picturelarge", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("recordingid", new TableInfo.Column("recordingid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("recordingurl", new TableInfo.Column("recordingurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("recordingduration", new TableInfo.Column("recordingduration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("bulletinid", new TableInfo.Column("bulletinid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("bulletinhasVideo", new TableInfo.Column("bulletinhasVideo", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("bulletinhasTiles", new TableInfo.Column("bulletinhasTiles", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("social_linksfacebook", new TableInfo.Column("social_linksfacebook", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("social_linksinstagram", new TableInfo.Column("social_linksinstagram", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("social_linkstwitch", new TableInfo.Column("social_linkstwitch", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("social_linkstwitter", new TableInfo.Column("social_linkstwitter", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("social_linkswebsite", new TableInfo.Column("social_linkswebsite", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("social_linksyoutube", new TableInfo.Column("social_linksyoutube", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("social_linkslinkedin", new TableInfo.Column("social_linkslinkedin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty because Post declares no foreign keys.
        final Set<TableInfo.ForeignKey> _foreignKeysPost = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPost = new HashSet<TableInfo.Index>(1);
        _indicesPost.add(new TableInfo.Index("index_Post_postId", false, Arrays.asList("postId"), Arrays.asList("ASC")));
        final TableInfo _infoPost = new TableInfo("Post", _columnsPost, _foreignKeysPost, _indicesPost);
        final TableInfo _existingPost = TableInfo.read(connection, "Post");
        if (!_infoPost.equals(_existingPost)) {
          return new RoomOpenDelegate.ValidationResult(false, "Post(com.veldevex.bullhorn.data.database.app.post.model.PostDbo).\n"
                  + " Expected:\n" + _infoPost + "\n"
                  + " Found:\n" + _existingPost);
        }
        // networkId is NOT NULL but has key position 0, so radioId alone is the primary key.
        final Map<String, TableInfo.Column> _columnsRadio = new HashMap<String, TableInfo.Column>(5);
        _columnsRadio.put("radioId", new TableInfo.Column("radioId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadio.put("networkId", new TableInfo.Column("networkId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadio.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadio.put("playbackUrl", new TableInfo.Column("playbackUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadio.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRadio = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRadio = new HashSet<TableInfo.Index>(1);
        _indicesRadio.add(new TableInfo.Index("index_Radio_radioId", false, Arrays.asList("radioId"), Arrays.asList("ASC")));
        final TableInfo _infoRadio = new TableInfo("Radio", _columnsRadio, _foreignKeysRadio, _indicesRadio);
        final TableInfo _existingRadio = TableInfo.read(connection, "Radio");
        if (!_infoRadio.equals(_existingRadio)) {
          return new RoomOpenDelegate.ValidationResult(false, "Radio(com.veldevex.bullhorn.data.database.app.radio.model.PlainRadioDbo).\n"
                  + " Expected:\n" + _infoRadio + "\n"
                  + " Found:\n" + _existingRadio);
        }
        // Five RadioStream columns, of which only streamId is NOT NULL.
        final Map<String, TableInfo.Column> _columnsRadioStream = new HashMap<String, TableInfo.Column>(5);
        _columnsRadioStream.put("streamId", new TableInfo.Column("streamId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStream.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStream.put("picture", new TableInfo.Column("picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStream.put("startAt", new TableInfo.Column("startAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStream.put("endAt", new TableInfo.Column("endAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRadioStream = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesRadioStream = new HashSet<TableInfo.Index>(1);
        _indicesRadioStream.add(new TableInfo.Index("index_RadioStream_streamId", false, Arrays.asList("streamId"), Arrays.asList("ASC")));
        final TableInfo _infoRadioStream = new TableInfo("RadioStream", _columnsRadioStream, _foreignKeysRadioStream, _indicesRadioStream);
        final TableInfo _existingRadioStream = TableInfo.read(connection, "RadioStream");
        if (!_infoRadioStream.equals(_existingRadioStream)) {
          return new RoomOpenDelegate.ValidationResult(false, "RadioStream(com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamDbo).\n"
                  + " Expected:\n" + _infoRadioStream + "\n"
                  + " Found:\n" + _existingRadioStream);
        }
        final Map<String, TableInfo.Column> _columnsRadioStreamRef = new HashMap<String, TableInfo.Column>(3);
        _columnsRadioStreamRef.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStreamRef.put("radioId", new TableInfo.Column("radioId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStreamRef.put("streamId", new TableInfo.Column("streamId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Two foreign keys are expected, one to Radio and one to RadioStream. Both must exist and
        // cascade in both directions, or this table fails the check.
        final Set<TableInfo.ForeignKey> _foreignKeysRadioStreamRef = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRadioStreamRef.add(new TableInfo.ForeignKey("Radio", "CASCADE", "CASCADE", Arrays.asList("radioId"), Arrays.asList("radioId")));
        _foreignKeysRadioStreamRef.add(new TableInfo.ForeignKey("RadioStream", "CASCADE", "CASCADE", Arrays.asList("streamId"), Arrays.asList("streamId")));
        final Set<TableInfo.Index> _indicesRadioStreamRef = new HashSet<TableInfo.Index>(2);
        _indicesRadioStreamRef.add(new TableInfo.Index("index_RadioStreamRef_radioId", false, Arrays.asList("radioId"), Arrays.asList("ASC")));
        _indicesRadioStreamRef.add(new TableInfo.Index("index_RadioStreamRef_streamId", false, Arrays.asList("streamId"), Arrays.asList("ASC")));
        final TableInfo _infoRadioStreamRef = new TableInfo("RadioStreamRef", _columnsRadioStreamRef, _foreignKeysRadioStreamRef, _indicesRadioStreamRef);
        final TableInfo _existingRadioStreamRef = TableInfo.read(connection, "RadioStreamRef");
        if (!_infoRadioStreamRef.equals(_existingRadioStreamRef)) {
          return new RoomOpenDelegate.ValidationResult(false, "RadioStreamRef(com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamRefDbo).\n"
                  + " Expected:\n" + _infoRadioStreamRef + "\n"
                  + " Found:\n" + _existingRadioStreamRef);
        }
        // Two columns with no foreign keys and, unlike the earlier tables, no expected index at
        // all.
        final Map<String, TableInfo.Column> _columnsPagingRemoteKey = new HashMap<String, TableInfo.Column>(2);
        _columnsPagingRemoteKey.put("keyId", new TableInfo.Column("keyId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingRemoteKey.put("nextKey", new TableInfo.Column("nextKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPagingRemoteKey = new HashSet<TableInfo.ForeignKey>(0);
        // Empty index set. An index added to this table in createAllTables would need a matching
        // entry here.
        final Set<TableInfo.Index> _indicesPagingRemoteKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPagingRemoteKey = new TableInfo("PagingRemoteKey", _columnsPagingRemoteKey, _foreignKeysPagingRemoteKey, _indicesPagingRemoteKey);
        final TableInfo _existingPagingRemoteKey = TableInfo.read(connection, "PagingRemoteKey");
        if (!_infoPagingRemoteKey.equals(_existingPagingRemoteKey)) {
          return new RoomOpenDelegate.ValidationResult(false, "PagingRemoteKey(com.veldevex.bullhorn.data.database.app.paging.model.PagingRemoteKeyDbo).\n"
                  + " Expected:\n" + _infoPagingRemoteKey + "\n"
                  + " Found:\n" + _existingPagingRemoteKey);
        }
        // The paging tables each expect three NOT NULL columns, with itemIndex as key position 1,
        // and neither foreign keys nor indexes.
        final Map<String, TableInfo.Column> _columnsPagingNetworkUser = new HashMap<String, TableInfo.Column>(3);
        _columnsPagingNetworkUser.put("itemIndex", new TableInfo.Column("itemIndex", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingNetworkUser.put("networkId", new TableInfo.Column("networkId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingNetworkUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPagingNetworkUser = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPagingNetworkUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPagingNetworkUser = new TableInfo("PagingNetworkUser", _columnsPagingNetworkUser, _foreignKeysPagingNetworkUser, _indicesPagingNetworkUser);
        final TableInfo _existingPagingNetworkUser = TableInfo.read(connection, "PagingNetworkUser");
        if (!_infoPagingNetworkUser.equals(_existingPagingNetworkUser)) {
          return new RoomOpenDelegate.ValidationResult(false, "PagingNetworkUser(com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkUserDbo).\n"
                  + " Expected:\n" + _infoPagingNetworkUser + "\n"
                  + " Found:\n" + _existingPagingNetworkUser);
        }
        // Same expected shape as PagingNetworkUser, with postId in place of userId.
        final Map<String, TableInfo.Column> _columnsPagingNetworkPost = new HashMap<String, TableInfo.Column>(3);
        _columnsPagingNetworkPost.put("itemIndex", new TableInfo.Column("itemIndex", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingNetworkPost.put("networkId", new TableInfo.Column("networkId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingNetworkPost.put("postId", new TableInfo.Column("postId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPagingNetworkPost = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPagingNetworkPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPagingNetworkPost = new TableInfo("PagingNetworkPost", _columnsPagingNetworkPost, _foreignKeysPagingNetworkPost, _indicesPagingNetworkPost);
        final TableInfo _existingPagingNetworkPost = TableInfo.read(connection, "PagingNetworkPost");
        if (!_infoPagingNetworkPost.equals(_existingPagingNetworkPost)) {
          return new RoomOpenDelegate.ValidationResult(false, "PagingNetworkPost(com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkPostDbo).\n"
                  + " Expected:\n" + _infoPagingNetworkPost + "\n"
                  + " Found:\n" + _existingPagingNetworkPost);
        }
        // Same expected shape, pairing userId with postId.
        final Map<String, TableInfo.Column> _columnsPagingUserPost = new HashMap<String, TableInfo.Column>(3);
        _columnsPagingUserPost.put("itemIndex", new TableInfo.Column("itemIndex", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingUserPost.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingUserPost.put("postId", new TableInfo.Column("postId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPagingUserPost = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPagingUserPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPagingUserPost = new TableInfo("PagingUserPost", _columnsPagingUserPost, _foreignKeysPagingUserPost, _indicesPagingUserPost);
        final TableInfo _existingPagingUserPost = TableInfo.read(connection, "PagingUserPost");
        if (!_infoPagingUserPost.equals(_existingPagingUserPost)) {
          return new RoomOpenDelegate.ValidationResult(false, "PagingUserPost(com.veldevex.bullhorn.data.database.app.paging.model.PagingUserPostDbo).\n"
                  + " Expected:\n" + _infoPagingUserPost + "\n"
                  + " Found:\n" + _existingPagingUserPost);
        }
        // Reached only when all thirteen tables matched. true with a null message signals success.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  // Builds the tracker Room uses to notice writes to tables and notify observers of them.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty map: no table reports its changes under another table's name.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty map: no database views depend on these tables.
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names the thirteen observable tables. A new table must be added here, or writes to it will
    // never notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "UserCategory","User","UserCategoryRef","NetworkChannel","NetworkChannelCategoryRef","Post","Radio","RadioStream","RadioStreamRef","PagingRemoteKey","PagingNetworkUser","PagingNetworkPost","PagingUserPost");
  }

  // Deletes the rows of all thirteen tables but keeps their structure and room_master_table. The
  // true flag tells performClear that the schema has foreign keys, so Room handles those
  // constraints while it deletes rows in this order.
  @Override
  public void clearAllTables() {
    super.performClear(true, "UserCategory","User","UserCategoryRef","NetworkChannel","NetworkChannelCategoryRef","Post","Radio","RadioStream","RadioStreamRef","PagingRemoteKey","PagingNetworkUser","PagingNetworkPost","PagingUserPost");
  }

  // Maps each of the six DAO interfaces to the converter classes its implementation reports
  // through getRequiredConverters. A DAO added to the database needs an entry here too.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserCategoryDao.class, UserCategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NetworkChannelDao.class, NetworkChannelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PostDao.class, PostDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RadioDao.class, RadioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PagingDao.class, PagingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Empty set: the one auto migration returned by getAutoMigrations needs no spec class.
  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns the single auto migration this database has. The autoMigrationSpecs map is not read,
  // because no spec is required.
  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // A new migration object is built on every call; nothing is cached.
    _autoMigrations.add(new AppDatabase_AutoMigration_1_2_Impl());
    return _autoMigrations;
  }

  // Lazy creation with a double check. The unlocked read returns the cached DAO on every call
  // after the first. On a miss, the second null check inside synchronized(this) ensures that two
  // racing threads build only one UserDao_Impl, and both return that instance.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      // All six getters lock on this same database object, so first-time creation of different
      // DAOs is also done one at a time.
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  // Same once-only lazy creation as userDao, for the category DAO.
  @Override
  public UserCategoryDao userCategoryDao() {
    if (_userCategoryDao != null) {
      return _userCategoryDao;
    } else {
      synchronized(this) {
        if(_userCategoryDao == null) {
          _userCategoryDao = new UserCategoryDao_Impl(this);
        }
        return _userCategoryDao;
      }
    }
  }

  // Same once-only lazy creation as userDao, for the network channel DAO.
  @Override
  public NetworkChannelDao networkChannelDao() {
    if (_networkChannelDao != null) {
      return _networkChannelDao;
    } else {
      synchronized(this) {
        if(_networkChannelDao == null) {
          _networkChannelDao = new NetworkChannelDao_Impl(this);
        }
        return _networkChannelDao;
      }
    }
  }

  // Same once-only lazy creation as userDao, for the post DAO.
  @Override
  public PostDao postDao() {
    if (_postDao != null) {
      return _postDao;
    } else {
      synchronized(this) {
        if(_postDao == null) {
          _postDao = new PostDao_Impl(this);
        }
        return _postDao;
      }
    }
  }

  // Same once-only lazy creation as userDao, for the radio DAO.
  @Override
  public RadioDao radioDao() {
    if (_radioDao != null) {
      return _radioDao;
    } else {
      synchronized(this) {
        if(_radioDao == null) {
          _radioDao = new RadioDao_Impl(this);
        }
        return _radioDao;
      }
    }
  }

  // Same once-only lazy creation as userDao, for the paging DAO.
  @Override
  public PagingDao pagingDao() {
    if (_pagingDao != null) {
      return _pagingDao;
    } else {
      synchronized(this) {
        if(_pagingDao == null) {
          _pagingDao = new PagingDao_Impl(this);
        }
        return _pagingDao;
      }
    }
  }
}
