/*
 * Implements the radio data-access methods with the Room library. Three insert adapters write
 * `Radio`, `RadioStream` and `RadioStreamRef` rows with insert-or-replace. A delete removes every
 * link row of one radio. `getRadios` returns each `Radio` row with the streams linked to it
 * through `RadioStreamRef`. Every operation runs through `DBUtil.performBlocking` on the shared
 * database inside a transaction. `getRadios` reads the radio rows twice: first to collect their
 * ids, then, after a private helper has loaded the linked streams for those ids, to build the
 * results.
 */
package com.veldevex.bullhorn.data.database.app.radio;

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

import com.veldevex.bullhorn.data.database.app.radio.model.PlainRadioDbo;
import com.veldevex.bullhorn.data.database.app.radio.model.RadioDbo;
import com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamDbo;
import com.veldevex.bullhorn.data.database.app.radio.model.RadioStreamRefDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RadioDao_Impl extends RadioDao {
  // Database that every method passes to `DBUtil.performBlocking`; it supplies the connection each
  // statement is prepared on.
  private final RoomDatabase __db;

  // The insert adapters are built once in the constructor and reused by every call of the matching
  // insert method.
  private final EntityInsertAdapter<PlainRadioDbo> __insertAdapterOfPlainRadioDbo;

  private final EntityInsertAdapter<RadioStreamDbo> __insertAdapterOfRadioStreamDbo;

  private final EntityInsertAdapter<RadioStreamRefDbo> __insertAdapterOfRadioStreamRefDbo;

  public RadioDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPlainRadioDbo = new EntityInsertAdapter<PlainRadioDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // A new row whose key matches an existing row replaces that row rather than failing.
        return "INSERT OR REPLACE INTO `Radio` (`radioId`,`networkId`,`title`,`playbackUrl`,`phoneNumber`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PlainRadioDbo entity) {
        // Each nullable field is bound as SQL NULL when absent; bind positions 1 to 5 follow the
        // column order of the INSERT above.
        if (entity.getRadioId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getRadioId());
        }
        if (entity.getNetworkId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getNetworkId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getTitle());
        }
        if (entity.getPlaybackUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getPlaybackUrl());
        }
        if (entity.getPhoneNumber() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPhoneNumber());
        }
      }
    };
    this.__insertAdapterOfRadioStreamDbo = new EntityInsertAdapter<RadioStreamDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `RadioStream` (`streamId`,`title`,`picture`,`startAt`,`endAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioStreamDbo entity) {
        if (entity.getStreamId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getStreamId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getTitle());
        }
        if (entity.getPicture() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getPicture());
        }
        // The boxed time values are stored as integers through `longValue`, and as NULL when
        // missing.
        if (entity.getStartAt() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getStartAt().longValue());
        }
        if (entity.getEndAt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getEndAt().longValue());
        }
      }
    };
    this.__insertAdapterOfRadioStreamRefDbo = new EntityInsertAdapter<RadioStreamRefDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // `nullif(?, 0)` turns a bound id of 0 into NULL and leaves any other id as given, so id 0
        // inserts NULL and id 7 inserts 7.
        return "INSERT OR REPLACE INTO `RadioStreamRef` (`id`,`radioId`,`streamId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final RadioStreamRefDbo entity) {
        // The id is a primitive and is always bound as a number; the 0 case is handled by the SQL,
        // not here.
        statement.bindLong(1, entity.getId());
        if (entity.getRadioId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getRadioId());
        }
        if (entity.getStreamId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getStreamId());
        }
      }
    };
  }

  @Override
  public void insertPlainRadios(final PlainRadioDbo... plainRadios) {
    // A null varargs array fails before any database work is started.
    if (plainRadios == null) {
      throw new NullPointerException();
    }
    // The arguments ask for a writable connection (`false`) and a transaction (`true`), so all
    // rows in the array are written in one transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPlainRadioDbo.insert(_connection, plainRadios);
      return null;
    });
  }

  @Override
  public void insertRadioStreams(final RadioStreamDbo... categories) {
    if (categories == null) {
      throw new NullPointerException();
    }
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfRadioStreamDbo.insert(_connection, categories);
      return null;
    });
  }

  @Override
  public void insertRadioStreamRefs(final RadioStreamRefDbo... refs) {
    if (refs == null) {
      throw new NullPointerException();
    }
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfRadioStreamRefDbo.insert(_connection, refs);
      return null;
    });
  }

  @Override
  public List<RadioDbo> getRadios() {
    final String _sql = "SELECT * FROM Radio";
    // Runs read-only but inside a transaction, so the radio rows and the stream query in the
    // helper see the same database state.
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfRadioId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "radioId");
        final int _columnIndexOfNetworkId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "networkId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfPlaybackUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playbackUrl");
        final int _columnIndexOfPhoneNumber = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "phoneNumber");
        // Maps each distinct non-null `radioId` to the list that the helper fills with that
        // radio's streams.
        final ArrayMap<String, ArrayList<RadioStreamDbo>> _collectionStreams = new ArrayMap<String, ArrayList<RadioStreamDbo>>();
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfRadioId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfRadioId);
          }
          if (_tmpKey != null) {
            // Radios that repeat an id share one list instead of getting a second one.
            if (!_collectionStreams.containsKey(_tmpKey)) {
              _collectionStreams.put(_tmpKey, new ArrayList<RadioStreamDbo>());
            }
          }
        }
        // Rewinds the same statement so the second loop can read the rows again after the ids have
        // been gathered.
        _stmt.reset();
        // Must run before the second loop, because the loop hands out the lists this call fills.
        __fetchRelationshipRadioStreamAscomVeldevexBullhornDataDatabaseAppRadioModelRadioStreamDbo(_connection, _collectionStreams);
        final List<RadioDbo> _result = new ArrayList<RadioDbo>();
        while (_stmt.step()) {
          final RadioDbo _item;
          final PlainRadioDbo _tmpData;
          final String _tmpRadioId;
          if (_stmt.isNull(_columnIndexOfRadioId)) {
            _tmpRadioId = null;
          } else {
            _tmpRadioId = _stmt.getText(_columnIndexOfRadioId);
          }
          final String _tmpNetworkId;
          if (_stmt.isNull(_columnIndexOfNetworkId)) {
            _tmpNetworkId = null;
          } else {
            _tmpNetworkId = _stmt.getText(_columnIndexOfNetworkId);
          }
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          final String _tmpPlaybackUrl;
          if (_stmt.isNull(_columnIndexOfPlaybackUrl)) {
            _tmpPlaybackUrl = null;
          } else {
            _tmpPlaybackUrl = _stmt.getText(_columnIndexOfPlaybackUrl);
          }
          final String _tmpPhoneNumber;
          if (_stmt.isNull(_columnIndexOfPhoneNumber)) {
            _tmpPhoneNumber = null;
          } else {
            _tmpPhoneNumber = _stmt.getText(_columnIndexOfPhoneNumber);
          }
          _tmpData = new PlainRadioDbo(_tmpRadioId, _tmpNetworkId, _tmpTitle, _tmpPlaybackUrl, _tmpPhoneNumber);
          final ArrayList<RadioStreamDbo> _tmpStreamsCollection;
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfRadioId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfRadioId);
          }
          // A radio with a non-null id receives the shared, now filled list from the map.
          if (_tmpKey_1 != null) {
            _tmpStreamsCollection = _collectionStreams.get(_tmpKey_1);
          } else {
            // A radio whose id is NULL has no map entry and gets a new empty list instead.
            _tmpStreamsCollection = new ArrayList<RadioStreamDbo>();
          }
          _item = new RadioDbo(_tmpData, _tmpStreamsCollection);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteRadioStreamRefs(final String radioId) {
    final String _sql = "DELETE FROM RadioStreamRef WHERE radioId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // With a null `radioId` the WHERE clause compares against NULL, which matches no row in
        // SQL, so nothing is deleted.
        if (radioId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, radioId);
        }
        // One step runs the DELETE; it returns no rows to read.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed; every column maps directly to text or integer.
    return Collections.emptyList();
  }

  private void __fetchRelationshipRadioStreamAscomVeldevexBullhornDataDatabaseAppRadioModelRadioStreamDbo(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ArrayList<RadioStreamDbo>> _map) {
    // Keys are the radio ids from `getRadios`; each value is the list this method appends matching
    // streams to.
    final Set<String> __mapKeySet = _map.keySet();
    // With no ids there is nothing to look up, so no query is prepared.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Above 999 ids the map is split into smaller maps and this method is called again on each. A
    // query is only built once a map holds at most 999 keys, so no statement binds more than 999
    // parameters.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipRadioStreamAscomVeldevexBullhornDataDatabaseAppRadioModelRadioStreamDbo(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `RadioStream`.`streamId` AS `streamId`,`RadioStream`.`title` AS `title`,`RadioStream`.`picture` AS `picture`,`RadioStream`.`startAt` AS `startAt`,`RadioStream`.`endAt` AS `endAt`,_junction.`radioId` FROM `RadioStreamRef` AS _junction INNER JOIN `RadioStream` ON (_junction.`streamId` = `RadioStream`.`streamId`) WHERE _junction.`radioId` IN (");
    // The placeholder count equals the number of ids, one `?` per key.
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    // For 3 keys this appends `?,?,?`, giving `IN (?,?,?)`.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Binds the ids starting at index 1, in key-set order, matching the placeholders one for
      // one.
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
      // _junction.radioId;
      final int _itemKeyIndex = 5;
      // These positions follow the SELECT list: the five stream columns come first, and the
      // junction's `radioId` is at position 5.
      final int _columnIndexOfStreamId = 0;
      final int _columnIndexOfTitle = 1;
      final int _columnIndexOfPicture = 2;
      final int _columnIndexOfStartAt = 3;
      final int _columnIndexOfEndAt = 4;
      // Each joined row is one link between a radio and a stream. A stream linked to two radios
      // comes back twice and is added to both lists: refs (r1,s1) and (r2,s1) put s1 in both r1's
      // and r2's lists.
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          final ArrayList<RadioStreamDbo> _tmpRelation = _map.get(_tmpKey);
          // A row whose radio id has no entry in this map is skipped.
          if (_tmpRelation != null) {
            final RadioStreamDbo _item_1;
            final String _tmpStreamId;
            if (_stmt.isNull(_columnIndexOfStreamId)) {
              _tmpStreamId = null;
            } else {
              _tmpStreamId = _stmt.getText(_columnIndexOfStreamId);
            }
            final String _tmpTitle;
            if (_stmt.isNull(_columnIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _stmt.getText(_columnIndexOfTitle);
            }
            final String _tmpPicture;
            if (_stmt.isNull(_columnIndexOfPicture)) {
              _tmpPicture = null;
            } else {
              _tmpPicture = _stmt.getText(_columnIndexOfPicture);
            }
            final Integer _tmpStartAt;
            if (_stmt.isNull(_columnIndexOfStartAt)) {
              _tmpStartAt = null;
            } else {
              // The stored integer is read as a long and cast to `int` to fill the `Integer`
              // field.
              _tmpStartAt = (int) (_stmt.getLong(_columnIndexOfStartAt));
            }
            final Integer _tmpEndAt;
            if (_stmt.isNull(_columnIndexOfEndAt)) {
              _tmpEndAt = null;
            } else {
              _tmpEndAt = (int) (_stmt.getLong(_columnIndexOfEndAt));
            }
            _item_1 = new RadioStreamDbo(_tmpStreamId, _tmpTitle, _tmpPicture, _tmpStartAt, _tmpEndAt);
            // Duplicate link rows for the same pair are not merged; each one adds another entry to
            // the list.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _stmt.close();
    }
  }
}
