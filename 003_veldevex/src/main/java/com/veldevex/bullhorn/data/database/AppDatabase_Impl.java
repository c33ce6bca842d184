/*
 * A Room database over SQLite holding twelve tables: users and their categories, posts and their
 * downloads, radios and their streams, and four paging bookkeeping tables. When Room opens the
 * file it drives the delegate from createOpenDelegate: a new file gets every table created, an
 * older one is carried through the chained auto-migrations, then each table's live shape is
 * checked against the expected shape, and finally foreign keys are switched on and invalidation
 * tracking starts. The five DAO getters each build their DAO lazily, once per database instance,
 * handing it this database, and all of them lock the same monitor to do so. The same twelve table
 * names recur in table creation, dropping, validation, invalidation tracking and clearAllTables,
 * so a table that is added or renamed must be changed in every one of those lists.
 */
package com.veldevex.bullhorn.data.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.veldevex.bullhorn.data.database.download.DownloadDao;
import com.veldevex.bullhorn.data.database.download.DownloadDao_Impl;
import com.veldevex.bullhorn.data.database.paging.PagingDao;
import com.veldevex.bullhorn.data.database.paging.PagingDao_Impl;
import com.veldevex.bullhorn.data.database.post.PostDao;
import com.veldevex.bullhorn.data.database.post.PostDao_Impl;
import com.veldevex.bullhorn.data.database.radio.RadioDao;
import com.veldevex.bullhorn.data.database.radio.RadioDao_Impl;
import com.veldevex.bullhorn.data.database.user.UserDao;
import com.veldevex.bullhorn.data.database.user.UserDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database behind the abstract AppDatabase: it supplies the schema, the schema check, the
 * migration list and the DAO instances that Room asks for through the overridden hooks below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field caches one instance for the life of this database object. The fields are
  // volatile so that a thread taking the unlocked fast path in a getter sees a fully built DAO and
  // never a half-constructed one.
  private volatile UserDao _userDao;

  private volatile PostDao _postDao;

  private volatile RadioDao _radioDao;

  private volatile DownloadDao _downloadDao;

  private volatile PagingDao _pagingDao;

  // Room calls this to get the object that creates, migrates and validates the schema whenever a
  // connection opens the database file.
  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The first argument is schema version 6, which matches the last auto-migration step (5 to 6)
    // in getAutoMigrations. The first hash is the same value createAllTables writes into
    // room_master_table, and Room compares the two to detect a schema change made without a
    // version bump; Room also accepts the second string as a legacy form of that hash.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(6, "7f995af913ebfb29da1e9badf3314c2a", "0ca68486c41ee981b85be613b9931bf4") {
      // Runs only for a database that has no schema yet, and after dropAllTables on a destructive
      // rebuild. Every statement uses IF NOT EXISTS, so running it against tables that already
      // exist leaves them and their rows untouched.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // userId is both the primary key and the only NOT NULL column, so every other user field
        // may be null, for example a row saved with only an id and a username.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `User` (`userId` TEXT NOT NULL, `bio` TEXT, `fullName` TEXT, `profilePicture` TEXT, `profilePictureBig` TEXT, `profilePictureTiny` TEXT, `username` TEXT, `shareLink` TEXT, `website` TEXT, `ratingCount` INTEGER, `ratingValue` REAL, `isFollowed` INTEGER, `hasActiveLive` INTEGER, `newEpisodesCount` INTEGER, `notificationsEnabled` INTEGER, `autoDownload` INTEGER, `networkChannelIds` TEXT, `isProfileLoaded` INTEGER, PRIMARY KEY(`userId`))");
        // This is a non-unique index on the primary key column. The validation below expects it
        // under exactly this name, so dropping it without also changing the expected index set
        // would fail the schema check.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_User_userId` ON `User` (`userId`)");
        // Categories are keyed by categoryId. They are linked to users only through
        // UserCategoryRef, never by a column of their own.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `UserCategory` (`categoryId` TEXT NOT NULL, `icon` TEXT, `alias` TEXT, `gradientFrom` TEXT, `gradientTo` TEXT, `gradientDegree` TEXT, `name` TEXT, PRIMARY KEY(`categoryId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_UserCategory_categoryId` ON `UserCategory` (`categoryId`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `UserCategoryRef` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `categoryId` TEXT NOT NULL, FOREIGN KEY(`userId`) REFERENCES `User`(`userId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`categoryId`) REFERENCES `UserCategory`(`categoryId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Post keeps userId NOT NULL but declares no foreign key to User, so deleting a user
        // leaves its posts in place. hasMeetingRoom is the only NOT NULL flag. The recording* and
        // bulletin* columns are stored flat in this table rather than in tables of their own.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Post` (`postId` TEXT NOT NULL, `title` TEXT, `postType` INTEGER, `startTime` INTEGER, `endTime` INTEGER, `scheduledAt` INTEGER, `published` INTEGER, `publishedAt` INTEGER, `hasMeetingRoom` INTEGER NOT NULL, `description` TEXT, `liked` INTEGER, `shareLink` TEXT, `userId` TEXT NOT NULL, `isReminded` INTEGER, `playbackCompleted` INTEGER, `playbackOffset` INTEGER, `playbackTimestamp` INTEGER, `recordingStatus` INTEGER, `flags` INTEGER, `hasTranscript` INTEGER, `isProfileLoaded` INTEGER, `recordingid` TEXT, `recordingurl` TEXT, `recordingduration` INTEGER, `bulletinid` TEXT, `bulletinhasVideo` INTEGER, `bulletinhasTiles` INTEGER, PRIMARY KEY(`postId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Post_postId` ON `Post` (`postId`)");
        // One download row per post, because postId is the primary key. Inserting a second
        // download for the same post hits that key, and what happens then depends on the conflict
        // strategy of the DAO that inserts it. There is no foreign key to Post here.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PostDownload` (`postId` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `time` INTEGER NOT NULL, `auto` INTEGER, `download_status` TEXT NOT NULL, `file` TEXT, `request_id` TEXT, PRIMARY KEY(`postId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_PostDownload_postId` ON `PostDownload` (`postId`)");
        // networkId is required on every radio, but no table shown here declares a foreign key
        // that checks it.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Radio` (`radioId` TEXT NOT NULL, `networkId` TEXT NOT NULL, `title` TEXT, `playbackUrl` TEXT, `phoneNumber` TEXT, PRIMARY KEY(`radioId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_Radio_radioId` ON `Radio` (`radioId`)");
        // Streams hold their own startAt and endAt values and are attached to radios only through
        // RadioStreamRef.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `RadioStream` (`streamId` TEXT NOT NULL, `title` TEXT, `picture` TEXT, `startAt` INTEGER, `endAt` INTEGER, PRIMARY KEY(`streamId`))");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_RadioStream_streamId` ON `RadioStream` (`streamId`)");
        // Works like UserCategoryRef. Deleting a Radio or a RadioStream row cascades to the link
        // rows, and duplicate (radioId, streamId) pairs are not prevented.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `RadioStreamRef` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `radioId` TEXT NOT NULL, `streamId` TEXT NOT NULL, FOREIGN KEY(`radioId`) REFERENCES `Radio`(`radioId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`streamId`) REFERENCES `RadioStream`(`streamId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // One row per paging key id. nextKey is nullable, so a row can exist with no next key
        // stored.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PagingRemoteKey` (`keyId` TEXT NOT NULL, `nextKey` TEXT, PRIMARY KEY(`keyId`))");
        // itemIndex is AUTOINCREMENT, so each insert gets a larger value than any used before,
        // even after deletes, and the column therefore records insertion order. No uniqueness is
        // enforced on (networkId, userId). The same holds for the two paging tables below.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PagingNetworkUser` (`itemIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `networkId` TEXT NOT NULL, `userId` TEXT NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PagingNetworkPost` (`itemIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `networkId` TEXT NOT NULL, `postId` TEXT NOT NULL)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PagingUserPost` (`itemIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `postId` TEXT NOT NULL)");
        // Room's bookkeeping table. It is created here alongside the entity tables but is never
        // listed in dropAllTables, clearAllTables or the invalidation tracker.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at this fixed id, overwriting the stored identity
        // hash on every call instead of adding rows.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f995af913ebfb29da1e9badf3314c2a')");
      }

      // Used for destructive rebuilds. room_master_table is not dropped here; createAllTables
      // refreshes its row afterwards through INSERT OR REPLACE.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Parent tables are dropped before their link tables. Each statement carries IF EXISTS, so
        // a partly built schema can still be dropped without errors.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `User`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `UserCategory`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `UserCategoryRef`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Post`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PostDownload`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Radio`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `RadioStream`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `RadioStreamRef`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PagingRemoteKey`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PagingNetworkUser`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PagingNetworkPost`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PagingUserPost`");
      }

      // Nothing extra is done after a fresh schema is created; seeding and setup happen elsewhere
      // or not at all.
      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      // Runs on every open, after create or migrate and validation, so its settings apply to each
      // connection the database uses.
      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "PRAGMA foreign_keys = ON");
        // Prepares change tracking for the twelve tables named in createInvalidationTracker on
        // this connection, so that writes through the DAOs can notify the queries that observe
        // those tables.
        internalInitInvalidationTracker(connection);
      }

      // Runs before the auto-migrations. It removes any FTS synchronisation triggers so that table
      // changes made during a migration are not blocked or mirrored by them.
      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      // No extra work is needed after the migrations, because onValidateSchema checks the result
      // next.
      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      // Builds the expected shape of each table and compares it with what TableInfo.read finds on
      // the connection. Tables are checked in the same order they are created, and the method
      // returns at the first mismatch, so a failure message names one table only and the later
      // tables go unchecked. It returns success only after all twelve tables match.
      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // The map's initial capacity is the table's column count, 18 here. Each Column records its
        // name, declared type, whether it is NOT NULL, its position in the primary key (1 for the
        // key column, 0 for every other column), and a default value, which is null for every
        // column here.
        final Map<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(18);
        // userId is the only column with notNull true and primary key position 1, matching the NOT
        // NULL and PRIMARY KEY(`userId`) in the CREATE statement.
        _columnsUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("bio", new TableInfo.Column("bio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("profilePicture", new TableInfo.Column("profilePicture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("profilePictureBig", new TableInfo.Column("profilePictureBig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("profilePictureTiny", new TableInfo.Column("profilePictureTiny", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("website", new TableInfo.Column("website", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("ratingCount", new TableInfo.Column("ratingCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("ratingValue", new TableInfo.Column("ratingValue", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("isFollowed", new TableInfo.Column("isFollowed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("hasActiveLive", new TableInfo.Column("hasActiveLive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("newEpisodesCount", new TableInfo.Column("newEpisodesCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("notificationsEnabled", new TableInfo.Column("notificationsEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("autoDownload", new TableInfo.Column("autoDownload", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("networkChannelIds", new TableInfo.Column("networkChannelIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("isProfileLoaded", new TableInfo.Column("isProfileLoaded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // An empty set means the live User table must carry no foreign keys at all; any extra
        // constraint would also fail the comparison.
        final Set<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        // The index entry must match the live index by name, uniqueness (false), column list and
        // sort order. Renaming index_User_userId in only one place fails validation.
        _indicesUser.add(new TableInfo.Index("index_User_userId", false, Arrays.asList("userId"), Arrays.asList("ASC")));
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        // Reads the columns, foreign keys and indices that actually exist on the connection for
        // the table named User.
        final TableInfo _existingUser = TableInfo.read(connection, "User");
        // TableInfo equality compares the table name, the column map, the foreign keys and the
        // indices. For example, a live bio column declared INTEGER instead of TEXT makes the two
        // unequal and stops validation here.
        if (!_infoUser.equals(_existingUser)) {
          // The failure message names the table and its entity class, then prints the expected and
          // found descriptions, so the differing column, key or index can be read straight from
          // the output.
          return new RoomOpenDelegate.ValidationResult(false, "User(com.veldevex.bullhorn.data.database.user.model.PlainUserDbo).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final Map<String, TableInfo.Column> _columnsUserCategory = new HashMap<String, TableInfo.Column>(7);
        _columnsUserCategory.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("gradientFrom", new TableInfo.Column("gradientFrom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("gradientTo", new TableInfo.Column("gradientTo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("gradientDegree", new TableInfo.Column("gradientDegree", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategory.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysUserCategory = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUserCategory = new HashSet<TableInfo.Index>(1);
        _indicesUserCategory.add(new TableInfo.Index("index_UserCategory_categoryId", false, Arrays.asList("categoryId"), Arrays.asList("ASC")));
        final TableInfo _infoUserCategory = new TableInfo("UserCategory", _columnsUserCategory, _foreignKeysUserCategory, _indicesUserCategory);
        final TableInfo _existingUserCategory = TableInfo.read(connection, "UserCategory");
        if (!_infoUserCategory.equals(_existingUserCategory)) {
          return new RoomOpenDelegate.ValidationResult(false, "UserCategory(com.veldevex.bullhorn.data.database.user.model.UserCategoryDbo).\n"
                  + " Expected:\n" + _infoUserCategory + "\n"
                  + " Found:\n" + _existingUserCategory);
        }
        final Map<String, TableInfo.Column> _columnsUserCategoryRef = new HashMap<String, TableInfo.Column>(3);
        // The surrogate id is the whole primary key, so userId and categoryId each sit at position
        // 0 even though both are NOT NULL.
        _columnsUserCategoryRef.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategoryRef.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserCategoryRef.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both cascading references must be present with exactly these actions (delete then
        // update, both CASCADE) and these column pairs; a live table missing either foreign key
        // fails the check.
        final Set<TableInfo.ForeignKey> _foreignKeysUserCategoryRef = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysUserCategoryRef.add(new TableInfo.ForeignKey("User", "CASCADE", "CASCADE", Arrays.asList("userId"), Arrays.asList("userId")));
        _foreignKeysUserCategoryRef.add(new TableInfo.ForeignKey("UserCategory", "CASCADE", "CASCADE", Arrays.asList("categoryId"), Arrays.asList("categoryId")));
        // The link tables have no indices, so the live table must have none either.
        final Set<TableInfo.Index> _indicesUserCategoryRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserCategoryRef = new TableInfo("UserCategoryRef", _columnsUserCategoryRef, _foreignKeysUserCategoryRef, _indicesUserCategoryRef);
        final TableInfo _existingUserCategoryRef = TableInfo.read(connection, "UserCategoryRef");
        if (!_infoUserCategoryRef.equals(_existingUserCategoryRef)) {
          return new RoomOpenDelegate.ValidationResult(false, "UserCategoryRef(com.veldevex.bullhorn.data.database.user.model.UserCategoryRefDbo).\n"
                  + " Expected:\n" + _infoUserCategoryRef + "\n"
                  + " Found:\n" + _existingUserCategoryRef);
        }
        // With 27 columns, Post is the widest table. Only postId, hasMeetingRoom and userId are
        // expected to be NOT NULL.
        final Map<String, TableInfo.Column> _columnsPost = new HashMap<String, TableInfo.Column>(27);
        _columnsPost.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("postType", new TableInfo.Column("postType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("scheduledAt", new TableInfo.Column("scheduledAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("published", new TableInfo.Column("published", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("publishedAt", new TableInfo.Column("publishedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // hasMeetingRoom is NOT NULL in both the expected shape and the CREATE statement. Making
        // it nullable in only one of the two would break validation.
        _columnsPost.put("hasMeetingRoom", new TableInfo.Column("hasMeetingRoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("liked", new TableInfo.Column("liked", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // userId is required here but, as the empty foreign key set below shows, it is not checked
        // against the User table.
        _columnsPost.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("isReminded", new TableInfo.Column("isReminded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("playbackCompleted", new TableInfo.Column("playbackCompleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("playbackOffset", new TableInfo.Column("playbackOffset", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("playbackTimestamp", new TableInfo.Column("playbackTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("recordingStatus", new TableInfo.Column("recordingStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("flags", new TableInfo.Column("flags", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("hasTranscript", new TableInfo.Column("hasTranscript", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("isProfileLoaded", new TableInfo.Column("isProfileLoaded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("recordingid", new TableInfo.Column("recordingid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("recordingurl", new TableInfo.Column("recordingurl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("recordingduration", new TableInfo.Column("recordingduration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("bulletinid", new TableInfo.Column("bulletinid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("bulletinhasVideo", new TableInfo.Column("bulletinhasVideo", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPost.put("bulletinhasTiles", new TableInfo.Column("bulletinhasTiles", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPost = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPost = new HashSet<TableInfo.Index>(1);
        _indicesPost.add(new TableInfo.Index("index_Post_postId", false, Arrays.asList("postId"), Arrays.asList("ASC")));
        final TableInfo _infoPost = new TableInfo("Post", _columnsPost, _foreignKeysPost, _indicesPost);
        final TableInfo _existingPost = TableInfo.read(connection, "Post");
        if (!_infoPost.equals(_existingPost)) {
          return new RoomOpenDelegate.ValidationResult(false, "Post(com.veldevex.bullhorn.data.database.post.model.PostDbo).\n"
                  + " Expected:\n" + _infoPost + "\n"
                  + " Found:\n" + _existingPost);
        }
        // PostDownload requires url, title, time and download_status, while auto, file and
        // request_id may be null, for example before a download request has been issued.
        final Map<String, TableInfo.Column> _columnsPostDownload = new HashMap<String, TableInfo.Column>(8);
        _columnsPostDownload.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("auto", new TableInfo.Column("auto", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column names download_status and request_id use underscores, unlike the rest of the
        // schema, and validation matches them exactly as written.
        _columnsPostDownload.put("download_status", new TableInfo.Column("download_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("request_id", new TableInfo.Column("request_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPostDownload = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPostDownload = new HashSet<TableInfo.Index>(1);
        _indicesPostDownload.add(new TableInfo.Index("index_PostDownload_postId", false, Arrays.asList("postId"), Arrays.asList("ASC")));
        final TableInfo _infoPostDownload = new TableInfo("PostDownload", _columnsPostDownload, _foreignKeysPostDownload, _indicesPostDownload);
        final TableInfo _existingPostDownload = TableInfo.read(connection, "PostDownload");
        if (!_infoPostDownload.equals(_existingPostDownload)) {
          return new RoomOpenDelegate.ValidationResult(false, "PostDownload(com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo).\n"
                  + " Expected:\n" + _infoPostDownload + "\n"
                  + " Found:\n" + _existingPostDownload);
        }
        // radioId and networkId are the only required columns for a Radio.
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
          return new RoomOpenDelegate.ValidationResult(false, "Radio(com.veldevex.bullhorn.data.database.radio.model.PlainRadioDbo).\n"
                  + " Expected:\n" + _infoRadio + "\n"
                  + " Found:\n" + _existingRadio);
        }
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
          return new RoomOpenDelegate.ValidationResult(false, "RadioStream(com.veldevex.bullhorn.data.database.radio.model.RadioStreamDbo).\n"
                  + " Expected:\n" + _infoRadioStream + "\n"
                  + " Found:\n" + _existingRadioStream);
        }
        final Map<String, TableInfo.Column> _columnsRadioStreamRef = new HashMap<String, TableInfo.Column>(3);
        _columnsRadioStreamRef.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStreamRef.put("radioId", new TableInfo.Column("radioId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRadioStreamRef.put("streamId", new TableInfo.Column("streamId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysRadioStreamRef = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysRadioStreamRef.add(new TableInfo.ForeignKey("Radio", "CASCADE", "CASCADE", Arrays.asList("radioId"), Arrays.asList("radioId")));
        _foreignKeysRadioStreamRef.add(new TableInfo.ForeignKey("RadioStream", "CASCADE", "CASCADE", Arrays.asList("streamId"), Arrays.asList("streamId")));
        final Set<TableInfo.Index> _indicesRadioStreamRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRadioStreamRef = new TableInfo("RadioStreamRef", _columnsRadioStreamRef, _foreignKeysRadioStreamRef, _indicesRadioStreamRef);
        final TableInfo _existingRadioStreamRef = TableInfo.read(connection, "RadioStreamRef");
        if (!_infoRadioStreamRef.equals(_existingRadioStreamRef)) {
          return new RoomOpenDelegate.ValidationResult(false, "RadioStreamRef(com.veldevex.bullhorn.data.database.radio.model.RadioStreamRefDbo).\n"
                  + " Expected:\n" + _infoRadioStreamRef + "\n"
                  + " Found:\n" + _existingRadioStreamRef);
        }
        // The remote key table expects neither foreign keys nor indices, only its two columns.
        final Map<String, TableInfo.Column> _columnsPagingRemoteKey = new HashMap<String, TableInfo.Column>(2);
        _columnsPagingRemoteKey.put("keyId", new TableInfo.Column("keyId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingRemoteKey.put("nextKey", new TableInfo.Column("nextKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPagingRemoteKey = new HashSet<TableInfo.ForeignKey>(0);
        // Unlike the entity tables, the paging tables get no separate index on their key.
        final Set<TableInfo.Index> _indicesPagingRemoteKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPagingRemoteKey = new TableInfo("PagingRemoteKey", _columnsPagingRemoteKey, _foreignKeysPagingRemoteKey, _indicesPagingRemoteKey);
        final TableInfo _existingPagingRemoteKey = TableInfo.read(connection, "PagingRemoteKey");
        if (!_infoPagingRemoteKey.equals(_existingPagingRemoteKey)) {
          return new RoomOpenDelegate.ValidationResult(false, "PagingRemoteKey(com.veldevex.bullhorn.data.database.paging.model.PagingRemoteKeyDbo).\n"
                  + " Expected:\n" + _infoPagingRemoteKey + "\n"
                  + " Found:\n" + _existingPagingRemoteKey);
        }
        // The paging tables share one pattern: an autoincrement itemIndex as the key plus two
        // required id columns, with no foreign keys, so ids stored here are not checked against
        // User or Post.
        final Map<String, TableInfo.Column> _columnsPagingNetworkUser = new HashMap<String, TableInfo.Column>(3);
        _columnsPagingNetworkUser.put("itemIndex", new TableInfo.Column("itemIndex", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingNetworkUser.put("networkId", new TableInfo.Column("networkId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingNetworkUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPagingNetworkUser = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPagingNetworkUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPagingNetworkUser = new TableInfo("PagingNetworkUser", _columnsPagingNetworkUser, _foreignKeysPagingNetworkUser, _indicesPagingNetworkUser);
        final TableInfo _existingPagingNetworkUser = TableInfo.read(connection, "PagingNetworkUser");
        if (!_infoPagingNetworkUser.equals(_existingPagingNetworkUser)) {
          return new RoomOpenDelegate.ValidationResult(false, "PagingNetworkUser(com.veldevex.bullhorn.data.database.paging.model.PagingNetworkUserDbo).\n"
                  + " Expected:\n" + _infoPagingNetworkUser + "\n"
                  + " Found:\n" + _existingPagingNetworkUser);
        }
        final Map<String, TableInfo.Column> _columnsPagingNetworkPost = new HashMap<String, TableInfo.Column>(3);
        _columnsPagingNetworkPost.put("itemIndex", new TableInfo.Column("itemIndex", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingNetworkPost.put("networkId", new TableInfo.Column("networkId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingNetworkPost.put("postId", new TableInfo.Column("postId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPagingNetworkPost = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPagingNetworkPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPagingNetworkPost = new TableInfo("PagingNetworkPost", _columnsPagingNetworkPost, _foreignKeysPagingNetworkPost, _indicesPagingNetworkPost);
        final TableInfo _existingPagingNetworkPost = TableInfo.read(connection, "PagingNetworkPost");
        if (!_infoPagingNetworkPost.equals(_existingPagingNetworkPost)) {
          return new RoomOpenDelegate.ValidationResult(false, "PagingNetworkPost(com.veldevex.bullhorn.data.database.paging.model.PagingNetworkPostDbo).\n"
                  + " Expected:\n" + _infoPagingNetworkPost + "\n"
                  + " Found:\n" + _existingPagingNetworkPost);
        }
        final Map<String, TableInfo.Column> _columnsPagingUserPost = new HashMap<String, TableInfo.Column>(3);
        _columnsPagingUserPost.put("itemIndex", new TableInfo.Column("itemIndex", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingUserPost.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPagingUserPost.put("postId", new TableInfo.Column("postId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPagingUserPost = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPagingUserPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPagingUserPost = new TableInfo("PagingUserPost", _columnsPagingUserPost, _foreignKeysPagingUserPost, _indicesPagingUserPost);
        final TableInfo _existingPagingUserPost = TableInfo.read(connection, "PagingUserPost");
        if (!_infoPagingUserPost.equals(_existingPagingUserPost)) {
          return new RoomOpenDelegate.ValidationResult(false, "PagingUserPost(com.veldevex.bullhorn.data.database.paging.model.PagingUserPostDbo).\n"
                  + " Expected:\n" + _infoPagingUserPost + "\n"
                  + " Found:\n" + _existingPagingUserPost);
        }
        // Reached only when all twelve tables have matched their expected shape.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  // Builds the tracker that onOpen starts on each connection.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views; tracking
    // therefore covers only the plain tables listed below.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the same twelve tables that createAllTables creates. A table left out here would still
    // work, but writes to it would not notify observing queries.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User", "UserCategory", "UserCategoryRef", "Post", "PostDownload", "Radio", "RadioStream", "RadioStreamRef", "PagingRemoteKey", "PagingNetworkUser", "PagingNetworkPost", "PagingUserPost");
  }

  // Deletes every row from the twelve tables but keeps the schema and room_master_table.
  @Override
  public void clearAllTables() {
    // The true argument tells Room the schema has foreign keys, which holds because of
    // UserCategoryRef and RadioStreamRef, so Room accounts for those constraints while it empties
    // the tables.
    super.performClear(true, "User", "UserCategory", "UserCategoryRef", "Post", "PostDownload", "Radio", "RadioStream", "RadioStreamRef", "PagingRemoteKey", "PagingNetworkUser", "PagingNetworkPost", "PagingUserPost");
  }

  // Maps each DAO interface to the type converter classes its implementation declares it needs, so
  // Room can check that those converters were supplied to the database.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The five entries cover every DAO that has a getter below.
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PostDao.class, PostDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RadioDao.class, RadioDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadDao.class, DownloadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PagingDao.class, PagingDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The set is empty because none of the auto-migrations below needs a spec object.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Returning an empty set means Room requires no AutoMigrationSpec instances to be supplied
    // when the database is built.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // The autoMigrationSpecs argument is not used, which is consistent with the empty spec set
  // above.
  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // The steps form an unbroken chain from version 1 to version 6, so Room can upgrade a database
    // at any version from 1 to 5 by running the steps in sequence; a version 3 file, for example,
    // runs 3 to 4, then 4 to 5, then 5 to 6.
    _autoMigrations.add(new AppDatabase_AutoMigration_1_2_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_2_3_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_3_4_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_4_5_Impl());
    // Its target version, 6, equals the version given to the open delegate, so the chain ends at
    // the current schema.
    _autoMigrations.add(new AppDatabase_AutoMigration_5_6_Impl());
    return _autoMigrations;
  }

  // Lazy, thread-safe access to the user DAO. The first caller builds it, and every later caller
  // gets the same instance without locking.
  @Override
  public UserDao userDao() {
    // Fast path: once the volatile field is set, it is read without taking the lock.
    if (_userDao != null) {
      return _userDao;
    } else {
      // All five DAO getters lock this database object, so the first use of one DAO briefly waits
      // on the first use of any other.
      synchronized(this) {
        // Re-checking under the lock stops two threads that both saw null from each building a
        // DAO; the second thread finds the first one's instance.
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        // Returning inside the lock ensures the caller gets the instance that was stored,
        // whichever thread built it.
        return _userDao;
      }
    }
  }

  // Same lazy, once-only pattern as userDao, caching the post DAO in _postDao.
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

  // Same lazy, once-only pattern, caching the radio DAO in _radioDao.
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

  // Same lazy, once-only pattern, caching the download DAO in _downloadDao.
  @Override
  public DownloadDao downloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }

  // Same lazy, once-only pattern, caching the paging DAO in _pagingDao; each DAO is built with
  // this database as its argument.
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
