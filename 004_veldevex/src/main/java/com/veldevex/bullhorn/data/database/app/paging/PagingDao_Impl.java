/*
 * Stores and reads back the bookkeeping rows a paged feed needs: one row per remote key holding
 * the next key to request, and three ordered lists of IDs that link network users, network posts
 * and a user's posts. Callers write with the insert methods and read single keys with remoteKey,
 * each inside a blocking database call, while the three PagingSource factories turn an ordered ID
 * query into pages. All of these share one RoomDatabase, so the writes here are the table changes
 * those paging sources watch. A refresh can call a clear method and then an insert method for the
 * same owner ID to rebuild a list.
 */
package com.veldevex.bullhorn.data.database.app.paging;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkPostDbo;
import com.veldevex.bullhorn.data.database.app.paging.model.PagingNetworkUserDbo;
import com.veldevex.bullhorn.data.database.app.paging.model.PagingRemoteKeyDbo;
import com.veldevex.bullhorn.data.database.app.paging.model.PagingUserPostDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PagingDao_Impl implements PagingDao {
  // Single database shared by every adapter, query and paging source below; each blocking call and
  // each paging source goes through it.
  private final RoomDatabase __db;

  // Each adapter owns one INSERT OR REPLACE statement, so a new row that clashes with an existing
  // key or unique value replaces that row instead of failing.
  private final EntityInsertAdapter<PagingRemoteKeyDbo> __insertAdapterOfPagingRemoteKeyDbo;

  private final EntityInsertAdapter<PagingNetworkUserDbo> __insertAdapterOfPagingNetworkUserDbo;

  private final EntityInsertAdapter<PagingNetworkPostDbo> __insertAdapterOfPagingNetworkPostDbo;

  private final EntityInsertAdapter<PagingUserPostDbo> __insertAdapterOfPagingUserPostDbo;

  public PagingDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPagingRemoteKeyDbo = new EntityInsertAdapter<PagingRemoteKeyDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `PagingRemoteKey` (`keyId`,`nextKey`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PagingRemoteKeyDbo entity) {
        // A null field is bound as SQL NULL rather than text; the same pattern holds for every
        // nullable column in the adapters below.
        if (entity.getKeyId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getKeyId());
        }
        if (entity.getNextKey() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNextKey());
        }
      }
    };
    this.__insertAdapterOfPagingNetworkUserDbo = new EntityInsertAdapter<PagingNetworkUserDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns an itemIndex of 0 into NULL, so an entity left at the default 0 does not
        // store 0 but leaves the value to the table's key rules, while any non-zero index is
        // stored as given.
        return "INSERT OR REPLACE INTO `PagingNetworkUser` (`itemIndex`,`networkId`,`userId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PagingNetworkUserDbo entity) {
        // itemIndex is a primitive long, so it is bound directly with no null check; 0 is the only
        // value the SQL rewrites.
        statement.bindLong(1, entity.getItemIndex());
        if (entity.getNetworkId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNetworkId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getUserId());
        }
      }
    };
    this.__insertAdapterOfPagingNetworkPostDbo = new EntityInsertAdapter<PagingNetworkPostDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Same itemIndex rule as the network-user insert: 0 becomes NULL, other values are kept.
        return "INSERT OR REPLACE INTO `PagingNetworkPost` (`itemIndex`,`networkId`,`postId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PagingNetworkPostDbo entity) {
        statement.bindLong(1, entity.getItemIndex());
        if (entity.getNetworkId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNetworkId());
        }
        if (entity.getPostId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPostId());
        }
      }
    };
    this.__insertAdapterOfPagingUserPostDbo = new EntityInsertAdapter<PagingUserPostDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Same itemIndex rule again; here the pair is a user ID and a post ID.
        return "INSERT OR REPLACE INTO `PagingUserPost` (`itemIndex`,`userId`,`postId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PagingUserPostDbo entity) {
        statement.bindLong(1, entity.getItemIndex());
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUserId());
        }
        if (entity.getPostId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPostId());
        }
      }
    };
  }

  @Override
  public void insertRemoteKey(final PagingRemoteKeyDbo remoteKey) {
    // Rejects a null argument before any database work, so nothing is written and no transaction
    // is opened.
    if (remoteKey == null) {
      throw new NullPointerException();
    }
    // Runs writable and inside a transaction (the false, true flags), and blocks the calling
    // thread until the insert finishes.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPagingRemoteKeyDbo.insert(_connection, remoteKey);
      return null;
    });
  }

  @Override
  public void insertNetworkUsers(final List<PagingNetworkUserDbo> users) {
    if (users == null) {
      throw new NullPointerException();
    }
    // The whole list is inserted in one transaction, so a failure partway rolls back every row; an
    // empty list writes nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPagingNetworkUserDbo.insert(_connection, users);
      return null;
    });
  }

  @Override
  public void insertNetworkPosts(final List<PagingNetworkPostDbo> posts) {
    if (posts == null) {
      throw new NullPointerException();
    }
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPagingNetworkPostDbo.insert(_connection, posts);
      return null;
    });
  }

  @Override
  public void insertUserPosts(final List<PagingUserPostDbo> posts) {
    if (posts == null) {
      throw new NullPointerException();
    }
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPagingUserPostDbo.insert(_connection, posts);
      return null;
    });
  }

  @Override
  public PagingRemoteKeyDbo remoteKey(final String keyId) {
    // Uses = rather than IS, so a null keyId binds NULL, matches no row, and the method returns
    // null.
    final String _sql = "SELECT * FROM PagingRemoteKey WHERE keyId = ?";
    // Read-only and outside a transaction, per the true, false flags.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (keyId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, keyId);
        }
        // Looks the columns up by name in the SELECT * result and throws if either one is missing
        // from the table.
        final int _columnIndexOfKeyId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "keyId");
        final int _columnIndexOfNextKey = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "nextKey");
        final PagingRemoteKeyDbo _result;
        // Only the first matching row is read; with no match the result is null instead of an
        // exception.
        if (_stmt.step()) {
          final String _tmpKeyId;
          if (_stmt.isNull(_columnIndexOfKeyId)) {
            _tmpKeyId = null;
          } else {
            _tmpKeyId = _stmt.getText(_columnIndexOfKeyId);
          }
          final String _tmpNextKey;
          if (_stmt.isNull(_columnIndexOfNextKey)) {
            _tmpNextKey = null;
          } else {
            _tmpNextKey = _stmt.getText(_columnIndexOfNextKey);
          }
          _result = new PagingRemoteKeyDbo(_tmpKeyId,_tmpNextKey);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // The statement is closed on every path, including when binding or reading throws.
        _stmt.close();
      }
    });
  }

  @Override
  public PagingSource<Integer, String> networkUsersPagingSource(final String networkId) {
    // IS lets a null networkId match rows whose networkId is NULL, and ordering by itemIndex keeps
    // page offsets stable between loads.
    final String _sql = "SELECT userId FROM PagingNetworkUser WHERE networkId IS ? ORDER BY itemIndex ASC";
    // The binding function is kept with the SQL so the paging source can bind networkId again each
    // time it runs a query.
    return new LimitOffsetPagingSource<String>(new RoomRawQuery(_sql, new Function1<SQLiteStatement, Unit>() {
        @NonNull
        @Override
        public Unit invoke(@NonNull final SQLiteStatement _stmt) {
          int _argIndex = 1;
          if (networkId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, networkId);
          }
          return Unit.INSTANCE;
        }
      }), __db, "PagingNetworkUser") {
      @Override
      protected Object convertRows(final RoomRawQuery _rawQuery, final int _limit,
          final Continuation<? super List<? extends String>> $completion) {
        // Turns the rows of the query the paging source hands in into a list, reading on a
        // read-only connection without suspending the caller's thread.
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
          // Each call prepares a new statement from the given SQL and binds it before stepping
          // through the rows.
          final SQLiteStatement _stmt = _connection.prepare(_rawQuery.getSql());
          _rawQuery.getBindingFunction().invoke(_stmt);
          try {
            final List<String> _result = new ArrayList<String>();
            while (_stmt.step()) {
              final String _item;
              // Column 0 is the only selected column; a NULL value becomes a null entry, so the
              // list keeps one entry per row.
              if (_stmt.isNull(0)) {
                _item = null;
              } else {
                _item = _stmt.getText(0);
              }
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        },$completion);
      }
    };
  }

  @Override
  public PagingSource<Integer, String> networkPostsPagingSource(final String networkId) {
    // Same paging pattern as the network users, returning post IDs ordered by itemIndex for one
    // networkId.
    final String _sql = "SELECT postId FROM PagingNetworkPost WHERE networkId IS ? ORDER BY itemIndex ASC";
    return new LimitOffsetPagingSource<String>(new RoomRawQuery(_sql, new Function1<SQLiteStatement, Unit>() {
        @NonNull
        @Override
        public Unit invoke(@NonNull final SQLiteStatement _stmt) {
          int _argIndex = 1;
          if (networkId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, networkId);
          }
          return Unit.INSTANCE;
        }
      }), __db, "PagingNetworkPost") {
      @Override
      protected Object convertRows(final RoomRawQuery _rawQuery, final int _limit,
          final Continuation<? super List<? extends String>> $completion) {
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
          final SQLiteStatement _stmt = _connection.prepare(_rawQuery.getSql());
          _rawQuery.getBindingFunction().invoke(_stmt);
          try {
            final List<String> _result = new ArrayList<String>();
            while (_stmt.step()) {
              final String _item;
              if (_stmt.isNull(0)) {
                _item = null;
              } else {
                _item = _stmt.getText(0);
              }
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        },$completion);
      }
    };
  }

  @Override
  public PagingSource<Integer, String> userPostsPagingSource(final String userId) {
    // Pages a single user's post IDs; a null userId matches rows stored with a NULL userId.
    final String _sql = "SELECT postId FROM PagingUserPost WHERE userId IS ? ORDER BY itemIndex ASC";
    return new LimitOffsetPagingSource<String>(new RoomRawQuery(_sql, new Function1<SQLiteStatement, Unit>() {
        @NonNull
        @Override
        public Unit invoke(@NonNull final SQLiteStatement _stmt) {
          int _argIndex = 1;
          if (userId == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindText(_argIndex, userId);
          }
          return Unit.INSTANCE;
        }
      }), __db, "PagingUserPost") {
      @Override
      protected Object convertRows(final RoomRawQuery _rawQuery, final int _limit,
          final Continuation<? super List<? extends String>> $completion) {
        return DBUtil.performSuspending(__db, true, false, (_connection) -> {
          final SQLiteStatement _stmt = _connection.prepare(_rawQuery.getSql());
          _rawQuery.getBindingFunction().invoke(_stmt);
          try {
            final List<String> _result = new ArrayList<String>();
            while (_stmt.step()) {
              final String _item;
              if (_stmt.isNull(0)) {
                _item = null;
              } else {
                _item = _stmt.getText(0);
              }
              _result.add(_item);
            }
            return _result;
          } finally {
            _stmt.close();
          }
        },$completion);
      }
    };
  }

  @Override
  public void deleteRemoteKey(final String keyId) {
    // As in remoteKey, = means a null keyId deletes nothing; a missing key is also a no-op, not an
    // error.
    final String _sql = "DELETE FROM PagingRemoteKey WHERE keyId = ?";
    // Writable and inside a transaction; one step runs the DELETE, which returns no rows.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (keyId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, keyId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearNetworkUsers(final String networkId) {
    // Removes every row for the network ID, and with IS a null ID clears the rows whose networkId
    // is NULL.
    final String _sql = "DELETE FROM PagingNetworkUser WHERE networkId IS ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (networkId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, networkId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearNetworkPosts(final String networkId) {
    // Same rule as clearNetworkUsers, applied to the network post list.
    final String _sql = "DELETE FROM PagingNetworkPost WHERE networkId IS ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (networkId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, networkId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void clearUserPosts(final String userId) {
    // Clears one user's post list, where a null userId matches rows stored with a NULL userId.
    final String _sql = "DELETE FROM PagingUserPost WHERE userId IS ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column is bound and read as plain text or long, so no type converters
    // are needed.
    return Collections.emptyList();
  }
}
