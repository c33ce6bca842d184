/*
 * Stores posts in, and reads them from, an SQLite table named Post through Room. Each PostDbo,
 * with its optional recording, user and bulletin parts, is flattened into one 31-column row.
 * insertPosts writes an array through a single insertion adapter inside one write transaction.
 * getPosts reads every row back and rebuilds the nested objects from their prefixed columns. Both
 * methods run as coroutine calls through CoroutinesRoom, sharing the database handle and one
 * Converters instance that turns PostType into an integer and back.
 */
package com.veldevex.bullhorn.data.database.post;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veldevex.bullhorn.data.database.Converters;
import com.veldevex.bullhorn.data.database.post.model.PostBulletinDbo;
import com.veldevex.bullhorn.data.database.post.model.PostDbo;
import com.veldevex.bullhorn.data.database.post.model.PostRecordingDbo;
import com.veldevex.bullhorn.data.database.post.model.PostUserDbo;
import com.veldevex.bullhorn.domain.post.model.PostType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Silences unchecked-cast warnings for the whole class, including the anonymous adapter and
 * Callable classes below.
 */
@SuppressWarnings("unchecked")
public final class PostDao_Impl implements PostDao {
  /**
   * The single database handle behind both the write transaction in insertPosts and the cursor
   * query in getPosts.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused on every insertPosts call, so the INSERT text and its
   * bind layout are fixed for the life of this object.
   */
  private final EntityInsertionAdapter<PostDbo> __insertionAdapterOfPostDbo;

  /**
   * fromPostType is used when writing and toPostType when reading, so the two must agree on the
   * integer for each PostType or a post read back will carry a different type than the one
   * written.
   */
  private final Converters __converters = new Converters();

