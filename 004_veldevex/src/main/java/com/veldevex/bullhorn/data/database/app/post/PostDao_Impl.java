/*
 * Converts between PostDbo objects and rows of the SQLite Post table through Room. For writes, an
 * insert adapter binds each PostDbo field to one of 37 positional parameters of an INSERT OR
 * REPLACE statement. The nested picture, recording, bulletin and social-link objects are spread
 * across prefixed columns. getPosts reads every row back by column name and rebuilds the nested
 * objects. Both paths run through DBUtil.performBlocking on the same RoomDatabase: the insert is
 * writable and runs in a transaction, and the query is read-only with no transaction. Both
 * directions share one Converters instance for the enum-typed fields.
 */
package com.veldevex.bullhorn.data.database.app.post;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.veldevex.bullhorn.data.database.Converters;
import com.veldevex.bullhorn.data.database.app.common.model.ProfilePictureDbo;
import com.veldevex.bullhorn.data.database.app.common.model.SocialLinksDbo;
import com.veldevex.bullhorn.data.database.app.post.model.PostBulletinDbo;
import com.veldevex.bullhorn.data.database.app.post.model.PostDbo;
import com.veldevex.bullhorn.data.database.app.post.model.PostRecordingDbo;
import com.veldevex.bullhorn.domain.post.model.PostRecordingStatus;
import com.veldevex.bullhorn.domain.post.model.PostType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PostDao against a single RoomDatabase. Its only state is the database, the insert
 * adapter and the converter, all of which are set once and reused on every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostDao_Impl implements PostDao {
  // Every operation in this class runs against this database through DBUtil.performBlocking.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertPosts call. The column list in
  // createQuery and the parameter numbers in bind must stay in step, because parameter k fills the
  // k-th listed column.
  private final EntityInsertAdapter<PostDbo> __insertAdapterOfPostDbo;

  // Shared by the write path (fromPostType, fromPostRecordingStatus) and the read path
  // (toPostType, toPostRecordingStatus). Each pair must map an enum to an int and back to the same
  // enum, or a stored post reads back with a different type or status.
  private final Converters __converters = new Converters();

  // Stores the database and builds the insert adapter. It does not open a connection or touch the
  // database.
  public PostDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPostDbo = new EntityInsertAdapter<PostDbo>() {
      @NonNull
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE deletes any existing row that conflicts on a uniqueness constraint and
        // writes the new row in its place. So re-inserting a post replaces every column, including
        // turning a column to NULL where the new object has null. There are 37 columns and one
        // placeholder for each.
        return "INSERT OR REPLACE INTO `Post` (`postId`,`title`,`postType`,`startTime`,`endTime`,`scheduledAt`,`published`,`publishedAt`,`hasMeetingRoom`,`description`,`liked`,`shareLink`,`userId`,`isReminded`,`playbackCompleted`,`playbackOffset`,`playbackTimestamp`,`recordingStatus`,`flags`,`hasTranscript`,`isProfileLoaded`,`profile_picturesmall`,`profile_picturemedium`,`profile_picturelarge`,`recordingid`,`recordingurl`,`recordingduration`,`bulletinid`,`bulletinhasVideo`,`bulletinhasTiles`,`social_linksfacebook`,`social_linksinstagram`,`social_linkstwitch`,`social_linkstwitter`,`social_linkswebsite`,`social_linksyoutube`,`social_linkslinkedin`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // SQLite parameters are 1-based, and each index here matches the position of its column in
      // the INSERT column list above.
      @Override
      protected void bind(@NonNull final SQLiteStatement statement, @NonNull final PostDbo entity) {
        // Nullable strings need the explicit null branch because bindText takes a non-null value.
        // A null postId or title is stored as SQL NULL.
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
        // postType has no null branch, so the converter's int is always written. getPosts reads
        // this column back with no NULL check either.
        final int _tmp = __converters.fromPostType(entity.getPostType());
        statement.bindLong(3, _tmp);
        if (entity.getStartTime() == null) {
          statement.bindNull(4);
        } else {
          // startTime, endTime, scheduledAt and the other nullable Long fields are unboxed only
          // after the null check has passed.
          statement.bindLong(4, entity.getStartTime());
        }
        if (entity.getEndTime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getEndTime());
        }
        if (entity.getScheduledAt() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getScheduledAt());
        }
        // Nullable Booleans are stored as three states: null becomes NULL, true becomes 1 and
        // false becomes 0. getPosts reverses this, so NULL gives null and any nonzero value gives
        // true.
        final Integer _tmp_1 = entity.getPublished() == null ? null : (entity.getPublished() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (entity.getPublishedAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getPublishedAt());
        }
        // hasMeetingRoom is a primitive boolean here, so the column always gets 0 or 1 and never
        // NULL.
        final int _tmp_2 = entity.getHasMeetingRoom() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        if (entity.getDescription() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getDescription());
        }
        final Integer _tmp_3 = entity.getLiked() == null ? null : (entity.getLiked() ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_3);
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getShareLink());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getUserId());
        }
        final Integer _tmp_4 = entity.isReminded() == null ? null : (entity.isReminded() ? 1 : 0);
        if (_tmp_4 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_4);
        }
        final Integer _tmp_5 = entity.getPlaybackCompleted() == null ? null : (entity.getPlaybackCompleted() ? 1 : 0);
        if (_tmp_5 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_5);
        }
        if (entity.getPlaybackOffset() == null) {
          statement.bindNull(16);
        } else {
          statement.bindLong(16, entity.getPlaybackOffset());
        }
        if (entity.getPlaybackTimestamp() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getPlaybackTimestamp());
        }
        // The recording status goes through the converter like postType and is always bound as an
        // integer.
        final int _tmp_6 = __converters.fromPostRecordingStatus(entity.getRecordingStatus());
        statement.bindLong(18, _tmp_6);
        if (entity.getFlags() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getFlags());
        }
        // hasTranscript and isProfileLoaded use the same three-state Boolean encoding as published
        // and liked.
        final Integer _tmp_7 = entity.getHasTranscript() == null ? null : (entity.getHasTranscript() ? 1 : 0);
        if (_tmp_7 == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, _tmp_7);
        }
        final Integer _tmp_8 = entity.isProfileLoaded() == null ? null : (entity.isProfileLoaded() ? 1 : 0);
        if (_tmp_8 == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, _tmp_8);
        }
        // The profile picture is flattened into parameters 22 to 24. Each size that is null
        // becomes NULL on its own.
        final ProfilePictureDbo _tmpPicture = entity.getPicture();
        if (_tmpPicture != null) {
          if (_tmpPicture.getSmall() == null) {
            statement.bindNull(22);
          } else {
            statement.bindText(22, _tmpPicture.getSmall());
          }
          if (_tmpPicture.getMedium() == null) {
            statement.bindNull(23);
          } else {
            statement.bindText(23, _tmpPicture.getMedium());
          }
          if (_tmpPicture.getLarge() == null) {
            statement.bindNull(24);
          } else {
            statement.bindText(24, _tmpPicture.getLarge());
          }
        } else {
          // A missing picture writes three NULLs. getPosts treats that all-NULL pattern as no
          // picture, so a picture whose three sizes are all null also reads back as a null
          // picture.
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
        }
        // The recording fills parameters 25 to 27.
        final PostRecordingDbo _tmpRecording = entity.getRecording();
        if (_tmpRecording != null) {
          if (_tmpRecording.getId() == null) {
            statement.bindNull(25);
          } else {
            statement.bindText(25, _tmpRecording.getId());
          }
          if (_tmpRecording.getUrl() == null) {
            statement.bindNull(26);
          } else {
            statement.bindText(26, _tmpRecording.getUrl());
          }
          // Duration is always bound when a recording is present. Because that column is then
          // never NULL, a present recording always reads back as a non-null object, even when its
          // id and url are null.
          statement.bindLong(27, _tmpRecording.getDuration());
        } else {
          // A missing recording writes NULL into all three recording columns, including duration.
          statement.bindNull(25);
          statement.bindNull(26);
          statement.bindNull(27);
        }
        // The bulletin fills parameters 28 to 30.
        final PostBulletinDbo _tmpBulletin = entity.getBulletin();
        if (_tmpBulletin != null) {
          if (_tmpBulletin.getId() == null) {
            statement.bindNull(28);
          } else {
            statement.bindText(28, _tmpBulletin.getId());
          }
          // hasVideo and hasTiles are primitive booleans bound as 0 or 1. A present bulletin
          // therefore never leaves all three of its columns NULL, and it reads back as an object.
          final int _tmp_9 = _tmpBulletin.getHasVideo() ? 1 : 0;
          statement.bindLong(29, _tmp_9);
          final int _tmp_10 = _tmpBulletin.getHasTiles() ? 1 : 0;
          statement.bindLong(30, _tmp_10);
        } else {
          statement.bindNull(28);
          statement.bindNull(29);
          statement.bindNull(30);
        }
        // The social links fill the last seven parameters, 31 to 37. Each network is bound
        // separately, so a link that is null is stored as NULL.
        final SocialLinksDbo _tmpSocialLinks = entity.getSocialLinks();
        if (_tmpSocialLinks != null) {
          if (_tmpSocialLinks.getFacebook() == null) {
            statement.bindNull(31);
          } else {
            statement.bindText(31, _tmpSocialLinks.getFacebook());
          }
          if (_tmpSocialLinks.getInstagram() == null) {
            statement.bindNull(32);
          } else {
            statement.bindText(32, _tmpSocialLinks.getInstagram());
          }
          if (_tmpSocialLinks.getTwitch() == null) {
            statement.bindNull(33);
          } else {
            statement.bindText(33, _tmpSocialLinks.getTwitch());
          }
          if (_tmpSocialLinks.getTwitter() == null) {
            statement.bindNull(34);
          } else {
            statement.bindText(34, _tmpSocialLinks.getTwitter());
          }
          if (_tmpSocialLinks.getWebsite() == null) {
            statement.bindNull(35);
          } else {
            statement.bindText(35, _tmpSocialLinks.getWebsite());
          }
          if (_tmpSocialLinks.getYoutube() == null) {
            statement.bindNull(36);
          } else {
            statement.bindText(36, _tmpSocialLinks.getYoutube());
          }
          if (_tmpSocialLinks.getLinkedin() == null) {
            statement.bindNull(37);
          } else {
            statement.bindText(37, _tmpSocialLinks.getLinkedin());
          }
        } else {
          // A missing SocialLinksDbo writes NULL into all seven columns. An object whose seven
          // links are all null produces the same row, and both read back as null.
          statement.bindNull(31);
          statement.bindNull(32);
          statement.bindNull(33);
          statement.bindNull(34);
          statement.bindNull(35);
          statement.bindNull(36);
          statement.bindNull(37);
        }
      }
    };
  }

  // A null array throws NullPointerException before any database work starts. A non-null array is
  // written in one writable transaction, so the posts are committed together or, on failure, none
  // of them is. An empty array writes no rows.
  @Override
  public void insertPosts(final PostDbo... posts) {
    if (posts == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // The adapter runs its INSERT OR REPLACE once per post on the connection that
      // performBlocking supplies. Each run uses bind to fill the parameters.
      __insertAdapterOfPostDbo.insert(_connection, posts);
      // The block must return a value, and this method is void, so the block returns null.
      return null;
    });
  }

  // Runs SELECT * on a read-only connection with no transaction. The query has no ORDER BY, so the
  // list follows the order SQLite returns rows in. An empty table gives an empty list rather than
  // null.
  @Override
  public List<PostDbo> getPosts() {
    final String _sql = "SELECT * FROM Post";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      // The statement is prepared once, and the finally block below closes it on both success and
      // failure.
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Each column index is resolved by name once, before any row is read. So the column order
        // of SELECT * does not matter, but a column missing from the table makes
        // getColumnIndexOrThrow throw before the first row is read.
        final int _columnIndexOfPostId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postId");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfPostType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "postType");
        final int _columnIndexOfStartTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTime");
        final int _columnIndexOfEndTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endTime");
        final int _columnIndexOfScheduledAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "scheduledAt");
        final int _columnIndexOfPublished = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "published");
        final int _columnIndexOfPublishedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "publishedAt");
        final int _columnIndexOfHasMeetingRoom = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasMeetingRoom");
        final int _columnIndexOfDescription = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "description");
        final int _columnIndexOfLiked = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "liked");
        final int _columnIndexOfShareLink = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "shareLink");
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
        final int _columnIndexOfIsReminded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isReminded");
        final int _columnIndexOfPlaybackCompleted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playbackCompleted");
        final int _columnIndexOfPlaybackOffset = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playbackOffset");
        final int _columnIndexOfPlaybackTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "playbackTimestamp");
        final int _columnIndexOfRecordingStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordingStatus");
        final int _columnIndexOfFlags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "flags");
        final int _columnIndexOfHasTranscript = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "hasTranscript");
        final int _columnIndexOfIsProfileLoaded = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isProfileLoaded");
        final int _columnIndexOfSmall = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profile_picturesmall");
        final int _columnIndexOfMedium = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profile_picturemedium");
        final int _columnIndexOfLarge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profile_picturelarge");
        // _columnIndexOfId, _columnIndexOfUrl and _columnIndexOfDuration point at the recording
        // columns.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordingid");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordingurl");
        final int _columnIndexOfDuration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "recordingduration");
        // _columnIndexOfId_1 points at bulletinid and must not be confused with _columnIndexOfId,
        // which points at recordingid. Using one for the other would swap the recording id and the
        // bulletin id.
        final int _columnIndexOfId_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bulletinid");
        final int _columnIndexOfHasVideo = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bulletinhasVideo");
        final int _columnIndexOfHasTiles = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bulletinhasTiles");
        final int _columnIndexOfFacebook = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linksfacebook");
        final int _columnIndexOfInstagram = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linksinstagram");
        final int _columnIndexOfTwitch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linkstwitch");
        final int _columnIndexOfTwitter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linkstwitter");
        final int _columnIndexOfWebsite = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linkswebsite");
        final int _columnIndexOfYoutube = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linksyoutube");
        final int _columnIndexOfLinkedin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linkslinkedin");
        final List<PostDbo> _result = new ArrayList<PostDbo>();
        // step moves to the next row and returns false once every row has been read. Each pass
        // builds one PostDbo.
        while (_stmt.step()) {
          final String _tmpPostId;
          // Every nullable column is checked with isNull before it is read, so a NULL maps to a
          // Java null instead of a default value.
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
          // postType is read without a NULL check and narrowed from long to int before the
          // converter turns it into a PostType.
          final int _tmp = (int) (_stmt.getLong(_columnIndexOfPostType));
          final PostType _tmpPostType = __converters.toPostType(_tmp);
          final Long _tmpStartTime;
          if (_stmt.isNull(_columnIndexOfStartTime)) {
            _tmpStartTime = null;
          } else {
            _tmpStartTime = _stmt.getLong(_columnIndexOfStartTime);
          }
          final Long _tmpEndTime;
          if (_stmt.isNull(_columnIndexOfEndTime)) {
            _tmpEndTime = null;
          } else {
            _tmpEndTime = _stmt.getLong(_columnIndexOfEndTime);
          }
          final Long _tmpScheduledAt;
          if (_stmt.isNull(_columnIndexOfScheduledAt)) {
            _tmpScheduledAt = null;
          } else {
            _tmpScheduledAt = _stmt.getLong(_columnIndexOfScheduledAt);
          }
          final Integer _tmp_1;
          if (_stmt.isNull(_columnIndexOfPublished)) {
            _tmp_1 = null;
          } else {
            // The stored 0, 1 or NULL is first read as a nullable Integer. The next line turns it
            // into a Boolean: for example, 1 gives true, 0 gives false and NULL gives null.
            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfPublished));
          }
          final Boolean _tmpPublished;
          _tmpPublished = _tmp_1 == null ? null : _tmp_1 != 0;
          final Long _tmpPublishedAt;
          if (_stmt.isNull(_columnIndexOfPublishedAt)) {
            _tmpPublishedAt = null;
          } else {
            _tmpPublishedAt = _stmt.getLong(_columnIndexOfPublishedAt);
          }
          final boolean _tmpHasMeetingRoom;
          // hasMeetingRoom is read with no NULL check because the insert always writes 0 or 1.
          final int _tmp_2 = (int) (_stmt.getLong(_columnIndexOfHasMeetingRoom));
          _tmpHasMeetingRoom = _tmp_2 != 0;
          final String _tmpDescription;
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null;
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription);
          }
          final Integer _tmp_3;
          if (_stmt.isNull(_columnIndexOfLiked)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = (int) (_stmt.getLong(_columnIndexOfLiked));
          }
          final Boolean _tmpLiked;
          _tmpLiked = _tmp_3 == null ? null : _tmp_3 != 0;
          final String _tmpShareLink;
          if (_stmt.isNull(_columnIndexOfShareLink)) {
            _tmpShareLink = null;
          } else {
            _tmpShareLink = _stmt.getText(_columnIndexOfShareLink);
          }
          final String _tmpUserId;
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_columnIndexOfUserId);
          }
          final Integer _tmp_4;
          if (_stmt.isNull(_columnIndexOfIsReminded)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = (int) (_stmt.getLong(_columnIndexOfIsReminded));
          }
          final Boolean _tmpIsReminded;
          _tmpIsReminded = _tmp_4 == null ? null : _tmp_4 != 0;
          final Integer _tmp_5;
          if (_stmt.isNull(_columnIndexOfPlaybackCompleted)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = (int) (_stmt.getLong(_columnIndexOfPlaybackCompleted));
          }
          final Boolean _tmpPlaybackCompleted;
          _tmpPlaybackCompleted = _tmp_5 == null ? null : _tmp_5 != 0;
          final Integer _tmpPlaybackOffset;
          if (_stmt.isNull(_columnIndexOfPlaybackOffset)) {
            _tmpPlaybackOffset = null;
          } else {
            // The playback offset is stored as a 64-bit integer and narrowed with an int cast,
            // which keeps only the low 32 bits. For example, a stored 4294967297 reads back as 1.
            _tmpPlaybackOffset = (int) (_stmt.getLong(_columnIndexOfPlaybackOffset));
          }
          final Long _tmpPlaybackTimestamp;
          if (_stmt.isNull(_columnIndexOfPlaybackTimestamp)) {
            _tmpPlaybackTimestamp = null;
          } else {
            _tmpPlaybackTimestamp = _stmt.getLong(_columnIndexOfPlaybackTimestamp);
          }
          // The recording status uses the same read, narrow and convert steps as postType, also
          // with no NULL check.
          final int _tmp_6 = (int) (_stmt.getLong(_columnIndexOfRecordingStatus));
          final PostRecordingStatus _tmpRecordingStatus = __converters.toPostRecordingStatus(_tmp_6);
          final Integer _tmpFlags;
          if (_stmt.isNull(_columnIndexOfFlags)) {
            _tmpFlags = null;
          } else {
            // flags is narrowed to int in the same way as playbackOffset.
            _tmpFlags = (int) (_stmt.getLong(_columnIndexOfFlags));
          }
          final Integer _tmp_7;
          if (_stmt.isNull(_columnIndexOfHasTranscript)) {
            _tmp_7 = null;
          } else {
            _tmp_7 = (int) (_stmt.getLong(_columnIndexOfHasTranscript));
          }
          final Boolean _tmpHasTranscript;
          _tmpHasTranscript = _tmp_7 == null ? null : _tmp_7 != 0;
          final Integer _tmp_8;
          if (_stmt.isNull(_columnIndexOfIsProfileLoaded)) {
            _tmp_8 = null;
          } else {
            _tmp_8 = (int) (_stmt.getLong(_columnIndexOfIsProfileLoaded));
          }
          final Boolean _tmpIsProfileLoaded;
          _tmpIsProfileLoaded = _tmp_8 == null ? null : _tmp_8 != 0;
          final ProfilePictureDbo _tmpPicture;
          // The picture is null only when all three size columns are NULL. If any one size is
          // present, an object is built with the other sizes null: small NULL, medium "m" and
          // large NULL give ProfilePictureDbo(null, "m", null).
          if (_stmt.isNull(_columnIndexOfSmall) && _stmt.isNull(_columnIndexOfMedium) && _stmt.isNull(_columnIndexOfLarge)) {
            _tmpPicture = null;
          } else {
            final String _tmpSmall;
            if (_stmt.isNull(_columnIndexOfSmall)) {
              _tmpSmall = null;
            } else {
              _tmpSmall = _stmt.getText(_columnIndexOfSmall);
            }
            final String _tmpMedium;
            if (_stmt.isNull(_columnIndexOfMedium)) {
              _tmpMedium = null;
            } else {
              _tmpMedium = _stmt.getText(_columnIndexOfMedium);
            }
            final String _tmpLarge;
            if (_stmt.isNull(_columnIndexOfLarge)) {
              _tmpLarge = null;
            } else {
              _tmpLarge = _stmt.getText(_columnIndexOfLarge);
            }
            _tmpPicture = new ProfilePictureDbo(_tmpSmall,_tmpMedium,_tmpLarge);
          }
          final PostRecordingDbo _tmpRecording;
          // The recording uses the same all-NULL rule over its id, url and duration columns.
          if (_stmt.isNull(_columnIndexOfId) && _stmt.isNull(_columnIndexOfUrl) && _stmt.isNull(_columnIndexOfDuration)) {
            _tmpRecording = null;
          } else {
            final String _tmpId;
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _stmt.getText(_columnIndexOfId);
            }
            final String _tmpUrl;
            if (_stmt.isNull(_columnIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _stmt.getText(_columnIndexOfUrl);
            }
            final int _tmpDuration;
            // Duration has no NULL check of its own. Its value comes straight from getLong, cast
            // to int, because the insert always writes it when a recording exists.
            _tmpDuration = (int) (_stmt.getLong(_columnIndexOfDuration));
            _tmpRecording = new PostRecordingDbo(_tmpId,_tmpUrl,_tmpDuration);
          }
          final PostBulletinDbo _tmpBulletin;
          // The bulletin is null only when bulletinid, bulletinhasVideo and bulletinhasTiles are
          // all NULL.
          if (_stmt.isNull(_columnIndexOfId_1) && _stmt.isNull(_columnIndexOfHasVideo) && _stmt.isNull(_columnIndexOfHasTiles)) {
            _tmpBulletin = null;
          } else {
            final String _tmpId_1;
            if (_stmt.isNull(_columnIndexOfId_1)) {
              _tmpId_1 = null;
            } else {
              _tmpId_1 = _stmt.getText(_columnIndexOfId_1);
            }
            final boolean _tmpHasVideo;
            // hasVideo and hasTiles are decoded as nonzero means true, matching the 0 or 1 written
            // by bind.
            final int _tmp_9 = (int) (_stmt.getLong(_columnIndexOfHasVideo));
            _tmpHasVideo = _tmp_9 != 0;
            final boolean _tmpHasTiles;
            final int _tmp_10 = (int) (_stmt.getLong(_columnIndexOfHasTiles));
            _tmpHasTiles = _tmp_10 != 0;
            _tmpBulletin = new PostBulletinDbo(_tmpId_1,_tmpHasVideo,_tmpHasTiles);
          }
          final SocialLinksDbo _tmpSocialLinks;
          // The social links are null only when all seven link columns are NULL. A single stored
          // link is enough to build the object, with every other link null.
          if (_stmt.isNull(_columnIndexOfFacebook) && _stmt.isNull(_columnIndexOfInstagram) && _stmt.isNull(_columnIndexOfTwitch) && _stmt.isNull(_columnIndexOfTwitter) && _stmt.isNull(_columnIndexOfWebsite) && _stmt.isNull(_columnIndexOfYoutube) && _stmt.isNull(_columnIndexOfLinkedin)) {
            _tmpSocialLinks = null;
          } else {
            final String _tmpFacebook;
            if (_stmt.isNull(_columnIndexOfFacebook)) {
              _tmpFacebook = null;
            } else {
              _tmpFacebook = _stmt.getText(_columnIndexOfFacebook);
            }
            final String _tmpInstagram;
            if (_stmt.isNull(_columnIndexOfInstagram)) {
              _tmpInstagram = null;
            } else {
              _tmpInstagram = _stmt.getText(_columnIndexOfInstagram);
            }
            final String _tmpTwitch;
            if (_stmt.isNull(_columnIndexOfTwitch)) {
              _tmpTwitch = null;
            } else {
              _tmpTwitch = _stmt.getText(_columnIndexOfTwitch);
            }
            final String _tmpTwitter;
            if (_stmt.isNull(_columnIndexOfTwitter)) {
              _tmpTwitter = null;
            } else {
              _tmpTwitter = _stmt.getText(_columnIndexOfTwitter);
            }
            final String _tmpWebsite;
            if (_stmt.isNull(_columnIndexOfWebsite)) {
              _tmpWebsite = null;
            } else {
              _tmpWebsite = _stmt.getText(_columnIndexOfWebsite);
            }
            final String _tmpYoutube;
            if (_stmt.isNull(_columnIndexOfYoutube)) {
              _tmpYoutube = null;
            } else {
              _tmpYoutube = _stmt.getText(_columnIndexOfYoutube);
            }
            final String _tmpLinkedin;
            if (_stmt.isNull(_columnIndexOfLinkedin)) {
              _tmpLinkedin = null;
            } else {
              _tmpLinkedin = _stmt.getText(_columnIndexOfLinkedin);
            }
            _tmpSocialLinks = new SocialLinksDbo(_tmpFacebook,_tmpInstagram,_tmpTwitch,_tmpTwitter,_tmpWebsite,_tmpYoutube,_tmpLinkedin);
          }
          // The PostDbo constructor takes its arguments in an order different from the column
          // order: the picture is fourth, the recording eleventh and the bulletin sixteenth. Since
          // the arguments are positional, any change to the constructor must be mirrored here.
          final PostDbo _item = new PostDbo(_tmpPostId,_tmpTitle,_tmpPostType,_tmpPicture,_tmpStartTime,_tmpEndTime,_tmpScheduledAt,_tmpPublished,_tmpPublishedAt,_tmpHasMeetingRoom,_tmpRecording,_tmpDescription,_tmpLiked,_tmpShareLink,_tmpUserId,_tmpBulletin,_tmpIsReminded,_tmpPlaybackCompleted,_tmpPlaybackOffset,_tmpPlaybackTimestamp,_tmpRecordingStatus,_tmpFlags,_tmpHasTranscript,_tmpSocialLinks,_tmpIsProfileLoaded);
          _result.add(_item);
        }
        // The list is returned from inside the try block, and the finally block still closes the
        // statement afterwards.
        return _result;
      } finally {
        // Closing the statement releases it whether the rows were read successfully or an
        // exception was thrown partway through.
        _stmt.close();
      }
    });
  }

  // Returns an empty list: the Converters used by this DAO is created directly in a field, so the
  // database has no converter instance to supply.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
