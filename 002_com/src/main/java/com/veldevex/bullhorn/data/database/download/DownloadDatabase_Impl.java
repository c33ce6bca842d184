/*
 * Room implementation of a database holding the single PostDownload table. Room calls
 * createOpenDelegate when it opens the file: it creates the tables on a new file, drops them on a
 * destructive reset, and checks the schema on disk against the expected column and index metadata.
 * onOpen then attaches the invalidation tracker to the connection, and that tracker reports
 * changes to PostDownload. There are no migrations or auto-migration specs. downloadDao lazily
 * builds one DownloadDao_Impl and shares it across threads.
 */
package com.veldevex.bullhorn.data.database.download;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database for the PostDownload table: creates and checks the schema, wires change tracking
 * and hands out one DownloadDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
  // volatile, so the unlocked read in downloadDao sees a fully built DAO once another thread has
  // published it.
  private volatile DownloadDao _downloadDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1. The first hash is stored in room_master_table and compared on open.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "c888ad7d69aee7f1cb179a0664aa11f9", "bd269db916e7c9eee2c603295ca3ae9c") {
      // Called for a database with no schema yet. Because of INSERT OR REPLACE, running it again
      // leaves one master row instead of adding a second.
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Column order and names follow PostDownloadDbo and DownloadDao_Impl: the entity's title
        // field is stored in `url` and its url field in `title`.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `PostDownload` (`postId` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `time` INTEGER NOT NULL, `auto` INTEGER, `download_status` TEXT NOT NULL, `file` TEXT, `request_id` TEXT, PRIMARY KEY(`postId`))");
        // postId is already the primary key, but onValidateSchema expects exactly this index name
        // and column, so changing one side without the other fails validation.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_PostDownload_postId` ON `PostDownload` (`postId`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c888ad7d69aee7f1cb179a0664aa11f9')");
      }

      // Drops only PostDownload. The master table is not dropped here.
      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `PostDownload`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Hooks the tracker to this connection, so writes to PostDownload reach observers of that
        // table.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // The schema has no FTS tables, so this pre-migration step has nothing of its own to
        // remove here.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Column arguments are name, SQL type, NOT NULL flag, primary-key position (1 for postId,
        // 0 elsewhere) and default value (none). auto, file and request_id are the nullable ones,
        // matching the CREATE TABLE statement.
        final Map<String, TableInfo.Column> _columnsPostDownload = new HashMap<String, TableInfo.Column>(8);
        _columnsPostDownload.put("postId", new TableInfo.Column("postId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("auto", new TableInfo.Column("auto", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("download_status", new TableInfo.Column("download_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPostDownload.put("request_id", new TableInfo.Column("request_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysPostDownload = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesPostDownload = new HashSet<TableInfo.Index>(1);
        _indicesPostDownload.add(new TableInfo.Index("index_PostDownload_postId", false, Arrays.asList("postId"), Arrays.asList("ASC")));
        final TableInfo _infoPostDownload = new TableInfo("PostDownload", _columnsPostDownload, _foreignKeysPostDownload, _indicesPostDownload);
        // Reads the table as it exists on disk. Equality covers columns, foreign keys and indices,
        // so, for example, an `auto` column created NOT NULL makes validation fail with the
        // Expected/Found text, and the open fails.
        final TableInfo _existingPostDownload = TableInfo.read(connection, "PostDownload");
        if (!_infoPostDownload.equals(_existingPostDownload)) {
          return new RoomOpenDelegate.ValidationResult(false, "PostDownload(com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo).\n"
                  + " Expected:\n" + _infoPostDownload + "\n"
                  + " Found:\n" + _existingPostDownload);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps stay empty and only PostDownload is tracked.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PostDownload");
  }

  @Override
  public void clearAllTables() {
    // Removes the rows of PostDownload. The table and its schema stay.
    super.performClear(false, "PostDownload");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The converters are keyed by the DAO interface, so Room can match them to that DAO.
    _typeConvertersMap.put(DownloadDao.class, DownloadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @NonNull
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // Schema version 1 has nothing to migrate from, so this set and the list below are empty.
    return _autoMigrationSpecsSet;
  }

  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public DownloadDao downloadDao() {
    // Fast path after the first build, with no lock taken. The second null check inside
    // synchronized keeps two threads that both saw null from building two DAOs.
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
}
