/*
 * Stores and loads users, their categories and the links between them through Room on a SQLite
 * database. The three insert adapters are built once in the constructor and reused. Each insert
 * method runs its adapter inside a write transaction. getUsers reads the User table in two passes
 * over one statement. The first pass gathers the distinct user ids. Next, a join query over
 * UserCategoryRef and UserCategory fills one category list per id. The second pass builds each
 * UserDbo and attaches the list that belongs to its user id.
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

import com.veldevex.bullhorn.data.database.Converters;
import com.veldevex.bullhorn.data.database.app.common.model.ProfilePictureDbo;
import com.veldevex.bullhorn.data.database.app.common.model.SocialLinksDbo;
import com.veldevex.bullhorn.data.database.app.user.model.PlainUserDbo;
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryDbo;
import com.veldevex.bullhorn.data.database.app.user.model.UserCategoryRefDbo;
import com.veldevex.bullhorn.data.database.app.user.model.UserDbo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * The data-access methods declared by UserDao are implemented against the RoomDatabase passed to
 * the constructor; all reads and writes go through DBUtil.performBlocking, so each public method
 * blocks the caller until its work finishes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl extends UserDao {
  // Database handle shared by every method; performBlocking takes its connection from here.
  private final RoomDatabase __db;

  // Instance made here and used in both directions for networkChannelIds: list to text when
  // binding, text to list when reading.
  private final Converters __converters = new Converters();

  // Insert adapters hold a fixed SQL string and a bind routine; each one is reused for every
  // insert call on this DAO.
  private final EntityInsertAdapter<PlainUserDbo> __insertAdapterOfPlainUserDbo;

  private final EntityInsertAdapter<UserCategoryDbo> __insertAdapterOfUserCategoryDbo;

  private final EntityInsertAdapter<UserCategoryRefDbo> __insertAdapterOfUserCategoryRefDbo;

  // Builds the three adapters up front, so the insert methods only supply a connection and the
  // entities.
  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Writes one User row per PlainUserDbo, with the embedded picture and social-links objects
    // flattened into prefixed columns.
    this.__insertAdapterOfPlainUserDbo = new EntityInsertAdapter<PlainUserDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE means a row whose primary key already exists is replaced as a whole
        // rather than failing. The 25 columns listed here must stay in the same order as the bind
        // positions below; moving a column in one place without the other writes values into the
        // wrong columns.
        return "INSERT OR REPLACE INTO `User` (`userId`,`bio`,`fullName`,`username`,`shareLink`,`website`,`ratingCount`,`ratingValue`,`isFollowed`,`hasActiveLive`,`newEpisodesCount`,`notificationsEnabled`,`autoDownload`,`networkChannelIds`,`isProfileLoaded`,`profile_picturesmall`,`profile_picturemedium`,`profile_picturelarge`,`social_linksfacebook`,`social_linksinstagram`,`social_linkstwitch`,`social_linkstwitter`,`social_linkswebsite`,`social_linksyoutube`,`social_linkslinkedin`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      @SuppressWarnings("deprecation")
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PlainUserDbo entity) {
        // Every nullable value gets the same treatment: null binds SQL NULL at its position,
        // otherwise the typed value is bound. Positions 1 to 15 are the plain fields, 16 to 18 the
        // picture and 19 to 25 the social links.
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
        if (entity.getUsername() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getUsername());
        }
        if (entity.getShareLink() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getShareLink());
        }
        if (entity.getWebsite() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getWebsite());
        }
        // The Integer is bound as a long; reading it back narrows it to int again.
        if (entity.getRatingCount() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getRatingCount());
        }
        // Float is widened to double for binding, and getUsers casts it back to float, so the
        // stored value round-trips to the same float.
        if (entity.getRatingValue() == null) {
          statement.bindNull(8);
        } else {
          statement.bindDouble(8, entity.getRatingValue());
        }
        // Booleans are stored as 1 or 0, and a null Boolean as NULL, so the three states stay
        // distinct in the column.
        final Integer _tmp = entity.isFollowed() == null ? null : (entity.isFollowed() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, _tmp);
        }
        final Integer _tmp_1 = entity.getHasActiveLive() == null ? null : (entity.getHasActiveLive() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp_1);
        }
        if (entity.getNewEpisodesCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getNewEpisodesCount());
        }
        final Integer _tmp_2 = entity.getNotificationsEnabled() == null ? null : (entity.getNotificationsEnabled() ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_2);
        }
        final Integer _tmp_3 = entity.getAutoDownload() == null ? null : (entity.getAutoDownload() ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_3);
        }
        // The channel id list is turned into one text value by the converter; a null result from
        // the converter is stored as NULL.
        final String _tmp_4 = __converters.fromListInt(entity.getNetworkChannelIds());
        if (_tmp_4 == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, _tmp_4);
        }
        final Integer _tmp_5 = entity.isProfileLoaded() == null ? null : (entity.isProfileLoaded() ? 1 : 0);
        if (_tmp_5 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_5);
        }
        // An embedded picture maps to three columns; its fields are read once from the local copy.
        final ProfilePictureDbo _tmppicture = entity.getPicture();
        if (_tmppicture != null) {
          if (_tmppicture.getSmall() == null) {
            statement.bindNull(16);
          } else {
            statement.bindText(16, _tmppicture.getSmall());
          }
          if (_tmppicture.getMedium() == null) {
            statement.bindNull(17);
          } else {
            statement.bindText(17, _tmppicture.getMedium());
          }
          if (_tmppicture.getLarge() == null) {
            statement.bindNull(18);
          } else {
            statement.bindText(18, _tmppicture.getLarge());
          }
        } else {
          // A missing picture writes NULL into all three picture columns, which getUsers reads
          // back as a null picture.
          statement.bindNull(16);
          statement.bindNull(17);
          statement.bindNull(18);
        }
        // The social links work like the picture, spread over seven columns, 19 to 25.
        final SocialLinksDbo _tmpsocialLinks = entity.getSocialLinks();
        if (_tmpsocialLinks != null) {
          if (_tmpsocialLinks.getFacebook() == null) {
            statement.bindNull(19);
          } else {
            statement.bindText(19, _tmpsocialLinks.getFacebook());
          }
          if (_tmpsocialLinks.getInstagram() == null) {
            statement.bindNull(20);
          } else {
            statement.bindText(20, _tmpsocialLinks.getInstagram());
          }
          if (_tmpsocialLinks.getTwitch() == null) {
            statement.bindNull(21);
          } else {
            statement.bindText(21, _tmpsocialLinks.getTwitch());
          }
          if (_tmpsocialLinks.getTwitter() == null) {
            statement.bindNull(22);
          } else {
            statement.bindText(22, _tmpsocialLinks.getTwitter());
          }
          if (_tmpsocialLinks.getWebsite() == null) {
            statement.bindNull(23);
          } else {
            statement.bindText(23, _tmpsocialLinks.getWebsite());
          }
          if (_tmpsocialLinks.getYoutube() == null) {
            statement.bindNull(24);
          } else {
            statement.bindText(24, _tmpsocialLinks.getYoutube());
          }
          if (_tmpsocialLinks.getLinkedin() == null) {
            statement.bindNull(25);
          } else {
            statement.bindText(25, _tmpsocialLinks.getLinkedin());
          }
        } else {
          // With no social links object, all seven columns are NULL, the same shape getUsers
          // treats as "no social links".
          statement.bindNull(19);
          statement.bindNull(20);
          statement.bindNull(21);
          statement.bindNull(22);
          statement.bindNull(23);
          statement.bindNull(24);
          statement.bindNull(25);
        }
      }
    };
    // Writes UserCategory rows; all eight columns are text and bound by position 1 to 8 in the
    // order listed in the query.
    this.__insertAdapterOfUserCategoryDbo = new EntityInsertAdapter<UserCategoryDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // Re-inserting a category with an existing key replaces the whole stored row.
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
    // Writes rows of the link table that ties a user id to a category id.
    this.__insertAdapterOfUserCategoryRefDbo = new EntityInsertAdapter<UserCategoryRefDbo>() {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL, while any other id is stored as given, so with
        // INSERT OR REPLACE an id of 5 overwrites the row keyed 5.
        return "INSERT OR REPLACE INTO `UserCategoryRef` (`id`,`userId`,`categoryId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final UserCategoryRefDbo entity) {
        // The id is a primitive long and is always bound; the 0 case is handled by nullif in the
        // SQL.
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

  // Inserts or replaces all given rows inside one write transaction, so the whole batch commits
  // together or not at all.
  @Override
  public void insertPlainUsers(final PlainUserDbo... plainUsers) {
    if (plainUsers == null) throw new NullPointerException();
    // Arguments to performBlocking are: not read-only, and run in a transaction.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPlainUserDbo.insert(_connection, plainUsers);
      return null;
    });
  }

  // Same pattern as insertPlainUsers, for the UserCategory table.
  @Override
  public void insertCategories(final UserCategoryDbo... categories) {
    if (categories == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfUserCategoryDbo.insert(_connection, categories);
      return null;
    });
  }

  // Same pattern again, for the link table; a null array throws before any database work starts.
  @Override
  public void insertUserCategoryRefs(final UserCategoryRefDbo... refs) {
    if (refs == null) throw new NullPointerException();
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfUserCategoryRefDbo.insert(_connection, refs);
      return null;
    });
  }

  // Runs the inherited UserDao implementation of insertUsers inside one write transaction rather
  // than adding logic of its own.
  @Override
  public void insertUsers(final UserDbo... users) {
    // The lambda returns Unit because the inherited method is called for its effect only.
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      UserDao_Impl.super.insertUsers(users);
      return Unit.INSTANCE;
    });
  }

  // Returns every stored user with its list of categories, all read in one read-only transaction
  // so both queries see the same data.
  @Override
  public List<UserDbo> getUsers() {
    // SELECT * means columns are looked up by name below instead of assuming positions.
    final String _sql = "SELECT * FROM User";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Each lookup throws if the column is absent from the result, so a schema without any of
        // these columns fails here before any row is read.
        final int _columnIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "userId");
        final int _columnIndexOfBio = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bio");
        final int _columnIndexOfFullName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "fullName");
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
        final int _columnIndexOfSmall = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profile_picturesmall");
        final int _columnIndexOfMedium = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profile_picturemedium");
        final int _columnIndexOfLarge = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "profile_picturelarge");
        final int _columnIndexOfFacebook = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linksfacebook");
        final int _columnIndexOfInstagram = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linksinstagram");
        final int _columnIndexOfTwitch = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linkstwitch");
        final int _columnIndexOfTwitter = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linkstwitter");
        final int _columnIndexOfWebsite_1 = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linkswebsite");
        final int _columnIndexOfYoutube = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linksyoutube");
        final int _columnIndexOfLinkedin = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "social_linkslinkedin");
        // Maps each user id to the list its categories will be added to; filled with empty lists
        // in the first pass and populated by the relation fetch.
        final ArrayMap<String, ArrayList<UserCategoryDbo>> _collectionCategories = new ArrayMap<String, ArrayList<UserCategoryDbo>>();
        // First pass: only collects keys. A user id seen twice still gets a single list, and rows
        // with a NULL user id are skipped.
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
        // Rewinds the statement so the second pass reads the same rows from the start.
        _stmt.reset();
        // Fills the lists in _collectionCategories in place using a join query on the same
        // connection; it must run before the second pass, which reads those lists.
        __fetchRelationshipUserCategoryDboAscomVeldevexBullhornDataDatabaseAppUserModelUserCategoryDbo(_connection, _collectionCategories);
        // Second pass: one UserDbo per row, in the order the query returned them.
        final List<UserDbo> _result = new ArrayList<UserDbo>();
        while (_stmt.step()) {
          final PlainUserDbo _plainUserDbo;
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
          final String _tmpUsername_1;
          if (_stmt.isNull(_columnIndexOfUsername)) {
            _tmpUsername_1 = null;
          } else {
            _tmpUsername_1 = _stmt.getText(_columnIndexOfUsername);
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
            // Stored as a 64-bit integer and narrowed to int here.
            _tmpRatingCount = (int) (_stmt.getLong(_columnIndexOfRatingCount));
          }
          final Float _tmpRatingValue;
          if (_stmt.isNull(_columnIndexOfRatingValue)) {
            _tmpRatingValue = null;
          } else {
            // Read as double and narrowed to float, matching the Float the insert adapter bound.
            _tmpRatingValue = (float) (_stmt.getDouble(_columnIndexOfRatingValue));
          }
          final Boolean _tmpIsFollowed;
          final Integer _tmp;
          if (_stmt.isNull(_columnIndexOfIsFollowed)) {
            _tmp = null;
          } else {
            _tmp = (int) (_stmt.getLong(_columnIndexOfIsFollowed));
          }
          // Any non-zero value counts as true, so a stored 1 or 2 both read back as true, 0 as
          // false and NULL as null.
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
          final String _tmp_4;
          if (_stmt.isNull(_columnIndexOfNetworkChannelIds)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfNetworkChannelIds);
          }
          // Text is turned back into a list by the converter; a NULL column passes null into it.
          final List<String> _tmpNetworkChannelIds = __converters.toListString(_tmp_4);
          final Boolean _tmpIsProfileLoaded;
          final Integer _tmp_5;
          if (_stmt.isNull(_columnIndexOfIsProfileLoaded)) {
            _tmp_5 = null;
          } else {
            _tmp_5 = (int) (_stmt.getLong(_columnIndexOfIsProfileLoaded));
          }
          _tmpIsProfileLoaded = _tmp_5 == null ? null : _tmp_5 != 0;
          final ProfilePictureDbo _tmpPicture;
          // The picture is null only when all three of its columns are NULL; if any one has a
          // value, the object is built and the NULL fields are left null inside it.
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
          final SocialLinksDbo _tmpSocialLinks;
          // Same rule as the picture: all seven link columns NULL gives a null object, otherwise a
          // SocialLinksDbo with the non-NULL fields set.
          if (_stmt.isNull(_columnIndexOfFacebook) && _stmt.isNull(_columnIndexOfInstagram) && _stmt.isNull(_columnIndexOfTwitch) && _stmt.isNull(_columnIndexOfTwitter) && _stmt.isNull(_columnIndexOfWebsite_1) && _stmt.isNull(_columnIndexOfYoutube) && _stmt.isNull(_columnIndexOfLinkedin)) {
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
            final String _tmpWebsite_1;
            if (_stmt.isNull(_columnIndexOfWebsite_1)) {
              _tmpWebsite_1 = null;
            } else {
              _tmpWebsite_1 = _stmt.getText(_columnIndexOfWebsite_1);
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
            _tmpSocialLinks = new SocialLinksDbo(_tmpFacebook,_tmpInstagram,_tmpTwitch,_tmpTwitter,_tmpWebsite_1,_tmpYoutube,_tmpLinkedin);
          }
          // Constructor argument order differs from the column order: picture comes fourth and
          // social links near the end.
          _plainUserDbo = new PlainUserDbo(_tmpUserId,_tmpBio,_tmpFullName,_tmpPicture,_tmpUsername_1,_tmpShareLink,_tmpWebsite,_tmpRatingCount,_tmpRatingValue,_tmpIsFollowed,_tmpHasActiveLive,_tmpNewEpisodesCount,_tmpNotificationsEnabled,_tmpAutoDownload,_tmpNetworkChannelIds,_tmpSocialLinks,_tmpIsProfileLoaded);
          final ArrayList<UserCategoryDbo> _tmpCategoriesCollection;
          final String _tmpKey_1;
          // The user id is read again as the key into the map built in the first pass.
          if (_stmt.isNull(_columnIndexOfUserId)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _stmt.getText(_columnIndexOfUserId);
          }
          // A non-null id always finds a list, because the first pass put one in for every
          // non-null id; users with no linked categories get an empty one.
          if (_tmpKey_1 != null) {
            _tmpCategoriesCollection = _collectionCategories.get(_tmpKey_1);
          } else {
            // Rows with a NULL user id were never in the map, so they get a new empty list here.
            _tmpCategoriesCollection = new ArrayList<UserCategoryDbo>();
          }
          final UserDbo _item;
          final List<UserCategoryDbo> _tmpCategoriesCollection_1;
          _tmpCategoriesCollection_1 = _tmpCategoriesCollection;
          // Each user holds the same list object stored in the map, so two rows with the same user
          // id share one list.
          _item = new UserDbo(_plainUserDbo,_tmpCategoriesCollection_1);
          _result.add(_item);
        }
        return _result;
      } finally {
        // The statement is closed whether the passes finish or throw.
        _stmt.close();
      }
    });
  }

  // Removes every link row for the user, in a write transaction; the UserCategory rows themselves
  // are left in place.
  @Override
  public void deleteUserCategoryRefs(final String userId) {
    final String _sql = "DELETE FROM UserCategoryRef WHERE userId = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null userId binds NULL, and in SQL "userId = NULL" is never true, so a null argument
        // deletes nothing.
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        // A single step runs the DELETE; it returns no rows.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list, so no converter class has to be supplied from outside; __converters is
  // created directly as a field.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Adds to each list in _map the categories linked to that user id, joining UserCategoryRef to
  // UserCategory; it only appends and never creates or removes keys.
  private void __fetchRelationshipUserCategoryDboAscomVeldevexBullhornDataDatabaseAppUserModelUserCategoryDbo(
      @NonNull final SQLiteConnection _connection,
      @NonNull final ArrayMap<String, ArrayList<UserCategoryDbo>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // Nothing to look up; returning early also avoids building an IN clause with no placeholders.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // A map larger than 999 keys would need more than 999 bound parameters in one IN list, which
    // is the default SQLite limit.
    if (_map.size() > 999) {
      // The helper splits the map into smaller maps and calls this method again on each, so every
      // query stays within the parameter limit; the lists are shared, so results land in the
      // original map.
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipUserCategoryDboAscomVeldevexBullhornDataDatabaseAppUserModelUserCategoryDbo(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // The user id from the junction table is selected last, as column 8, so each result row can be
    // routed to the right user's list.
    _stringBuilder.append("SELECT `UserCategory`.`categoryId` AS `categoryId`,`UserCategory`.`icon` AS `icon`,`UserCategory`.`alias` AS `alias`,`UserCategory`.`gradientFrom` AS `gradientFrom`,`UserCategory`.`gradientTo` AS `gradientTo`,`UserCategory`.`gradientDegree` AS `gradientDegree`,`UserCategory`.`name` AS `name`,`UserCategory`.`shareLink` AS `shareLink`,_junction.`userId` FROM `UserCategoryRef` AS _junction INNER JOIN `UserCategory` ON (_junction.`categoryId` = `UserCategory`.`categoryId`) WHERE _junction.`userId` IN (");
    final int _inputSize = __mapKeySet == null ? 1 : __mapKeySet.size();
    // Adds one ? per key, comma separated; with 3 keys the clause ends "IN (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    if (__mapKeySet == null) {
      _stmt.bindNull(_argIndex);
    } else {
      // Keys are bound in key-set iteration order, from position 1 upward, matching the
      // placeholders just added.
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
      // _junction.userId;
      final int _itemKeyIndex = 8;
      // Fixed positions match the order of the SELECT list above, so reordering that list requires
      // changing these numbers too.
      final int _cursorIndexOfCategoryId = 0;
      final int _cursorIndexOfIcon = 1;
      final int _cursorIndexOfAlias = 2;
      final int _cursorIndexOfGradientFrom = 3;
      final int _cursorIndexOfGradientTo = 4;
      final int _cursorIndexOfGradientDegree = 5;
      final int _cursorIndexOfName = 6;
      final int _cursorIndexOfShareLink = 7;
      // A user linked to several categories produces several rows, each appended to the same list
      // in the order the join returns them.
      while (_stmt.step()) {
        final String _tmpKey;
        if (_stmt.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _stmt.getText(_itemKeyIndex);
        }
        // Rows whose junction user id is NULL are skipped.
        if (_tmpKey != null) {
          final ArrayList<UserCategoryDbo> _tmpRelation = _map.get(_tmpKey);
          // A key missing from the map is skipped; this happens when the map is one of the smaller
          // maps from the split above.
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
            _item_1 = new UserCategoryDbo(_tmpCategoryId,_tmpIcon,_tmpAlias,_tmpGradientFrom,_tmpGradientTo,_tmpGradientDegree,_tmpName,_tmpShareLink);
            // Link rows are not deduplicated, so two link rows for the same user and category add
            // the category twice.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The statement is closed even if reading a row throws.
      _stmt.close();
    }
  }
}
