/*
 * Combines the sessions held by one meeting participant into a single attendee view. The sessions
 * sit in a growable array, and each getter folds their attributes into one value. With exactly one
 * session the getter reads that session directly; otherwise it combines them by priority, bitwise
 * OR, minimum or maximum. Any change to the session list clears the cached display strings, and
 * the nested per-thread UIDecorator rebuilds them lazily on the next UI getter call. Attendees
 * travel through Parcel, and the private constructor reads fields back in the same order
 * writeToParcel writes them.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.PhoneNumberUtils;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.JniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Attendee implements Parcelable {

    // Starting length of mSessions. addSession doubles it whenever it is full, so capacities go 2,
    // 4, 8, and removals never shrink it.
    private static final int INITIAL_CAPACITY = 2;
    public static final long INVALID_ID = -1;
    // Shared by all constructors that mint ids. incrementAndGet starts from 0, so the first
    // attendee built gets id 1 and each later one gets the next value. This includes the scratch
    // attendee that each thread's UIDecorator creates.
    private static AtomicLong sIDsCounter = new AtomicLong();

    // The copy constructor and the Parcel constructor keep this value, so duplicates of one
    // attendee share the same id.
    private final long mId;
    // Number of live entries at the front of mSessions; slots at this index and above are kept
    // null by the removal methods.
    private int mSessionsCount = 0;
    private Session[] mSessions = new Session[INITIAL_CAPACITY];

    // True means the four cached display strings must be recomputed by UIDecorator on the next UI
    // getter call. It starts true so the first read computes them.
    private boolean mUIIdentifiersRequireUpdate = true;
    private String mUIPrimaryIdentifier = null;
    private String mUISecondaryIdentifier = null;
    // Lower-case forms are derived with the default locale whenever the mixed-case strings are
    // set, and they are not written to the Parcel.
    private String mUIPrimaryIdentifierLowerCase = null;
    private String mUISecondaryIdentifierLowerCase = null;

    public Attendee() {
        mId = sIDsCounter.incrementAndGet();
    }

    // Each session goes through addSession, so the array grows as needed and the display cache
    // stays marked for rebuild.
    public Attendee(final Session... sessions) {
        mId = sIDsCounter.incrementAndGet();
        for (final Session session : sessions) {
            addSession(session);
        }
    }

    // Deep copy: every session is duplicated, but the id is taken from the source. The cached
    // display fields are copied only after the loop, because each addSession call resets them;
    // copying them first would leave the copy with an emptied cache.
    public Attendee(final Attendee attendee) {
        mId = attendee.getId();
        for (int i = 0; i < attendee.mSessionsCount; ++i) {
            addSession(attendee.mSessions[i].duplicate());
        }
        mUIIdentifiersRequireUpdate = attendee.mUIIdentifiersRequireUpdate;
        mUIPrimaryIdentifier = attendee.mUIPrimaryIdentifier;
        mUISecondaryIdentifier = attendee.mUISecondaryIdentifier;
        mUIPrimaryIdentifierLowerCase = attendee.mUIPrimaryIdentifierLowerCase;
        mUISecondaryIdentifierLowerCase = attendee.mUISecondaryIdentifierLowerCase;
    }

    // Reads in the exact order writeToParcel writes: id, count, sessions, cache flag, then the two
    // strings. As in the copy constructor, the cache fields come after the sessions so that
    // addSession does not wipe them. The lower-case forms are rebuilt here because they are not
    // stored.
    private Attendee(Parcel in, ClassLoader loader) {
        mId = in.readLong();
        {
            final int sessionsCount = in.readInt();
            for (int i = 0; i < sessionsCount; ++i) {
                addSession((Session) in.readParcelable(loader));
            }
        }
        mUIIdentifiersRequireUpdate = in.readByte() != 0;
        mUIPrimaryIdentifier = in.readString();
        mUISecondaryIdentifier = in.readString();
        mUIPrimaryIdentifierLowerCase = mUIPrimaryIdentifier != null ? mUIPrimaryIdentifier.toLowerCase(Locale.getDefault()) : null;
        mUISecondaryIdentifierLowerCase = mUISecondaryIdentifier != null ? mUISecondaryIdentifier.toLowerCase(Locale.getDefault()) : null;
    }

    public Attendee duplicate() {
        return new Attendee(this);
    }

    public int getSessionsCount() {
        return mSessionsCount;
    }

    // The index must lie in 0 to getSessionsCount() - 1; the array is read directly with no count
    // check.
    public Session getSessionAt(final int index) {
        return mSessions[index];
    }

    // Appends at the end, doubling capacity first when the array is full. For example, a third
    // session added to a full length-2 array moves both entries into a new length-4 array. Every
    // add invalidates the display cache, because names are derived from session attributes.
    protected void addSession(final Session session) {
        if (mSessionsCount == mSessions.length) {
            final Session[] newSessions = new Session[2 * mSessions.length];
            System.arraycopy(mSessions, 0, newSessions, 0, mSessions.length);
            mSessions = newSessions;
        }
        mSessions[mSessionsCount++] = session;
        resetUIIdentifiers();
    }

    // Shifts the tail left over the removed slot and nulls the freed last slot. Example: with
    // count 3 and index 0, count becomes 2, the entries at 1–2 move to 0–1, and slot 2 is cleared.
    // The index must be below the count.
    protected Session removeSessionAt(final int index) {
        final Session session = mSessions[index];
        System.arraycopy(mSessions, index + 1, mSessions, index, --mSessionsCount - index);
        mSessions[mSessionsCount] = null;
        resetUIIdentifiers();
        return session;
    }

    // Searches again after each removal because indexes shift, so every session carrying that id
    // is removed, not just the first. Nothing changes when no session matches.
    protected void removeSessionsBySessionId(final long sessionId) {
        int index = -1;
        while ((index = findSessionIndexBySessionId(sessionId)) != -1) {
            removeSessionAt(index);
        }
    }

    // Nulls only the used slots and keeps the array's capacity. The display cache is reset even
    // when there were no sessions.
    protected void removeAllSessions() {
        if (mSessionsCount != 0) {
            Arrays.fill(mSessions, 0, mSessionsCount, null);
            mSessionsCount = 0;
        }
        resetUIIdentifiers();
    }

    public long getId() {
        return mId;
    }

    // Linear scan in list order that returns the first match, or -1 when none is found.
    public int findSessionIndexBySessionId(final long sessionId) {
        for (int i = 0; i < mSessionsCount; ++i) {
            if (mSessions[i].getBaseAttributes().mSessionId == sessionId) {
                return i;
            }
        }
        return -1;
    }

    public Session findSessionBySessionId(final long sessionId) {
        int index = findSessionIndexBySessionId(sessionId);
        return index != -1 ? mSessions[index] : null;
    }

    //It does not matter which session to pick up.
    public Session findSessionByMediaType(int mediaType) {
        // Returns the first session in list order whose media-type bits overlap the given mask. A
        // mask of 0 never matches.
        if (mSessionsCount == 1) {
            return (mSessions[0].getBaseAttributes().mMediaType & mediaType) != 0 ? mSessions[0] : null;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if ((mSessions[i].getBaseAttributes().mMediaType & mediaType) != 0) {
                    return mSessions[i];
                }
            }
        }
        return null;
    }

    // A single session's role is returned as is. With several sessions, moderator outranks speaker
    // and listener is the default. Zero sessions take the else branch, where both loops are
    // skipped, so the result is listener.
    public int getRoleType() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mRoleType;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mRoleType == JniApi.ROLE_TYPE_MODERATOR) {
                    return JniApi.ROLE_TYPE_MODERATOR;
                }
            }

            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mRoleType == JniApi.ROLE_TYPE_SPEAKER) {
                    return JniApi.ROLE_TYPE_SPEAKER;
                }
            }
        }
        return JniApi.ROLE_TYPE_LISTENER;
    }

    // Same ranking scheme as getRoleType, applied to extra roles: co-host first, then panelist.
    // With several or no sessions and neither role present, it returns 4.
    public int getExtraRoleType() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mExtraRoleType;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mExtraRoleType == JniApi.ROLE_TYPE_CO_HOST) {
                    return JniApi.ROLE_TYPE_CO_HOST;
                }
            }

            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mExtraRoleType == JniApi.ROLE_TYPE_PANELIST) {
                    return JniApi.ROLE_TYPE_PANELIST;
                }
            }
        }
        return 4;
    }

    // With several sessions the tag bits are ORed, so a tag set on any session is set on the
    // attendee. No sessions give 0.
    public int getTags() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mTags;
        } else {
            int result = 0;
            for (int i = 0; i < mSessionsCount; ++i) {
                result |= mSessions[i].getBaseAttributes().mTags;
            }
            return result;
        }
    }

    // Earliest non-zero creation time across sessions; 0 is treated as "unset". A session with 0
    // is skipped, so it never replaces the running minimum.
    public long getCreationTime() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mCreationTime;
        } else {
            // Example with times 0, 500, 300: the 0 is skipped, 500 sets the result, and 300
            // replaces it, giving 300. With no sessions the result stays 0.
            long result = 0;
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mCreationTime != 0
                        && (result == 0 || mSessions[i].getBaseAttributes().mCreationTime < result)) {
                    result = mSessions[i].getBaseAttributes().mCreationTime;
                }
            }
            return result;
        }
    }

    // True when any session carries a QA request; false when there are no sessions.
    public boolean isQaRequest() {
        if (mSessionsCount == 1) {
            return mSessions[0].getQaAttributes().mIsQaRequest;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getQaAttributes().mIsQaRequest) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isQaTalk() {
        if (mSessionsCount == 1) {
            return mSessions[0].getQaAttributes().mIsQaTalk;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getQaAttributes().mIsQaTalk) {
                    return true;
                }
            }
            return false;
        }
    }

    // Minimum request time, where a running value of 0 means none taken yet, so the next session's
    // time is always taken. Example: 400 then 200 gives 200; no sessions give 0.
    public long getQaRequestTime() {
        if (mSessionsCount == 1) {
            return mSessions[0].getQaAttributes().mQaRequestTime;
        } else {
            long result = 0;
            for (int i = 0; i < mSessionsCount; ++i) {
                if (result == 0 || mSessions[i].getQaAttributes().mQaRequestTime < result) {
                    result = mSessions[i].getQaAttributes().mQaRequestTime;
                }
            }
            return result;
        }
    }

    // Ranks states across sessions as active, then recent, then inactive. Every session is
    // evaluated against the same timeNowMillis, so all are judged at one instant. No sessions give
    // inactive.
    public int getActiveSpeakerState(final long timeNowMillis) {
        if (mSessionsCount == 1) {
            return mSessions[0].getActiveSpeakerAttributes().getState(timeNowMillis);
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getActiveSpeakerAttributes().getState(timeNowMillis) == SessionActiveSpeakerAttributes.STATE_ACTIVE) {
                    return SessionActiveSpeakerAttributes.STATE_ACTIVE;
                }
            }
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getActiveSpeakerAttributes().getState(timeNowMillis) == SessionActiveSpeakerAttributes.STATE_RECENT) {
                    return SessionActiveSpeakerAttributes.STATE_RECENT;
                }
            }
            return SessionActiveSpeakerAttributes.STATE_INACTIVE;
        }
    }

    public int peekActiveSpeakerState() {
        // Uses SystemClock.elapsedRealtime(), milliseconds since boot including deep sleep, as the
        // current time.
        return getActiveSpeakerState(SystemClock.elapsedRealtime());
    }

    // Largest level across sessions. With several sessions the running value starts at 0, so the
    // result is never below 0; no sessions give 0.
    public int getActiveSpeakerLevel() {
        if (mSessionsCount == 1) {
            return mSessions[0].getActiveSpeakerAttributes().mLevel;
        } else {
            int result = 0;
            for (int i = 0; i < mSessionsCount; ++i) {
                if (result < mSessions[i].getActiveSpeakerAttributes().mLevel) {
                    result = mSessions[i].getActiveSpeakerAttributes().mLevel;
                }
            }
            return result;
        }
    }

    // Earliest first-active time, with 0 as the unset running value. Example: 900 then 700 gives
    // 700.
    public long getActiveSpeakerFirstActiveTime() {
        if (mSessionsCount == 1) {
            return mSessions[0].getActiveSpeakerAttributes().mFirstActiveTime;
        } else {
            long result = 0;
            for (int i = 0; i < mSessionsCount; ++i) {
                if (result == 0 || result > mSessions[i].getActiveSpeakerAttributes().mFirstActiveTime) {
                    result = mSessions[i].getActiveSpeakerAttributes().mFirstActiveTime;
                }
            }
            return result;
        }
    }

    // Latest last-active time: the running result takes any larger value. Example: 700 then 900
    // gives 900.
    public long getActiveSpeakerLastActiveTime() {
        if (mSessionsCount == 1) {
            return mSessions[0].getActiveSpeakerAttributes().mLastActiveTime;
        } else {
            long result = 0;
            for (int i = 0; i < mSessionsCount; ++i) {
                if (result == 0 || result < mSessions[i].getActiveSpeakerAttributes().mLastActiveTime) {
                    result = mSessions[i].getActiveSpeakerAttributes().mLastActiveTime;
                }
            }
            return result;
        }
    }

    // Muted when any session reports actual mute; false with no sessions.
    public boolean isMuteActual() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mMuteActual;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mMuteActual) {
                    return true;
                }
            }
            return false;
        }
    }

    // The strictest mute wins: the loop returns at once on a strict session and otherwise
    // remembers relaxed. Example: false, relaxed, false gives relaxed; no sessions give false.
    public int getMuteTypeSelf() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mMuteTypeSelf;
        } else {
            int result = JniApi.MUTE_TYPE_FALSE;
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mMuteTypeSelf == JniApi.MUTE_TYPE_STRICT) {
                    return JniApi.MUTE_TYPE_STRICT;
                } else if (mSessions[i].getBaseAttributes().mMuteTypeSelf == JniApi.MUTE_TYPE_RELAXED) {
                    result = JniApi.MUTE_TYPE_RELAXED;
                }
            }
            return result;
        }
    }

    // Same strict-over-relaxed-over-false folding as getMuteTypeSelf, applied to the moderator
    // mute field.
    public int getMuteTypeModerator() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mMuteTypeModerator;
        } else {
            int result = JniApi.MUTE_TYPE_FALSE;
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mMuteTypeModerator == JniApi.MUTE_TYPE_STRICT) {
                    return JniApi.MUTE_TYPE_STRICT;
                } else if (mSessions[i].getBaseAttributes().mMuteTypeModerator == JniApi.MUTE_TYPE_RELAXED) {
                    result = JniApi.MUTE_TYPE_RELAXED;
                }
            }
            return result;
        }
    }

    // Same folding again, applied to the QA mute field.
    public int getMuteTypeQa() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mMuteTypeQa;
        } else {
            int result = JniApi.MUTE_TYPE_FALSE;
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mMuteTypeQa == JniApi.MUTE_TYPE_STRICT) {
                    return JniApi.MUTE_TYPE_STRICT;
                } else if (mSessions[i].getBaseAttributes().mMuteTypeQa == JniApi.MUTE_TYPE_RELAXED) {
                    result = JniApi.MUTE_TYPE_RELAXED;
                }
            }
            return result;
        }
    }

    // Held when any session reports actual hold.
    public boolean isHoldActual() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mHoldActual;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mHoldActual) {
                    return true;
                }
            }
            return false;
        }
    }

    // Union of all sessions' media-type bits; 0 with no sessions.
    public int getMediaType() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mMediaType;
        } else {
            int result = 0;
            for (int i = 0; i < mSessionsCount; ++i) {
                result |= mSessions[i].getBaseAttributes().mMediaType;
            }
            return result;
        }
    }

    // Both conditions must hold on the same session. An audio session alongside a separate
    // foreign-client session without audio does not count.
    public boolean hasPstnAudioMediaType() {
        if (mSessionsCount == 1) {
            return (mSessions[0].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0
                    && mSessions[0].getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_FOREIGN;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if ((mSessions[i].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0
                        && mSessions[i].getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_FOREIGN) {
                    return true;
                }
            }
            return false;
        }
    }

    // Same per-session pairing as hasPstnAudioMediaType, but with the private client type.
    public boolean hasVoipAudioMediaType() {
        if (mSessionsCount == 1) {
            return (mSessions[0].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0
                    && mSessions[0].getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_PRIVATE;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if ((mSessions[i].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0
                        && mSessions[i].getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_PRIVATE) {
                    return true;
                }
            }
            return false;
        }
    }

    // True when any session has the participant screen-sharing bit.
    public boolean hasScreenSharingParticipantMediaType() {
        if (mSessionsCount == 1) {
            return (mSessions[0].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_SCREEN_SHARING_PARTICIPANT) != 0;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if ((mSessions[i].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_SCREEN_SHARING_PARTICIPANT) != 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean hasScreenSharingPresenterMediaType() {
        if (mSessionsCount == 1) {
            return (mSessions[0].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_SCREEN_SHARING_PRESENTER) != 0;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if ((mSessions[i].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_SCREEN_SHARING_PRESENTER) != 0) {
                    return true;
                }
            }
            return false;
        }
    }

    // True when any session has the participant video bit; the presenter bit is checked separately
    // below.
    public boolean hasVideoParticipantMediaType() {
        if (mSessionsCount == 1) {
            return (mSessions[0].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_VIDEO_PARTICIPANT) != 0;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if ((mSessions[i].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_VIDEO_PARTICIPANT) != 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean hasVideoPresenterMediaType() {
        if (mSessionsCount == 1) {
            return (mSessions[0].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_VIDEO_PRESENTER) != 0;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if ((mSessions[i].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_VIDEO_PRESENTER) != 0) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean hasPrivateClient() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_PRIVATE;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_PRIVATE) {
                    return true;
                }
            }
            return false;
        }
    }

    // Delegates to each Session's isService and is true when any session reports it.
    public boolean hasServiceSession() {
        if (mSessionsCount == 1) {
            return mSessions[0].isService();
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].isService()) {
                    return true;
                }
            }
            return false;
        }
    }

    // Two passes in list order: first a session with either screen-sharing bit, then a
    // private-client session. Returns 0 when neither kind exists.
    public long getSessionIdForScreenSharingPromotion() {
        for (int i = 0; i < mSessionsCount; ++i) {
            if ((mSessions[i].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_SCREEN_SHARING_PARTICIPANT) != 0
                    || (mSessions[i].getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_SCREEN_SHARING_PRESENTER) != 0) {
                return mSessions[i].getBaseAttributes().mSessionId;
            }
        }

        for (int i = 0; i < mSessionsCount; ++i) {
            if (mSessions[i].getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_PRIVATE) {
                return mSessions[i].getBaseAttributes().mSessionId;
            }
        }
        return 0;
    }

    // True when any session sits in the given sub-conference number.
    public boolean isInSubConference(final int subConferenceNumber) {
        if (mSessionsCount == 1) {
            return mSessions[0].getSubConfAttributes().mSubConfNumber == subConferenceNumber;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getSubConfAttributes().mSubConfNumber == subConferenceNumber) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isInLobby() {
        if (mSessionsCount == 1) {
            return mSessions[0].getBaseAttributes().mIsInLobby;
        } else {
            for (int i = 0; i < mSessionsCount; ++i) {
                if (mSessions[i].getBaseAttributes().mIsInLobby) {
                    return true;
                }
            }
            return false;
        }
    }

    // Fills the caller's array with distinct sub-conference numbers and returns how many it wrote.
    // The main one can be excluded. With several sessions it stops when the array is full and
    // sorts the filled prefix in ascending order. The one-session branch writes a single slot, so
    // the array needs at least one. Example: sessions in 5, main, 3 and 5, with main excluded,
    // give [3, 5] and count 2.
    public int getSubConferenceNumbers(final int[] numbers, final boolean includeMainSubconference) {
        int addedCount = 0;
        if (mSessionsCount == 1) {
            int subConferenceNumber = mSessions[0].getSubConfAttributes().mSubConfNumber;
            if (includeMainSubconference || subConferenceNumber != SessionSubConfAttributes.MAIN_SUB_CONFERENCE_NUMBER) {
                numbers[addedCount++] = subConferenceNumber;
            }
        } else {
            for (int s = 0; s < mSessionsCount && addedCount < numbers.length; ++s) {
                int subConferenceNumber = mSessions[s].getSubConfAttributes().mSubConfNumber;
                if (!includeMainSubconference && subConferenceNumber == SessionSubConfAttributes.MAIN_SUB_CONFERENCE_NUMBER) {
                    continue;
                }
                boolean numberAlreadyAdded = false;
                // Checks only the filled prefix, so each number is written once.
                for (int i = 0; i < addedCount; ++i) {
                    if (numbers[i] == subConferenceNumber) {
                        numberAlreadyAdded = true;
                        break;
                    }
                }
                if (numberAlreadyAdded) {
                    continue;
                }
                numbers[addedCount++] = subConferenceNumber;
            }
            if (addedCount > 1) {
                Arrays.sort(numbers, 0, addedCount);
            }
        }
        return addedCount;
    }

    // Two full passes, so an email from any session beats a phone number from any session, even an
    // earlier one. Phone numbers are formatted through PhoneNumberUtils. The parser is one shared
    // instance, so each parse result is read immediately, before the next parse replaces it.
    public String extractNetworkIdentifier(boolean returnRawIdentifierAsLastResort) {
        for (int i = 0; i < mSessionsCount; ++i) {
            NetworkIdentifier.getInstance().parse(mSessions[i].getBaseAttributes().mCallerIdentifier);
            if (NetworkIdentifier.getInstance().getType() == NetworkIdentifier.TYPE_EMAIL) {
                return NetworkIdentifier.getInstance().getIdentifier();
            }
        }

        for (int i = 0; i < mSessionsCount; ++i) {
            NetworkIdentifier.getInstance().parse(mSessions[i].getBaseAttributes().mCallerIdentifier);
            if (NetworkIdentifier.getInstance().getType() == NetworkIdentifier.TYPE_PHONE_NUMBER) {
                return PhoneNumberUtils.format(NetworkIdentifier.getInstance().getIdentifier());
            }
        }

        // The last resort returns the first session's unparsed caller identifier. The result is
        // null when the flag is false or there are no sessions.
        if (returnRawIdentifierAsLastResort && mSessionsCount > 0) {
            return mSessions[0].getBaseAttributes().mCallerIdentifier;
        }
        return null;
    }

    // Collects every email, then every phone number, in session order. Phone numbers are left
    // unformatted and duplicates are kept. Returns null rather than an empty array.
    public String[] extractNetworkIdentifiers(boolean returnRawIdentifierAsLastResort) {
        ArrayList<String> identifiers = new ArrayList<>();
        for (int i = 0; i < mSessionsCount; ++i) {
            NetworkIdentifier.getInstance().parse(mSessions[i].getBaseAttributes().mCallerIdentifier);
            if (NetworkIdentifier.getInstance().getType() == NetworkIdentifier.TYPE_EMAIL) {
                identifiers.add(NetworkIdentifier.getInstance().getIdentifier());
            }
        }

        for (int i = 0; i < mSessionsCount; ++i) {
            NetworkIdentifier.getInstance().parse(mSessions[i].getBaseAttributes().mCallerIdentifier);
            if (NetworkIdentifier.getInstance().getType() == NetworkIdentifier.TYPE_PHONE_NUMBER) {
                identifiers.add(NetworkIdentifier.getInstance().getIdentifier());
            }
        }

        if (returnRawIdentifierAsLastResort && mSessionsCount > 0 && identifiers.size() == 0) {
            identifiers.add(mSessions[0].getBaseAttributes().mCallerIdentifier);
        }
        return identifiers.size() > 0 ? identifiers.toArray(new String[identifiers.size()]) : null;
    }

    public String getUIPrimaryIdentifier() {
        // Recomputes the cached strings only if the cache flag is set; otherwise returns the
        // stored value.
        updateUIIdentifiers();
        return mUIPrimaryIdentifier;
    }

    public String getUISecondaryIdentifier() {
        updateUIIdentifiers();
        return mUISecondaryIdentifier;
    }

    public String getUIPrimaryIdentifierLowerCase() {
        updateUIIdentifiers();
        return mUIPrimaryIdentifierLowerCase;
    }

    public String getUISecondaryIdentifierLowerCase() {
        updateUIIdentifiers();
        return mUISecondaryIdentifierLowerCase;
    }

    // Public, so callers can also invalidate the cache after changing a session's attributes in
    // place, a change the add and remove methods cannot see.
    public void resetUIIdentifiers() {
        mUIIdentifiersRequireUpdate = true;
        mUIPrimaryIdentifier = null;
        mUISecondaryIdentifier = null;
        mUIPrimaryIdentifierLowerCase = null;
        mUISecondaryIdentifierLowerCase = null;
    }

    // Runs the decorator on this attendee and copies its output at once. The decorator is
    // per-thread, and the next assign on the same thread overwrites its fields.
    private void updateUIIdentifiers() {
        if (mUIIdentifiersRequireUpdate) {
            UIDecorator.getInstance().assign(this);
            mUIIdentifiersRequireUpdate = false;
            mUIPrimaryIdentifier = UIDecorator.getInstance().mPrimaryIdentifier;
            mUISecondaryIdentifier = UIDecorator.getInstance().mSecondaryIdentifier;
            mUIPrimaryIdentifierLowerCase = mUIPrimaryIdentifier != null ? mUIPrimaryIdentifier.toLowerCase(Locale.getDefault()) : null;
            mUISecondaryIdentifierLowerCase = mUISecondaryIdentifier != null ? mUISecondaryIdentifier.toLowerCase(Locale.getDefault()) : null;
        }
    }

    // Trims and lower-cases with Locale.ROOT before comparing, so letter case and surrounding
    // spaces do not matter. It rejects null, empty or blank values, exactly "anonymous", and
    // anything starting with "anonymous@" or "sm_client@". Example: " Anonymous@x " is rejected.
    public static boolean isIdentifierValid(final String identifier) {
        if (!TextUtils.isEmpty(identifier)) {
            final String s = TextUtils.trim(identifier.toLowerCase(Locale.ROOT));
            return !TextUtils.isEmpty(s)
                    && !s.equals("anonymous")
                    && !s.startsWith("anonymous@")
                    && !s.startsWith("sm_client@");
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order must match the Parcel constructor. The lower-case strings are left out
        // and rebuilt on read.
        out.writeLong(mId);
        out.writeInt(mSessionsCount);
        for (int i = 0; i < mSessionsCount; ++i) {
            out.writeParcelable(mSessions[i], flags);
        }
        out.writeByte(mUIIdentifiersRequireUpdate ? (byte) 1 : (byte) 0);
        out.writeString(mUIPrimaryIdentifier);
        out.writeString(mUISecondaryIdentifier);
    }

    public static final ClassLoaderCreator<Attendee> CREATOR = new ClassLoaderCreator<Attendee>() {
        @Override
        public Attendee createFromParcel(Parcel in) {
            // With no loader supplied, the class loader that loaded this creator class is used to
            // read the nested sessions.
            return createFromParcel(in, CREATOR.getClass().getClassLoader());
        }

        public Attendee createFromParcel(Parcel in, ClassLoader loader) {
            return new Attendee(in, loader);
        }

        @Override
        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };

    // Chooses the display strings for an attendee. Each thread gets its own instance through
    // ThreadLocal, and results are left in public fields that the next assign on that thread
    // overwrites, so read them before assigning again.
    public static class UIDecorator {

        private static final String ANONYMOUS_RES_NAME = "anonymous";

        private static final ThreadLocal<UIDecorator> INSTANCE = new ThreadLocal<UIDecorator>() {
            @Override
            protected UIDecorator initialValue() {
                return new UIDecorator();
            }
        };

        /**
         * Scratch attendee used by assign(Session) so that a single session passes through the
         * same rules; it is emptied and refilled on each call.
         */
        private final Attendee mSessionAttendee = new Attendee();

        public String mCustomName = null;
        public String mPrimaryIdentifier = null;
        public String mSecondaryIdentifier = null;

        @NonNull
        public static UIDecorator getInstance() {
            return INSTANCE.get();
        }

        public String getCustomName() {
            return mCustomName;
        }

        public String getPrimaryIdentifier() {
            return mPrimaryIdentifier;
        }

        public String getSecondaryIdentifier() {
            return mSecondaryIdentifier;
        }

        public UIDecorator assign(final Session session) {
            mSessionAttendee.removeAllSessions();
            mSessionAttendee.addSession(session);
            return assign(mSessionAttendee);
        }

        /**
         * Rules run in order, and each stops at the first matching session: a non-network custom
         * name on a private client, a non-network custom name anywhere, any custom name on a
         * private client, then any custom name. In the first three rules the custom name is
         * primary and the email or phone identifier is secondary; the fourth swaps them. Without
         * any custom name, the parsed identifier, or else the raw caller identifier, becomes
         * primary.
         */
        public UIDecorator assign(final Attendee attendee) {

            // Clears the previous call's output, because the instance is shared by every assign on
            // this thread.
            mCustomName = null;
            mPrimaryIdentifier = null;
            mSecondaryIdentifier = null;

            boolean customNameFound = false;
            //1. Try to find private client session with explicitly set (not network) custom name
            for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                final Session session = attendee.getSessionAt(i);
                if (!TextUtils.isEmpty(session.getBaseAttributes().mCustomName, true)
                        && !session.getBaseAttributes().mIsCustomNameFromNetwork
                        && session.getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_PRIVATE) {
                    customNameFound = true;
                    mCustomName = TextUtils.trim(session.getBaseAttributes().mCustomName);
                    mPrimaryIdentifier = mCustomName;
                    mSecondaryIdentifier = attendee.extractNetworkIdentifier(false);
                    break;
                }
            }
            //2. Try to find session with any custom name explicitly set somewhere
            if (!customNameFound) {
                for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                    final Session session = attendee.getSessionAt(i);
                    if (!TextUtils.isEmpty(session.getBaseAttributes().mCustomName, true)
                            && !session.getBaseAttributes().mIsCustomNameFromNetwork) {
                        customNameFound = true;
                        mCustomName = TextUtils.trim(session.getBaseAttributes().mCustomName);
                        mPrimaryIdentifier = mCustomName;
                        mSecondaryIdentifier = attendee.extractNetworkIdentifier(false);
                        break;
                    }
                }
            }

            //3. Try to find private client session with any custom name
            if (!customNameFound) {
                for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                    final Session session = attendee.getSessionAt(i);
                    if (!TextUtils.isEmpty(session.getBaseAttributes().mCustomName, true)
                            && session.getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_PRIVATE) {
                        customNameFound = true;
                        mCustomName = TextUtils.trim(session.getBaseAttributes().mCustomName);
                        mPrimaryIdentifier = mCustomName;
                        mSecondaryIdentifier = attendee.extractNetworkIdentifier(false);
                        break;
                    }
                }
            }

            //4. Try to find any session with custom name; network identifier goes first
            if (!customNameFound) {
                for (int i = 0; i < attendee.getSessionsCount(); ++i) {
                    final Session session = attendee.getSessionAt(i);
                    if (!TextUtils.isEmpty(session.getBaseAttributes().mCustomName, true)) {
                        customNameFound = true;
                        mCustomName = TextUtils.trim(session.getBaseAttributes().mCustomName);
                        mPrimaryIdentifier = attendee.extractNetworkIdentifier(false);
                        mSecondaryIdentifier = mCustomName;
                        break;
                    }
                }
            }

            //5. no custom name set anywhere
            if (!customNameFound) {
                //5.1. just get any session with identifier set
                mPrimaryIdentifier = attendee.extractNetworkIdentifier(true);
                mSecondaryIdentifier = null;
            }

            // Values are checked only after the rules run, so a rule can select a value that is
            // dropped to null here.
            if (!Attendee.isIdentifierValid(mPrimaryIdentifier)) {
                mPrimaryIdentifier = null;
            }

            if (!Attendee.isIdentifierValid(mSecondaryIdentifier)) {
                mSecondaryIdentifier = null;
            }

            // When the primary is blank, a non-blank secondary is promoted. Example: rule four
            // with an invalid network identifier ends with the custom name as primary and "" as
            // secondary.
            if (TextUtils.isEmpty(mPrimaryIdentifier, true)) {
                if (!TextUtils.isEmpty(mSecondaryIdentifier, true)) {
                    mPrimaryIdentifier = mSecondaryIdentifier;
                    mSecondaryIdentifier = "";
                } else {
                    //Finally, fall back to the Anonymous string
                    mPrimaryIdentifier = Application.getInstance().getString(Application.getInstance().getResources().getIdentifier(
                            ANONYMOUS_RES_NAME, "string", Application.getInstance().getPackageName()));
                    // The string resource named "anonymous" is looked up by name in the app
                    // package on every fallback. Both fallback branches leave the secondary as ""
                    // rather than null.
                    mSecondaryIdentifier = "";
                }
            }
            return this;
        }
    }
}
