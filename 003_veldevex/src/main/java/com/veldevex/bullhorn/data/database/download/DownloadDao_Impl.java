/*
 * Room data-access code for the `PostDownload` table that inserts or replaces rows, deletes rows
 * by `postId` and reads every row back as `PostDownloadDbo`. The constructor builds two statement
 * adapters once, and each call reuses them, binding entity fields to parameters by position. Every
 * public method runs its work through `DBUtil.performBlocking` on the shared `RoomDatabase`: the
 * writes run in a transaction and the read runs read-only.
 */
package com.veldevex.bullhorn.data.database.download;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.veldevex.bullhorn.data.database.download.model.PostDownloadDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl implements DownloadDao {
  // Database whose connections every method borrows through `DBUtil.performBlocking`; no
  // connection is opened or kept here.
  private final RoomDatabase __db;

  private final EntityInsertAdapter<PostDownloadDbo> __insertAdapterOfPostDownloadDbo;

  private final EntityDeleteOrUpdateAdapter<PostDownloadDbo> __deleteAdapterOfPostDownloadDbo;

  public DownloadDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPostDownloadDbo = new EntityInsertAdapter<PostDownloadDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes a row that clashes with an existing key overwrite the old row instead
        // of failing, so inserting the same download again updates it.
        return "INSERT OR REPLACE INTO `PostDownload` (`postId`,`url`,`title`,`time`,`auto`,`download_status`,`file`,`request_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PostDownloadDbo entity) {
        // `bindText` takes a non-null String, so null fields bind SQL NULL explicitly.
        if (entity.getPostId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPostId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getUrl());
        }
        // `time` is a primitive long, so it has no null case and is always bound.
        statement.bindLong(4, entity.getTime());
        // Three states are kept: `auto` = true binds 1, false binds 0 and null binds NULL.
        final Integer _tmp = entity.getAuto() == null ? null : (entity.getAuto() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        if (entity.getDownloadStatus() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getDownloadStatus());
        }
        // The built PostDownloadDbo keeps no file or request id, so both columns stay NULL.
        statement.bindNull(7);
        statement.bindNull(8);
      }
    };
    this.__deleteAdapterOfPostDownloadDbo = new EntityDeleteOrUpdateAdapter<PostDownloadDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Rows are matched only by `postId`; the other fields of the passed entity are ignored.
        return "DELETE FROM `PostDownload` WHERE `postId` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PostDownloadDbo entity) {
        // `postId` = NULL is never true in SQL, so an entity with a null `postId` deletes nothing.
        if (entity.getPostId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getPostId());
        }
      }
    };
  }

  @Override
  public void insertDownloads(final PostDownloadDbo... downloads) {
    // A null varargs array is rejected before any database work, while an empty array runs the
    // transaction and writes nothing.
    if (downloads == null) throw new NullPointerException();
    // The flags false, true mean not read-only and inside a transaction, so an exception partway
    // leaves none of this call's rows written.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPostDownloadDbo.insert(_connection, downloads);
      return null;
    });
  }

  @Override
  public void deleteDownloads(final PostDownloadDbo... downloads) {
    if (downloads == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The delete is bound and run once per entity, and the affected-row count is discarded.
      __deleteAdapterOfPostDownloadDbo.handleMultiple(_connection, downloads);
      return null;
    });
  }

  @Override
  public List<PostDownloadDbo> getDownloads() {
    final String _sql = "SELECT * FROM PostDownload";
    // The flags true, false mean read-only and no transaction, which a single SELECT does not
    // need.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name rather than position, so `SELECT *` still works with extra
        // columns; `getColumnIndexOrThrow` throws if a named column is missing.
        final int _columnIndexOfPostId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final int _columnIndexOfAuto = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "auto");
        final int _columnIndexOfDownloadStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "download_status");
        final List<PostDownloadDbo> _result = new ArrayList<PostDownloadDbo>();
        // `step()` advances one row and returns false after the last, so an empty table yields an
        // empty list rather than null.
        while (_stmt.step()) {
          final PostDownloadDbo _item;
          final String _tmpPostId;
          if (_stmt.isNull(_columnIndexOfPostId)) {
            _tmpPostId = null;
          } else {
            _tmpPostId = _stmt.getText(_columnIndexOfPostId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final long _tmpTime;
          // SQLite reads NULL as 0 through `getLong`, so a missing time becomes 0.
          _tmpTime = _stmt.getLong(_columnIndexOfTime);
          final Boolean _tmpAuto;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfAuto)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfAuto));
          }
          // Any non-zero value reads as true: 1 gives true, 0 gives false, 2 gives true, and NULL
          // stays null.
          _tmpAuto = _tmp == null ? null : _tmp != 0;
          final String _tmpDownloadStatus;
          if (_stmt.isNull(_columnIndexOfDownloadStatus)) {
            _tmpDownloadStatus = null;
          } else {
            _tmpDownloadStatus = _stmt.getText(_columnIndexOfDownloadStatus);
          }
          // The file and request_id columns are not read: the built PostDownloadDbo has no fields
          // for them.
          _item = new PostDownloadDbo(_tmpPostId,_tmpTitle,_tmpUrl,_tmpTime,_tmpAuto,_tmpDownloadStatus);
          _result.add(_item);
        }
        return _result;
      } finally {
        // This runs in finally, so the statement is closed even when a column lookup or row read
        // throws.
        _stmt.close();
      }
    });
  }

  // The list is empty because every field is a String, long or Boolean, and each is converted
  // inline.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
