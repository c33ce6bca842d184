/*
 * Writes and reads the rows of the UserCategory table through Room. The constructor builds one
 * insert adapter that maps each UserCategoryDbo to an eight-parameter INSERT OR REPLACE.
 * updateCategories runs that adapter for every passed entity on a writable connection inside a
 * transaction. getCategories reads every row on a read-only connection and rebuilds each object
 * column by column. Both methods block the calling thread, and the database handle and the adapter
 * are the only state they share.
 */
package com.veldevex.bullhorn.data.database.app.user;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserCategoryDao_Impl extends UserCategoryDao {
  // Database handle passed to every performBlocking call, so both the read and the write go
  // through it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every updateCategories call, so the insert SQL and
  // its binding rules sit in one place.
  private final EntityInsertAdapter<UserCategoryDbo> __insertAdapterOfUserCategoryDbo;

  public UserCategoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfUserCategoryDbo = new EntityInsertAdapter<UserCategoryDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a new row that clashes with an existing one on a unique or primary key
        // replaces it instead of failing, so writing the same category twice updates it. The order
        // of the column list fixes bind positions 1 to 8 below.
        return "INSERT OR REPLACE INTO `UserCategory` (`categoryId`,`icon`,`alias`,`gradientFrom`,`gradientTo`,`gradientDegree`,`name`,`shareLink`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Each bind index must match the column's place in createQuery. A null getter value becomes
      // SQL NULL, and any other value is bound as text; for example, an entity with only icon null
      // binds NULL at 2 and text at the other seven places.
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
  }

  @Override
  public void updateCategories(final UserCategoryDbo... categories) {
    // A null array is refused before any database work starts; null elements inside the array are
    // not checked here.
    if (categories == null) throw new NullPointerException();
    // false, true asks for a writable connection inside a transaction, so if one insert throws,
    // none of the batch stays; an empty array writes nothing.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfUserCategoryDbo.insert(_connection, categories);
      return null;
    });
  }

  @NonNull
  @Override
  public List<UserCategoryDbo> getCategories() {
    final String _sql = "SELECT * FROM UserCategory";
    // true, false asks for a read-only connection with no transaction, and the call blocks until
    // the whole table has been read.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Column positions are looked up by name once, before the loop, because SELECT * leaves
        // the column order to the table definition; a missing column throws here rather than
        // letting rows be misread.
        final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "categoryId");
        final int _columnIndexOfIcon = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "icon");
        final int _columnIndexOfAlias = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "alias");
        final int _columnIndexOfGradientFrom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradientFrom");
        final int _columnIndexOfGradientTo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradientTo");
        final int _columnIndexOfGradientDegree = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "gradientDegree");
        final int _columnIndexOfName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
        final int _columnIndexOfShareLink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shareLink");
        // An empty table yields this empty list, never null; the query sets no ORDER BY, so row
        // order is whatever SQLite returns.
        final List<UserCategoryDbo> _result = new ArrayList<UserCategoryDbo>();
        // step() moves to the next row and returns false once the rows run out.
        while (_stmt.step()) {
          final String _tmpCategoryId;
          // Checking for NULL first turns a stored NULL into a Java null instead of reading it
          // through getText.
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
          final String _tmpShareLink;
          if (_stmt.isNull(_columnIndexOfShareLink)) {
            _tmpShareLink = null;
          } else {
            _tmpShareLink = _stmt.getText(_columnIndexOfShareLink);
          }
          // The argument order must match the UserCategoryDbo constructor; swapping two of these
          // strings would still compile but would silently swap the values.
          final UserCategoryDbo _item = new UserCategoryDbo(_tmpCategoryId,_tmpIcon,_tmpAlias,_tmpGradientFrom,_tmpGradientTo,_tmpGradientDegree,_tmpName,_tmpShareLink);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed in finally, so the statement is released even when a column lookup or a row
        // mapping throws.
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every column is bound and read as plain text, so no type converters are needed.
    return Collections.emptyList();
  }
}
