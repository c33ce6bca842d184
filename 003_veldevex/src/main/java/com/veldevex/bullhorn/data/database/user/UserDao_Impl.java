/*
 * Stores and loads users, user categories and the links between them in a Room database, and
 * returns every user together with that user's categories. Each DAO method except
 * getRequiredConverters runs its work through DBUtil.performBlocking on the shared database.
 * Writes go through three insert adapters, built once in the constructor, which map each entity's
 * nullable fields to positional SQL parameters. Reading users takes two passes over one statement.
 * The first pass collects user ids as map keys, a helper fills those keys with categories through
 * the link table, then the statement is reset and stepped again to build each user and attach its
 * list.
 */
package com.veldevex.bullhorn.data.database.user;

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

import com.veldevex.bullhorn.data.database.Converters;
import com.veldevex.bullhorn.data.database.user.model.PlainUserDbo;
import com.veldevex.bullhorn.data.database.user.model.UserCategoryDbo;
import com.veldevex.bullhorn.data.database.user.model.UserCategoryRefDbo;
import com.veldevex.bullhorn.data.database.user.model.UserDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * Concrete UserDao tied to one RoomDatabase; apart from the database, its only state is the
 * converter and the three adapters, none of which change after construction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl extends UserDao {
  // Database that every DAO method passes to DBUtil.performBlocking, which supplies the connection
  // each call uses.
  private final RoomDatabase __db;

  // Single converter shared by the User insert adapter and getUsers to turn networkChannelIds into
  // text on write and back into a list on read.
  private final Converters __converters = new Converters();

  // Writes User rows; with INSERT OR REPLACE, a row that collides with an existing key or unique
  // constraint replaces the old row instead of failing.
  private final EntityInsertAdapter<PlainUserDbo> __insertAdapterOfPlainUserDbo;

  // Writes UserCategory rows with the same replace-on-conflict behaviour.
  private final EntityInsertAdapter<UserCategoryDbo> __insertAdapterOfUserCategoryDbo;

  // Writes rows of the link table that ties a userId to a categoryId.
  private final EntityInsertAdapter<UserCategoryRefDbo> __insertAdapterOfUserCategoryRefDbo;

  // Builds the three adapters once, so later calls reuse the SQL text and binding logic instead of
  // recreating them.
  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPlainUserDbo = new EntityInsertAdapter<PlainUserDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The 18 columns here and the parameter indexes used in bind must stay in the same order;
        // adding a column means changing both the column list and the placeholder count.
        return "INSERT OR REPLACE INTO `User` (`userId`,`bio`,`fullName`,`profilePicture`,`profilePictureBig`,`profilePictureTiny`,`username`,`shareLink`,`website`,`ratingCount`,`ratingValue`,`isFollowed`,`hasActiveLive`,`newEpisodesCount`,`notificationsEnabled`,`autoDownload`,`networkChannelIds`,`isProfileLoaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PlainUserDbo entity) {
        // Each nullable getter is checked first, so a missing value is stored as SQL NULL rather
        // than as some default text.
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getUserId());
        }
        if (entity.getBio() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getBio());
        }
        if (entity.getFullName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getFullName());
        }
        if (entity.getProfilePicture() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getProfilePicture());
        }
        if (entity.getProfilePictureBig() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getProfilePictureBig());
        }
        if (entity.getProfilePictureTiny() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getProfilePictureTiny());
        }
        if (entity.getUsername() == null) {
          statement.bindNull(7);
        } else {
          statement.bindText(7, entity.getUsername());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(8);
        } else {
          statement.bindText(8, entity.getShareLink());
        }
        if (entity.getWebsite() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getWebsite());
        }
        // ratingCount is bound as a long and ratingValue as a double; getUsers narrows them back
        // to int and float.
        if (entity.getRatingCount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getRatingCount());
        }
        if (entity.getRatingValue() == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.getRatingValue());
        }
        // A Boolean is stored as an integer: true becomes 1, false becomes 0, and null becomes
        // NULL, so all three states survive a round trip through the table.
        final Integer _tmp = entity.isFollowed() == null ? null : (entity.isFollowed() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp);
        }
        final Integer _tmp_1 = entity.getHasActiveLive() == null ? null : (entity.getHasActiveLive() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_1);
        }
        if (entity.getNewEpisodesCount() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getNewEpisodesCount());
        }
        final Integer _tmp_2 = entity.getNotificationsEnabled() == null ? null : (entity.getNotificationsEnabled() ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_2);
        }
        final Integer _tmp_3 = entity.getAutoDownload() == null ? null : (entity.getAutoDownload() ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, _tmp_3);
        }
        // The channel id list goes through the converter; when it returns null, NULL is bound
        // instead of text.
        final String _tmp_4 = __converters.fromListInt(entity.getNetworkChannelIds());
        if (_tmp_4 == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, _tmp_4);
        }
        final Integer _tmp_5 = entity.isProfileLoaded() == null ? null : (entity.isProfileLoaded() ? 1 : 0);
        if (_tmp_5 == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp_5);
        }
      }
    };
    this.__insertAdapterOfUserCategoryDbo = new EntityInsertAdapter<UserCategoryDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // The 7 columns map to bind indexes 1 to 7 in this order; gradientDegree is stored as text
        // like the other fields.
        return "INSERT OR REPLACE INTO `UserCategory` (`categoryId`,`icon`,`alias`,`gradientFrom`,`gradientTo`,`gradientDegree`,`name`) VALUES (?,?,?,?,?,?,?)";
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
      }
    };
    this.__insertAdapterOfUserCategoryRefDbo = new EntityInsertAdapter<UserCategoryRefDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a ref whose id is 0 never stores the
        // literal 0; any other id is written as given.
        return "INSERT OR REPLACE INTO `UserCategoryRef` (`id`,`userId`,`categoryId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final UserCategoryRefDbo entity) {
        // The id is bound without a null check; the value 0 is handled by nullif in the SQL rather
        // than here.
        statement.bindLong(1, entity.getId());
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUserId());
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
  public void insertPlainUsers(final PlainUserDbo... plainUsers) {
    // A null array is rejected with NullPointerException before any database work starts.
    if (plainUsers == null) {throw new java.lang.NullPointerException();}
    // The flags ask for a writable connection inside a transaction, so every user in the array is
    // written under one transaction.
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      __insertAdapterOfPlainUserDbo.insert(__connection, plainUsers);
      return null;
    });
  }

  @Override
  public void insertCategories(final UserCategoryDbo... categories) {
    if (categories == null) {throw new java.lang.NullPointerException();}
    // Same write pattern as insertPlainUsers: all categories in the array are inserted within one
    // transaction.
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      __insertAdapterOfUserCategoryDbo.insert(__connection, categories);
      return null;
    });
  }

  @Override
  public void insertUserCategoryRefs(final UserCategoryRefDbo... refs) {
    if (refs == null) {throw new java.lang.NullPointerException();}
    // All refs in the array are written in one transaction; each ref with id 0 gets its id through
    // nullif.
    DBUtil.performBlocking(__db, false, true, (__connection) -> {
      __insertAdapterOfUserCategoryRefDbo.insert(__connection, refs);
      return null;
    });
  }

  @Override
  public List<UserDbo> getUsers() {
    // Because this is SELECT *, each column index is looked up by name below, and
    // getColumnIndexOrThrow throws if an expected column is absent.
    final String _sql = "SELECT * FROM User";
    // The read-only flag is set and a transaction is used, so both passes and the category query
    // all run on the same connection inside one transaction.
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
        final int _columnIndexOfBio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bio");
        final int _columnIndexOfFullName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fullName");
        final int _columnIndexOfProfilePicture = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profilePicture");
        final int _columnIndexOfProfilePictureBig = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profilePictureBig");
        final int _columnIndexOfProfilePictureTiny = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profilePictureTiny");
        final int _columnIndexOfUsername = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "username");
        final int _columnIndexOfShareLink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shareLink");
        final int _columnIndexOfWebsite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "website");
        final int _columnIndexOfRatingCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ratingCount");
        final int _columnIndexOfRatingValue = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ratingValue");
        final int _columnIndexOfIsFollowed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isFollowed");
        final int _columnIndexOfHasActiveLive = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasActiveLive");
        final int _columnIndexOfNewEpisodesCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "newEpisodesCount");
        final int _columnIndexOfNotificationsEnabled = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "notificationsEnabled");
        final int _columnIndexOfAutoDownload = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "autoDownload");
        final int _columnIndexOfNetworkChannelIds = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "networkChannelIds");
        final int _columnIndexOfIsProfileLoaded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProfileLoaded");
        // Maps each userId to the list that the relation fetch will fill; shared between the first
        // pass, the fetch helper and the second pass.
        final ArrayMap<String, ArrayList<UserCategoryDbo>> _collectionCategories = new ArrayMap<String, ArrayList<UserCategoryDbo>>();
        // First pass only gathers keys: rows with a NULL userId are skipped, and repeated ids keep
        // the single list created the first time.
        while (_stmt.step()) {
          final String _tmpKey;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfUserId);
          }
          if (_tmpKey != null) {
            if (!_collectionCategories.containsKey(_tmpKey)) {
              _collectionCategories.put(_tmpKey, new ArrayList<UserCategoryDbo>());
            }
          }
        }
        // Rewinds the statement so the second loop re-reads the same rows; without the reset, step
        // would return false and the result would be empty.
        _stmt.reset();
        // Categories must be loaded into the map before the second pass, because that pass only
        // looks up lists and never queries.
        __fetchRelationshipUserCategoryAscomVeldevexBullhornDataDatabaseUserModelUserCategoryDbo(_connection, _collectionCategories);
        final List<UserDbo> _result = new ArrayList<UserDbo>();
        while (_stmt.step()) {
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId);
          }
          final String _tmpBio;
          if (_stmt.isNull(_columnIndexOfBio)) {
            _tmpBio = null;
          } else {
            _tmpBio = _stmt.getText(_columnIndexOfBio);
          }
          final String _tmpFullName;
          if (_stmt.isNull(_columnIndexOfFullName)) {
            _tmpFullName = null;
          } else {
            _tmpFullName = _stmt.getText(_columnIndexOfFullName);
          }
          final String _tmpProfilePicture;
          if (_stmt.isNull(_columnIndexOfProfilePicture)) {
            _tmpProfilePicture = null;
          } else {
            _tmpProfilePicture = _stmt.getText(_columnIndexOfProfilePicture);
          }
          final String _tmpProfilePictureBig;
          if (_stmt.isNull(_columnIndexOfProfilePictureBig)) {
            _tmpProfilePictureBig = null;
          } else {
            _tmpProfilePictureBig = _stmt.getText(_columnIndexOfProfilePictureBig);
          }
          final String _tmpProfilePictureTiny;
          if (_stmt.isNull(_columnIndexOfProfilePictureTiny)) {
            _tmpProfilePictureTiny = null;
          } else {
            _tmpProfilePictureTiny = _stmt.getText(_columnIndexOfProfilePictureTiny);
          }
          final String _tmpUsername;
          if (_stmt.isNull(_columnIndexOfUsername)) {
            _tmpUsername = null;
          } else {
            _tmpUsername = _stmt.getText(_columnIndexOfUsername);
          }
          final String _tmpShareLink;
          if (_stmt.isNull(_columnIndexOfShareLink)) {
            _tmpShareLink = null;
          } else {
            _tmpShareLink = _stmt.getText(_columnIndexOfShareLink);
          }
          final String _tmpWebsite;
          if (_stmt.isNull(_columnIndexOfWebsite)) {
            _tmpWebsite = null;
          } else {
            _tmpWebsite = _stmt.getText(_columnIndexOfWebsite);
          }
          final Integer _tmpRatingCount;
          if (_stmt.isNull(_columnIndexOfRatingCount)) {
            _tmpRatingCount = null;
          } else {
            // The stored long is cast to int, which keeps only the low 32 bits; for example
            // 5000000000 would read back as 705032704.
            _tmpRatingCount = (int) (_stmt.getLong(_columnIndexOfRatingCount));
          }
          final Float _tmpRatingValue;
          if (_stmt.isNull(_columnIndexOfRatingValue)) {
            _tmpRatingValue = null;
          } else {
            // The stored double is narrowed to the nearest float, so a value such as 4.7 comes
            // back as 4.7f, not exactly 4.7.
            _tmpRatingValue = (float) (_stmt.getDouble(_columnIndexOfRatingValue));
          }
          final Boolean _tmpIsFollowed;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsFollowed)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsFollowed));
          }
          // Any nonzero integer reads as true, so a stored 2 becomes true; NULL stays null rather
          // than false.
          _tmpIsFollowed = _tmp == null ? null : _tmp != 0;
          final Boolean _tmpHasActiveLive;
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfHasActiveLive)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfHasActiveLive));
          }
          _tmpHasActiveLive = _tmp_1 == null ? null : _tmp_1 != 0;
          final Integer _tmpNewEpisodesCount;
          if (_stmt.isNull(_columnIndexOfNewEpisodesCount)) {
            _tmpNewEpisodesCount = null;
          } else {
            _tmpNewEpisodesCount = (int) (_stmt.getLong(_columnIndexOfNewEpisodesCount));
          }
          final Boolean _tmpNotificationsEnabled;
          final Integer _tmp_2;
          if (_stmt.isNull(_columnIndexOfNotificationsEnabled)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = (int) (_stmt.getLong(_columnIndexOfNotificationsEnabled));
          }
          _tmpNotificationsEnabled = _tmp_2 == null ? null : _tmp_2 != 0;
          final Boolean _tmpAutoDownload;
          final Integer _tmp_3;
          if (_stmt.isNull(_columnIndexOfAutoDownload)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = (int) (_stmt.getLong(_columnIndexOfAutoDownload));
          }
          _tmpAutoDownload = _tmp_3 == null ? null : _tmp_3 != 0;
          final List<String> _tmpNetworkChannelIds;
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfNetworkChannelIds)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfNetworkChannelIds);
          }
          // The converter is called even when the column is NULL, so the field gets whatever the
          // converter returns for null text.
          _tmpNetworkChannelIds = __converters.toListString(_tmp_4);
          final Boolean _tmpIsProfileLoaded;
          final Integer _tmp_5;
          if (_stmt.isNull(_columnIndexOfIsProfileLoaded)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsProfileLoaded));
          }
          _tmpIsProfileLoaded = _tmp_5 == null ? null : _tmp_5 != 0;
          final PlainUserDbo _tmpData = new PlainUserDbo(_tmpUserId,_tmpBio,_tmpFullName,_tmpProfilePicture,_tmpProfilePictureBig,_tmpProfilePictureTiny,_tmpUsername,_tmpShareLink,_tmpWebsite,_tmpRatingCount,_tmpRatingValue,_tmpIsFollowed,_tmpHasActiveLive,_tmpNewEpisodesCount,_tmpNotificationsEnabled,_tmpAutoDownload,_tmpNetworkChannelIds,_tmpIsProfileLoaded);
          // The id is read again because this value is the lookup key into the category map built
          // in the first pass.
          final String _tmpKey_1;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfUserId);
          }
          final ArrayList<UserCategoryDbo> _tmpCategoriesCollection;
          // A non-null id was added to the map in the first pass, so get returns its prefilled
          // list, which is empty when the user has no categories; a row with a NULL id gets a
          // fresh empty list.
          if (_tmpKey_1 != null) {
            _tmpCategoriesCollection = _collectionCategories.get(_tmpKey_1);
          } else {
            _tmpCategoriesCollection = new ArrayList<UserCategoryDbo>();
          }
          final UserDbo _item = new UserDbo(_tmpData,_tmpCategoriesCollection);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void deleteUserCategoryRefs(final String userId) {
    // Removes every link row for one user; the UserCategory rows themselves are left in place.
    final String _sql = "DELETE FROM UserCategoryRef WHERE userId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding NULL makes the condition userId = NULL, which SQL never treats as true, so a
        // null argument deletes nothing.
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        // One step runs the DELETE; it returns no rows, so the result of step is ignored.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Reports an empty list; the Converters instance this class needs is created directly in its own
  // field.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Loads the categories of each user key through the UserCategoryRef junction table
  private void __fetchRelationshipUserCategoryAscomVeldevexBullhornDataDatabaseUserModelUserCategoryDbo(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ArrayList<UserCategoryDbo>> _map) {
    // With no keys there is nothing to look up, so no query is prepared.
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Above 999 keys, RelationUtil.recursiveFetchArrayMap calls this same method on smaller maps;
    // a query is built only when the map holds 999 keys or fewer, so each IN list has at most that
    // many bound parameters.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchArrayMap(_map, true, (_tmpMap) -> {
        __fetchRelationshipUserCategoryAscomVeldevexBullhornDataDatabaseUserModelUserCategoryDbo(_connection, _tmpMap);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // The seven category columns come first, and the link table's userId comes eighth (index 7),
    // so each result row can be sent back to the user it belongs to.
    _stringBuilder.append("SELECT `UserCategory`.`categoryId` AS `categoryId`,`UserCategory`.`icon` AS `icon`,`UserCategory`.`alias` AS `alias`,`UserCategory`.`gradientFrom` AS `gradientFrom`,`UserCategory`.`gradientTo` AS `gradientTo`,`UserCategory`.`gradientDegree` AS `gradientDegree`,`UserCategory`.`name` AS `name`,_junction.`userId` FROM `UserCategoryRef` AS _junction INNER JOIN `UserCategory` ON (_junction.`categoryId` = `UserCategory`.`categoryId`) WHERE _junction.`userId` IN (");
    // The key set is non-empty at this point, so its size gives the placeholder count; for
    // example, 3 keys produce IN (?,?,?).
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Parameters are bound in key set iteration order, one per placeholder, starting at index 1.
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
      // These fixed indexes follow the column order of the SELECT above; reordering that list
      // means changing these constants.
      final int _itemKeyIndex = 7;
      final int _columnIndexOfCategoryId = 0;
      final int _columnIndexOfIcon = 1;
      final int _columnIndexOfAlias = 2;
      final int _columnIndexOfGradientFrom = 3;
      final int _columnIndexOfGradientTo = 4;
      final int _columnIndexOfGradientDegree = 5;
      final int _columnIndexOfName = 6;
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        // Rows whose userId is NULL or not in the map are skipped. A category linked to several
        // users in the map becomes a separate object in each user's list.
        if (_tmpKey != null) {
          final ArrayList<UserCategoryDbo> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final String _tmpCategoryId;
            if (_stmt.isNull(_columnIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId);
            }
            final String _tmpIcon;
            if (_stmt.isNull(_columnIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _stmt.getText(_columnIndexOfIcon);
            }
            final String _tmpAlias;
            if (_stmt.isNull(_columnIndexOfAlias)) {
              _tmpAlias = null;
            } else {
              _tmpAlias = _stmt.getText(_columnIndexOfAlias);
            }
            final String _tmpGradientFrom;
            if (_stmt.isNull(_columnIndexOfGradientFrom)) {
              _tmpGradientFrom = null;
            } else {
              _tmpGradientFrom = _stmt.getText(_columnIndexOfGradientFrom);
            }
            final String _tmpGradientTo;
            if (_stmt.isNull(_columnIndexOfGradientTo)) {
              _tmpGradientTo = null;
            } else {
              _tmpGradientTo = _stmt.getText(_columnIndexOfGradientTo);
            }
            final String _tmpGradientDegree;
            if (_stmt.isNull(_columnIndexOfGradientDegree)) {
              _tmpGradientDegree = null;
            } else {
              _tmpGradientDegree = _stmt.getText(_columnIndexOfGradientDegree);
            }
            final String _tmpName;
            if (_stmt.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _stmt.getText(_columnIndexOfName);
            }
            final UserCategoryDbo _item_1 = new UserCategoryDbo(_tmpCategoryId,_tmpIcon,_tmpAlias,_tmpGradientFrom,_tmpGradientTo,_tmpGradientDegree,_tmpName);
            // Categories are appended in the order the rows arrive; the query has no ORDER BY, and
            // a duplicated link row adds the same category twice.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closed in finally so the statement is released even if reading a row throws.
      _stmt.close();
    }
  }
}
