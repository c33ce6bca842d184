/*
 * Reads and writes network channels, user categories and the link rows between them, and each call
 * runs on the Room database through DBUtil.performBlocking. The three insert methods bind entity
 * fields to INSERT OR REPLACE statements held in adapters that the DAO keeps. getNetworkChannels
 * reads the channel rows, fills a category list per channel id with a second, joined query, and
 * then pairs each row with its list. updateNetworkChannels wraps the inherited logic in a write
 * transaction, and the delete methods each run one DELETE statement.
 */
package com.veldevex.bullhorn.data.database.app.user;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.veldevex.bullhorn.data.database.app.user.model.NetworkChannelCategoryRefDbo;
import com.veldevex.bullhorn.data.database.app.user.model.NetworkChannelDbo;
import com.veldevex.bullhorn.data.database.app.user.model.PlainNetworkChannelDbo;
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NetworkChannelDao_Impl extends NetworkChannelDao {
  // The database every method gets its connection from.
  private final RoomDatabase __db;

  // Writes NetworkChannel rows for insertPlainNetworkChannels.
  private final EntityInsertAdapter<PlainNetworkChannelDbo> __insertAdapterOfPlainNetworkChannelDbo;

  // Writes UserCategory rows for insertCategories.
  private final EntityInsertAdapter<UserCategoryDbo> __insertAdapterOfUserCategoryDbo;

  // Writes channel-to-category link rows for insertNetworkChannelCategoryRefs.
  private final EntityInsertAdapter<NetworkChannelCategoryRefDbo> __insertAdapterOfNetworkChannelCategoryRefDbo;

  // Each insert adapter is built once per DAO and reused by every insert call of its kind.
  public NetworkChannelDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPlainNetworkChannelDbo = new EntityInsertAdapter<PlainNetworkChannelDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that clashes on a uniqueness constraint is replaced instead of
        // making the insert fail.
        return "INSERT OR REPLACE INTO `NetworkChannel` (`channelId`,`name`,`title`,`groupPodcastsByCategories`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PlainNetworkChannelDbo entity) {
        // Parameters count from 1 and follow the column order of the INSERT, and a null field is
        // bound as SQL NULL.
        if (entity.getChannelId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getChannelId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        // Stored as 1 or 0, null stays NULL.
        final Integer _tmp = entity.getGroupPodcastsByCategories() == null ? null : (entity.getGroupPodcastsByCategories() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
      }
    };
    this.__insertAdapterOfUserCategoryDbo = new EntityInsertAdapter<UserCategoryDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Eight text columns are bound 1 through 8 in the order listed here, each as NULL when its
        // field is null.
        return "INSERT OR REPLACE INTO `UserCategory` (`categoryId`,`icon`,`alias`,`gradientFrom`,`gradientTo`,`gradientDegree`,`name`,`shareLink`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final UserCategoryDbo entity) {
        if (entity.getCategoryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCategoryId());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getIcon());
        }
        if (entity.getAlias() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getAlias());
        }
        if (entity.getGradientFrom() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getGradientFrom());
        }
        if (entity.getGradientTo() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getGradientTo());
        }
        if (entity.getGradientDegree() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getGradientDegree());
        }
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getName());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getShareLink());
        }
      }
    };
    this.__insertAdapterOfNetworkChannelCategoryRefDbo = new EntityInsertAdapter<NetworkChannelCategoryRefDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 reaches SQLite as NULL through nullif, so SQLite assigns a new rowid.
        return "INSERT OR REPLACE INTO `NetworkChannelCategoryRef` (`id`,`channelId`,`categoryId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final NetworkChannelCategoryRefDbo entity) {
        // The id is bound as a plain long. Any value other than 0 names a row, which OR REPLACE
        // overwrites if it already exists.
        statement.bindLong(1, entity.getId());
        if (entity.getChannelId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getChannelId());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getCategoryId());
        }
      }
    };
  }

  @Override
  public void insertPlainNetworkChannels(final PlainNetworkChannelDbo... channels) {
    // A null array is rejected before any database work; an empty array goes ahead with no rows to
    // write.
    if (channels == null) throw new NullPointerException();
    // The flags mean a write (isReadOnly false) inside a transaction (inTransaction true), so
    // every entity of one call is committed together or not at all.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPlainNetworkChannelDbo.insert(_connection, channels);
      return null;
    });
  }

  @Override
  public void insertCategories(final UserCategoryDbo... categories) {
    // Same checks and transaction as insertPlainNetworkChannels.
    if (categories == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfUserCategoryDbo.insert(_connection, categories);
      return null;
    });
  }

  @Override
  public void insertNetworkChannelCategoryRefs(final NetworkChannelCategoryRefDbo... refs) {
    // Same checks and transaction as insertPlainNetworkChannels.
    if (refs == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfNetworkChannelCategoryRefDbo.insert(_connection, refs);
      return null;
    });
  }

  @Override
  public void updateNetworkChannels(final NetworkChannelDbo... channels) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The inherited body runs inside one write transaction.
      NetworkChannelDao_Impl.super.updateNetworkChannels(channels);
      return Unit.INSTANCE;
    });
  }

  @Override
  public List<NetworkChannelDbo> getNetworkChannels() {
    // SELECT * is read by column name below, so the order of columns in the table does not matter.
    final String _sql = "SELECT * FROM NetworkChannel";
    // Channels and their categories come from two queries, read inside one transaction.
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // getColumnIndexOrThrow throws when a column is missing from the result, so a changed
        // table cannot be read at a wrong position.
        final int _columnIndexOfChannelId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "channelId");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfGroupPodcastsByCategories = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupPodcastsByCategories");
        // Maps each channel id to the list that its categories are appended to; an id that repeats
        // keeps its first list.
        final ArrayMap<String, ArrayList<UserCategoryDbo>> _collectionCategories = new ArrayMap<String, ArrayList<UserCategoryDbo>>();
        // The first pass only gathers the non-null channel ids; no channel objects are built yet.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfChannelId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfChannelId);
          }
          if (_tmpKey != null) {
            if (!_collectionCategories.containsKey(_tmpKey)) {
              _collectionCategories.put(_tmpKey, new ArrayList<UserCategoryDbo>());
            }
          }
        }
        // reset rewinds the same prepared statement so the second pass reads the rows again from
        // the start, and because both passes run in one transaction they see the same rows.
        _stmt.reset();
        // Every list in the map is filled from the link table before any channel object is built.
        __fetchRelationshipUserCategoryDboAscomVeldevexBullhornDataDatabaseAppUserModelUserCategoryDbo(_connection, _collectionCategories);
        final List<NetworkChannelDbo> _result = new ArrayList<NetworkChannelDbo>();
        // The second pass builds one NetworkChannelDbo per row, in the order the query returns the
        // rows.
        while (_stmt.step()) {
          final PlainNetworkChannelDbo _plainNetworkChannelDbo;
          final String _tmpChannelId;
          if (_stmt.isNull(_columnIndexOfChannelId)) {
            _tmpChannelId = null;
          } else {
            _tmpChannelId = _stmt.getText(_columnIndexOfChannelId);
          }
          final String _tmpName;
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final Boolean _tmpGroupPodcastsByCategories;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfGroupPodcastsByCategories)) {
            _tmp = null;
          } else {
            // The stored integer becomes a Boolean: 0 is false, any other value is true, and NULL
            // stays null, so 2 reads as true.
            _tmp = (int) (_stmt.getLong(_columnIndexOfGroupPodcastsByCategories));
          }
          _tmpGroupPodcastsByCategories = _tmp == null ? null : _tmp != 0;
          _plainNetworkChannelDbo = new PlainNetworkChannelDbo(_tmpChannelId,_tmpName,_tmpTitle,_tmpGroupPodcastsByCategories);
          final ArrayList<UserCategoryDbo> _tmpCategoriesCollection;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfChannelId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfChannelId);
          }
          // A null id cannot be a map key, so a row without one gets a fresh empty list instead.
          if (_tmpKey_1 != null) {
            _tmpCategoriesCollection = _collectionCategories.get(_tmpKey_1);
          } else {
            _tmpCategoriesCollection = new ArrayList<UserCategoryDbo>();
          }
          final NetworkChannelDbo _item;
          final List<UserCategoryDbo> _tmpCategoriesCollection_1;
          _tmpCategoriesCollection_1 = _tmpCategoriesCollection;
          _item = new NetworkChannelDbo(_plainNetworkChannelDbo,_tmpCategoriesCollection_1);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteAllNetworkChannels() {
    final String _sql = "DELETE FROM NetworkChannel";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step runs the DELETE, which removes every channel and, when foreign keys are
        // enforced, their link rows through the cascade.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteNetworkChannelCategoryRefs(final String channelId) {
    final String _sql = "DELETE FROM NetworkChannelCategoryRef WHERE channelId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A NULL argument makes channelId = NULL, which is never true in SQL, so nothing is
        // deleted.
        if (channelId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, channelId);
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
    // No type converters are needed, since every column maps directly to String, Boolean or long.
    return Collections.emptyList();
  }

  // Joins the link rows with UserCategory for every channel id in the map and appends each
  // category to its channel's list. A category linked to several channels is built once per link,
  // so each list holds its own object.
  private void __fetchRelationshipUserCategoryDboAscomVeldevexBullhornDataDatabaseAppUserModelUserCategoryDbo(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ArrayList<UserCategoryDbo>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no ids there is nothing to look up, so no statement is prepared.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More than 999 keys are split into smaller maps, one IN query each.
    if (_map.size() > 999) {
      // Each smaller map comes back through this method and takes the single-query path below, so
      // no statement binds more than 999 parameters.
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipUserCategoryDboAscomVeldevexBullhornDataDatabaseAppUserModelUserCategoryDbo(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `UserCategory`.`categoryId` AS `categoryId`,`UserCategory`.`icon` AS `icon`,`UserCategory`.`alias` AS `alias`,`UserCategory`.`gradientFrom` AS `gradientFrom`,`UserCategory`.`gradientTo` AS `gradientTo`,`UserCategory`.`gradientDegree` AS `gradientDegree`,`UserCategory`.`name` AS `name`,`UserCategory`.`shareLink` AS `shareLink`,_junction.`channelId` FROM `NetworkChannelCategoryRef` AS _junction INNER JOIN `UserCategory` ON (_junction.`categoryId` = `UserCategory`.`categoryId`) WHERE _junction.`channelId` IN (");
    // There is one placeholder per channel id; three ids give IN (?,?,?).
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Ids are bound in key-set order from parameter 1, one per placeholder.
      for (String _item : __mapKeySet) {
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    try {
      // _junction.channelId;
      final int _itemKeyIndex = 8;
      // Result columns are read by fixed position: the eight category columns at 0 to 7 in SELECT
      // order, then the channel id at 8. Changing the SELECT list therefore means changing these
      // indices.
      final int _cursorIndexOfCategoryId = 0;
      final int _cursorIndexOfIcon = 1;
      final int _cursorIndexOfAlias = 2;
      final int _cursorIndexOfGradientFrom = 3;
      final int _cursorIndexOfGradientTo = 4;
      final int _cursorIndexOfGradientDegree = 5;
      final int _cursorIndexOfName = 6;
      final int _cursorIndexOfShareLink = 7;
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // A row whose channel id has no list in this map is skipped.
          final ArrayList<UserCategoryDbo> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final UserCategoryDbo _item_1;
            final String _tmpCategoryId;
            if (_stmt.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _stmt.getText(_cursorIndexOfCategoryId);
            }
            final String _tmpIcon;
            if (_stmt.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _stmt.getText(_cursorIndexOfIcon);
            }
            final String _tmpAlias;
            if (_stmt.isNull(_cursorIndexOfAlias)) {
              _tmpAlias = null;
            } else {
              _tmpAlias = _stmt.getText(_cursorIndexOfAlias);
            }
            final String _tmpGradientFrom;
            if (_stmt.isNull(_cursorIndexOfGradientFrom)) {
              _tmpGradientFrom = null;
            } else {
              _tmpGradientFrom = _stmt.getText(_cursorIndexOfGradientFrom);
            }
            final String _tmpGradientTo;
            if (_stmt.isNull(_cursorIndexOfGradientTo)) {
              _tmpGradientTo = null;
            } else {
              _tmpGradientTo = _stmt.getText(_cursorIndexOfGradientTo);
            }
            final String _tmpGradientDegree;
            if (_stmt.isNull(_cursorIndexOfGradientDegree)) {
              _tmpGradientDegree = null;
            } else {
              _tmpGradientDegree = _stmt.getText(_cursorIndexOfGradientDegree);
            }
            final String _tmpName;
            if (_stmt.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _stmt.getText(_cursorIndexOfName);
            }
            final String _tmpShareLink;
            if (_stmt.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _stmt.getText(_cursorIndexOfShareLink);
            }
            // Each field is read null-safely, and the object is added to its channel's list in
            // result order.
            _item_1 = new UserCategoryDbo(_tmpCategoryId,_tmpIcon,_tmpAlias,_tmpGradientFrom,_tmpGradientTo,_tmpGradientDegree,_tmpName,_tmpShareLink);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closing in finally frees the statement whether the loop finishes or throws.
      _stmt.close();
    }
  }
}