  /**
   * Receives the database and wires the insertion adapter to it before any insert can run.
   */
  public PostDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPostDbo = new EntityInsertionAdapter<PostDbo>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 31 used in bind below, so adding or
        // moving a column means renumbering every later bind call. Columns prefixed recording,
        // user and bulletin hold the flattened nested objects. Under SQLite's OR REPLACE rule, a
        // row that conflicts with an existing unique key replaces it, so inserting a post that is
        // already stored overwrites it rather than failing.
        return "INSERT OR REPLACE INTO `Post` (`postId`,`title`,`postType`,`startTime`,`endTime`,`scheduledAt`,`published`,`publishedAt`,`hasMeetingRoom`,`description`,`liked`,`shareLink`,`isReminded`,`playbackCompleted`,`playbackOffset`,`playbackTimestamp`,`isProfileLoaded`,`recordingid`,`recordingurl`,`recordingduration`,`userid`,`userbio`,`userfullName`,`userprofilePicture`,`userprofilePictureBig`,`userprofilePictureTiny`,`userusername`,`usershareLink`,`bulletinid`,`bulletinhasVideo`,`bulletinhasTiles`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PostDbo value) {
        if (value.getPostId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPostId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        // The post type has no null branch and is always stored as the converter's integer. This
        // means the converter alone decides what a missing type becomes.
        final int _tmp = __converters.fromPostType(value.getPostType());
        stmt.bindLong(3, _tmp);
        if (value.getStartTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getStartTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getEndTime());
        }
        if (value.getScheduledAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getScheduledAt());
        }
        // Booleans are stored as integers, for example published true binds 1 at index 7 and false
        // binds 0. getPosts reads any nonzero value back as true.
        final int _tmp_1 = value.getPublished() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getPublishedAt() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getPublishedAt());
        }
        final int _tmp_2 = value.getHasMeetingRoom() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getDescription() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDescription());
        }
        final int _tmp_3 = value.getLiked() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        if (value.getShareLink() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getShareLink());
        }
        final int _tmp_4 = value.isReminded() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final int _tmp_5 = value.getPlaybackCompleted() ? 1 : 0;
        stmt.bindLong(14, _tmp_5);
        // Offset and timestamp are primitives with no null case, so these columns are always
        // filled. Offset is read back with getInt, so values beyond int range would not survive a
        // round trip.
        stmt.bindLong(15, value.getPlaybackOffset());
        stmt.bindLong(16, value.getPlaybackTimestamp());
        final int _tmp_6 = value.isProfileLoaded() ? 1 : 0;
        stmt.bindLong(17, _tmp_6);
        // A missing recording writes NULL into all three recording columns, which is exactly the
        // case getPosts turns back into a null recording. A recording that is present always binds
        // its duration, so even one with null id and url reads back as a non-null object.
        final PostRecordingDbo _tmpRecording = value.getRecording();
        if (_tmpRecording != null) {
          if (_tmpRecording.getId() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpRecording.getId());
          }
          if (_tmpRecording.getUrl() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpRecording.getUrl());
          }
          stmt.bindLong(20, _tmpRecording.getDuration());
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
        }
        // A missing user nulls all eight user columns, 21 to 28. A present user with every field
        // null also writes eight NULLs and therefore reads back as null rather than as an empty
        // user.
        final PostUserDbo _tmpUser = value.getUser();
        if (_tmpUser != null) {
          if (_tmpUser.getId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpUser.getId());
          }
          if (_tmpUser.getBio() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmpUser.getBio());
          }
          if (_tmpUser.getFullName() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmpUser.getFullName());
          }
          if (_tmpUser.getProfilePicture() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpUser.getProfilePicture());
          }
          if (_tmpUser.getProfilePictureBig() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpUser.getProfilePictureBig());
          }
          if (_tmpUser.getProfilePictureTiny() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpUser.getProfilePictureTiny());
          }
          if (_tmpUser.getUsername() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpUser.getUsername());
          }
          if (_tmpUser.getShareLink() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpUser.getShareLink());
          }
        } else {
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
        // A present bulletin always binds hasVideo and hasTiles as 1 or 0, so it reads back as
        // non-null even when its id is null. Only a missing bulletin writes three NULLs.
        final PostBulletinDbo _tmpBulletin = value.getBulletin();
        if (_tmpBulletin != null) {
          if (_tmpBulletin.getId() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpBulletin.getId());
          }
          final int _tmp_7 = _tmpBulletin.getHasVideo() ? 1 : 0;
          stmt.bindLong(30, _tmp_7);
          final int _tmp_8 = _tmpBulletin.getHasTiles() ? 1 : 0;
          stmt.bindLong(31, _tmp_8);
        } else {
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
        }
      }
    };
  }

  /**
   * Suspends the caller while CoroutinesRoom runs the insert with the transaction flag set. The
   * whole array is written as one unit.
   */
  @Override
  public Object insertPosts(final PostDbo[] posts, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws partway through the array, setTransactionSuccessful is never
        // reached and endTransaction rolls back. None of the posts in that call are kept. An empty
        // array simply commits an empty transaction.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPostDbo.insert(posts);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value a Unit-returning coroutine call expects. The real result is
          // the side effect on the table.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Loads every row of Post with no filter and no ORDER BY, so the list comes back in whatever
   * order SQLite returns rows. An empty table yields an empty list, not null.
   */
  @Override
  public Object getPosts(final Continuation<? super List<PostDbo>> continuation) {
    final String _sql = "SELECT * FROM Post";
    // The query takes no arguments, hence the count 0. The acquired statement is returned to
    // Room's pool in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Handed to CoroutinesRoom so that cancelling the calling coroutine can be tied to the query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PostDbo>>() {
      @Override
      public List<PostDbo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved once before the row loop, and getColumnIndexOrThrow
          // fails immediately if a column is missing from the result. A schema that drops or
          // renames a column therefore breaks every read, not just one field.
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfScheduledAt = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledAt");
          final int _cursorIndexOfPublished = CursorUtil.getColumnIndexOrThrow(_cursor, "published");
          final int _cursorIndexOfPublishedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "publishedAt");
          final int _cursorIndexOfHasMeetingRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMeetingRoom");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "liked");
          final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
          final int _cursorIndexOfIsReminded = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminded");
          final int _cursorIndexOfPlaybackCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackCompleted");
          final int _cursorIndexOfPlaybackOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackOffset");
          final int _cursorIndexOfPlaybackTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "playbackTimestamp");
          final int _cursorIndexOfIsProfileLoaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isProfileLoaded");
          // The recording, user and bulletin parts all have an id column. The suffixes _1 and _2
          // keep the user and bulletin indexes apart from the recording ones.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingid");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingurl");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingduration");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "userbio");
          final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "userfullName");
          final int _cursorIndexOfProfilePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "userprofilePicture");
          final int _cursorIndexOfProfilePictureBig = CursorUtil.getColumnIndexOrThrow(_cursor, "userprofilePictureBig");
          final int _cursorIndexOfProfilePictureTiny = CursorUtil.getColumnIndexOrThrow(_cursor, "userprofilePictureTiny");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "userusername");
          final int _cursorIndexOfShareLink_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "usershareLink");
          final int _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletinid");
          final int _cursorIndexOfHasVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletinhasVideo");
          final int _cursorIndexOfHasTiles = CursorUtil.getColumnIndexOrThrow(_cursor, "bulletinhasTiles");
          // Pre-sized to the row count so adding one item per row never needs to grow the list.
          final List<PostDbo> _result = new ArrayList<PostDbo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpPostId;
            if (_cursor.isNull(_cursorIndexOfPostId)) {
              _tmpPostId = null;
            } else {
              _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final int _tmp;
            // Read as a plain int with no NULL check and mapped straight back through the same
            // Converters instance used when writing.
            _tmp = _cursor.getInt(_cursorIndexOfPostType);
            final PostType _tmpPostType = __converters.toPostType(_tmp);
            final Long _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            }
            final Long _tmpEndTime;
            if (_cursor.isNull(_cursorIndexOfEndTime)) {
              _tmpEndTime = null;
            } else {
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            }
            final Long _tmpScheduledAt;
            if (_cursor.isNull(_cursorIndexOfScheduledAt)) {
              _tmpScheduledAt = null;
            } else {
              _tmpScheduledAt = _cursor.getLong(_cursorIndexOfScheduledAt);
            }
            final boolean _tmpPublished;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPublished);
            // Any nonzero integer counts as true, so the stored 1 written for true becomes true
            // again and 0 becomes false.
            _tmpPublished = _tmp_1 != 0;
            final Long _tmpPublishedAt;
            if (_cursor.isNull(_cursorIndexOfPublishedAt)) {
              _tmpPublishedAt = null;
            } else {
              _tmpPublishedAt = _cursor.getLong(_cursorIndexOfPublishedAt);
            }
            final boolean _tmpHasMeetingRoom;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHasMeetingRoom);
            _tmpHasMeetingRoom = _tmp_2 != 0;
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final boolean _tmpLiked;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfLiked);
            _tmpLiked = _tmp_3 != 0;
            final String _tmpShareLink;
            if (_cursor.isNull(_cursorIndexOfShareLink)) {
              _tmpShareLink = null;
            } else {
              _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
            }
            final boolean _tmpIsReminded;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsReminded);
            _tmpIsReminded = _tmp_4 != 0;
            final boolean _tmpPlaybackCompleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfPlaybackCompleted);
            _tmpPlaybackCompleted = _tmp_5 != 0;
            final int _tmpPlaybackOffset;
            // Offset comes back as int and timestamp as long, matching the primitive types PostDbo
            // takes. Neither is ever null here.
            _tmpPlaybackOffset = _cursor.getInt(_cursorIndexOfPlaybackOffset);
            final long _tmpPlaybackTimestamp;
            _tmpPlaybackTimestamp = _cursor.getLong(_cursorIndexOfPlaybackTimestamp);
            final boolean _tmpIsProfileLoaded;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsProfileLoaded);
            _tmpIsProfileLoaded = _tmp_6 != 0;
            final PostRecordingDbo _tmpRecording;
            // A recording is rebuilt if at least one of its three columns is non-null, and is left
            // null only when all three are NULL. For example, id NULL, url NULL and duration 120
            // still gives a recording with duration 120.
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfDuration))) {
              final String _tmpId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getString(_cursorIndexOfId);
              }
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final int _tmpDuration;
              // Duration has no NULL branch. Once the recording exists, it always receives an int
              // from the cursor.
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
              _tmpRecording = new PostRecordingDbo(_tmpId,_tmpUrl,_tmpDuration);
            } else {
              _tmpRecording = null;
            }
            final PostUserDbo _tmpUser;
            // The user rule is the same as for the recording, spread over eight columns. One
            // non-null column, such as only the username, is enough to build a user whose other
            // fields are null.
            if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfBio) && _cursor.isNull(_cursorIndexOfFullName) && _cursor.isNull(_cursorIndexOfProfilePicture) && _cursor.isNull(_cursorIndexOfProfilePictureBig) && _cursor.isNull(_cursorIndexOfProfilePictureTiny) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfShareLink_1))) {
              final String _tmpId_1;
              if (_cursor.isNull(_cursorIndexOfId_1)) {
                _tmpId_1 = null;
              } else {
                _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
              }
              final String _tmpBio;
              if (_cursor.isNull(_cursorIndexOfBio)) {
                _tmpBio = null;
              } else {
                _tmpBio = _cursor.getString(_cursorIndexOfBio);
              }
              final String _tmpFullName;
              if (_cursor.isNull(_cursorIndexOfFullName)) {
                _tmpFullName = null;
              } else {
                _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
              }
              final String _tmpProfilePicture;
              if (_cursor.isNull(_cursorIndexOfProfilePicture)) {
                _tmpProfilePicture = null;
              } else {
                _tmpProfilePicture = _cursor.getString(_cursorIndexOfProfilePicture);
              }
              final String _tmpProfilePictureBig;
              if (_cursor.isNull(_cursorIndexOfProfilePictureBig)) {
                _tmpProfilePictureBig = null;
              } else {
                _tmpProfilePictureBig = _cursor.getString(_cursorIndexOfProfilePictureBig);
              }
              final String _tmpProfilePictureTiny;
              if (_cursor.isNull(_cursorIndexOfProfilePictureTiny)) {
                _tmpProfilePictureTiny = null;
              } else {
                _tmpProfilePictureTiny = _cursor.getString(_cursorIndexOfProfilePictureTiny);
              }
              final String _tmpUsername;
              if (_cursor.isNull(_cursorIndexOfUsername)) {
                _tmpUsername = null;
              } else {
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
              }
              final String _tmpShareLink_1;
              if (_cursor.isNull(_cursorIndexOfShareLink_1)) {
                _tmpShareLink_1 = null;
              } else {
                _tmpShareLink_1 = _cursor.getString(_cursorIndexOfShareLink_1);
              }
              _tmpUser = new PostUserDbo(_tmpId_1,_tmpBio,_tmpFullName,_tmpProfilePicture,_tmpProfilePictureBig,_tmpProfilePictureTiny,_tmpUsername,_tmpShareLink_1);
            } else {
              _tmpUser = null;
            }
            final PostBulletinDbo _tmpBulletin;
            // A bulletin is null only when its id and both flag columns are all NULL. Since a
            // stored bulletin always has 0 or 1 in its flags, any bulletin that was written comes
            // back non-null.
            if (! (_cursor.isNull(_cursorIndexOfId_2) && _cursor.isNull(_cursorIndexOfHasVideo) && _cursor.isNull(_cursorIndexOfHasTiles))) {
              final String _tmpId_2;
              if (_cursor.isNull(_cursorIndexOfId_2)) {
                _tmpId_2 = null;
              } else {
                _tmpId_2 = _cursor.getString(_cursorIndexOfId_2);
              }
              final boolean _tmpHasVideo;
              final int _tmp_7;
              _tmp_7 = _cursor.getInt(_cursorIndexOfHasVideo);
              _tmpHasVideo = _tmp_7 != 0;
              final boolean _tmpHasTiles;
              final int _tmp_8;
              _tmp_8 = _cursor.getInt(_cursorIndexOfHasTiles);
              _tmpHasTiles = _tmp_8 != 0;
              _tmpBulletin = new PostBulletinDbo(_tmpId_2,_tmpHasVideo,_tmpHasTiles);
            } else {
              _tmpBulletin = null;
            }
            // The constructor takes its arguments in a different order than the table columns.
            // Recording follows hasMeetingRoom, and user and bulletin follow shareLink, so a
            // change here must follow PostDbo's parameter order, not the INSERT order.
            final PostDbo _item = new PostDbo(_tmpPostId,_tmpTitle,_tmpPostType,_tmpStartTime,_tmpEndTime,_tmpScheduledAt,_tmpPublished,_tmpPublishedAt,_tmpHasMeetingRoom,_tmpRecording,_tmpDescription,_tmpLiked,_tmpShareLink,_tmpUser,_tmpBulletin,_tmpIsReminded,_tmpPlaybackCompleted,_tmpPlaybackOffset,_tmpPlaybackTimestamp,_tmpIsProfileLoaded);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released on every path, including when a
          // column lookup or row mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list, declaring no converters that must be supplied from outside. The
   * Converters used here is created directly as a field of this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
