/*
 * Keeps the conference roster, where each attendee groups one or more sessions, along with
 * secondary indexes keyed by session id, audio key and attendee id. Sessions enter through
 * addSession and updateSession, which both go through doUpdateSession; it either copies changes
 * into the stored session, re-adds the session when its audio key changes, or creates it through
 * doAddSession. removeSession drops a single session, and drops the attendee as well once its last
 * session is gone. After every change, updateIndexes recomputes the attendee's index entries, so
 * the role and state indexes follow its current sessions.
 */
package com.telvovia.meetingclient.jni.model;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.SparseArrayWithLongKey;
import com.telvovia.meetingclient.jni.JniApi;

import java.util.HashMap;
import java.util.Map;

public class Attendees {

    /**
     * Primary store keyed by attendee id; getCount, get(index) and the per-sub-conference counts
     * iterate over it.
     */
    private final SparseArrayWithLongKey<Attendee> mAttendees = new SparseArrayWithLongKey<>();
    /**
     * Maps each session id to the attendee owning it, so several ids can point to the same
     * attendee.
     */
    private final SparseArrayWithLongKey<Attendee> mSessionIdsIndex = new SparseArrayWithLongKey<>();
    /**
     * Maps an audio key to its attendee; doAddSession uses this to attach a new session to an
     * attendee that already has that key.
     */
    private final SparseArrayWithLongKey<Attendee> mAudioKeysIndex = new SparseArrayWithLongKey<>();
    /**
     * These role and state indexes are keyed by attendee id; updateIndexes keeps an attendee in
     * each one only while the matching predicate holds.
     */
    private final SparseArrayWithLongKey<Attendee> mModeratorsIndex = new SparseArrayWithLongKey<>();
    private final SparseArrayWithLongKey<Attendee> mScreenSharingPresentersIndex = new SparseArrayWithLongKey<>();
    private final SparseArrayWithLongKey<Attendee> mVideoPresentersIndex = new SparseArrayWithLongKey<>();
    private final SparseArrayWithLongKey<Attendee> mQaRequestAttendeesIndex = new SparseArrayWithLongKey<>();
    private final SparseArrayWithLongKey<Attendee> mQaTalkAttendeesIndex = new SparseArrayWithLongKey<>();
    private final SparseArrayWithLongKey<Attendee> mLobbyAttendeesIndex = new SparseArrayWithLongKey<>();
    private final SparseArrayWithLongKey<Attendee> mServiceAttendeesIndex = new SparseArrayWithLongKey<>();

    public Attendees() {
    }

    public int getCount() {
        return mAttendees.size();
    }

    /**
     * The index is a position from 0 to getCount() - 1 in the primary store, not an attendee id.
     */
    public Attendee get(int index) {
        return mAttendees.valueAt(index);
    }

    public Attendee findAttendeeById(long id) {
        return mAttendees.get(id);
    }

    public Attendee findAttendeeBySessionId(long sessionId) {
        return mSessionIdsIndex.get(sessionId);
    }

    /**
     * Returns null for an unknown id. If an attendee is indexed under the id but does not hold
     * that session, the session index is out of step with it; this asserts and then still returns
     * null.
     */
    public Session findSessionBySessionId(long sessionId) {
        final Attendee attendee = mSessionIdsIndex.get(sessionId);
        if (attendee != null) {
            final Session session = attendee.findSessionBySessionId(sessionId);
            if (session != null) {
                return session;
            }
            Assert.ASSERT();
        }

        return null;
    }

    public int getModeratorsCount(int subConfNumber, boolean checkSubConfNumber, boolean countServiceAttendees) {
        return getAttendeesCount(mModeratorsIndex, subConfNumber, checkSubConfNumber, countServiceAttendees);
    }

    public int getScreenSharingPresentersCount(int subConfNumber, boolean checkSubConfNumber, boolean countServiceAttendees) {
        return getAttendeesCount(mScreenSharingPresentersIndex, subConfNumber, checkSubConfNumber, countServiceAttendees);
    }

    public int getVideoPresentersCount(int subConfNumber, boolean checkSubConfNumber, boolean countServiceAttendees) {
        return getAttendeesCount(mVideoPresentersIndex, subConfNumber, checkSubConfNumber, countServiceAttendees);
    }

    public int getQARequestAttendeesCount(int subConfNumber, boolean checkSubConfNumber, boolean countServiceAttendees) {
        return getAttendeesCount(mQaRequestAttendeesIndex, subConfNumber, checkSubConfNumber, countServiceAttendees);
    }

    public int getQATalkAttendeesCount(int subConfNumber, boolean checkSubConfNumber, boolean countServiceAttendees) {
        return getAttendeesCount(mQaTalkAttendeesIndex, subConfNumber, checkSubConfNumber, countServiceAttendees);
    }

    /**
     * An attendee in several sub-conferences adds one to each of them. The buffer of 9 is filled
     * by getSubConferenceNumbers, which returns how many entries it wrote. Example: attendees in
     * {1} and {1, 2} give {1=2, 2=1}. When service attendees are excluded, any attendee with a
     * service session is skipped entirely.
     */
    public Map<Integer, Integer> getAttendeesCountsInSubConferences(boolean includeServiceAttendees) {
        final HashMap<Integer, Integer> result = new HashMap<>();
        final int[] subConferenceNumbers = new int[9];

        for (int i = 0; i < mAttendees.size(); ++i) {
            final Attendee attendee = mAttendees.valueAt(i);

            if (!includeServiceAttendees && attendee.hasServiceSession()) {
                continue;
            }

            final int count = attendee.getSubConferenceNumbers(subConferenceNumbers, true);
            for (int j = 0; j < count; ++j) {
                final Integer subConfNumber = subConferenceNumbers[j];
                Integer subConfCount = result.get(subConfNumber);
                if (subConfCount == null) {
                    subConfCount = 0;
                }
                subConfCount = subConfCount.intValue() + 1;
                result.put(subConfNumber, subConfCount);
            }
        }

        return result;
    }

    /**
     * Returns the first presenter, in index order, that is in the given sub-conference, or null if
     * there is none.
     */
    public Attendee getScreenSharingPresenter(int subConfNumber) {
        for (int i = 0; i < mScreenSharingPresentersIndex.size(); ++i) {
            final Attendee attendee = mScreenSharingPresentersIndex.valueAt(i);
            if (attendee.isInSubConference(subConfNumber)) {
                return attendee;
            }
        }
        return null;
    }

    /**
     * Same scan as getScreenSharingPresenter, run over the Q&A talk index.
     */
    public Attendee getQATalkAttendee(int subConfNumber) {
        for (int i = 0; i < mQaTalkAttendeesIndex.size(); ++i) {
            final Attendee attendee = mQaTalkAttendeesIndex.valueAt(i);
            if (attendee.isInSubConference(subConfNumber)) {
                return attendee;
            }
        }
        return null;
    }

    public int getLobbyAttendeesCount() {
        return mLobbyAttendeesIndex.size();
    }

    public int getServiceAttendeesCount() {
        return mServiceAttendeesIndex.size();
    }

    public void addSession(Session session) {
        doUpdateSession(session, true);
    }

    public void updateSession(Session session) {
        doUpdateSession(session, false);
    }

    /**
     * Returns the removed session, or null if the id is unknown. The audio key is read before
     * removal, because the session can no longer be found afterwards.
     */
    public Session removeSession(long sessionId) {
        final Attendee attendee = mSessionIdsIndex.get(sessionId);
        final Session session = (attendee != null ? attendee.findSessionBySessionId(sessionId) : null);
        final long audioKey = (session != null ? session.getBaseAttributes().mAudioKey : 0);
        Assert.ASSERT(attendee == null || session != null);

        if (attendee != null) {
            attendee.removeSessionsBySessionId(sessionId);
            // While other sessions remain, only this session id is unindexed, and updateIndexes
            // re-puts the remaining sessions and refreshes the role and state indexes.
            if (attendee.getSessionsCount() > 0) {
                attendee.resetUIIdentifiers();
                mSessionIdsIndex.remove(sessionId);
                updateIndexes(attendee);
            } else {
                // That was the attendee's last session, so the attendee leaves the primary store
                // and every index keyed by its id.
                final long id = attendee.getId();
                mAttendees.remove(id);
                mSessionIdsIndex.remove(sessionId);
                mAudioKeysIndex.remove(audioKey);
                mModeratorsIndex.remove(id);
                mScreenSharingPresentersIndex.remove(id);
                mVideoPresentersIndex.remove(id);
                mQaRequestAttendeesIndex.remove(id);
                mQaTalkAttendeesIndex.remove(id);
                mLobbyAttendeesIndex.remove(id);
                mServiceAttendeesIndex.remove(id);
            }
        }

        return session;
    }

    public void clear() {
        mAttendees.clear();
        mSessionIdsIndex.clear();
        mAudioKeysIndex.clear();
        mModeratorsIndex.clear();
        mScreenSharingPresentersIndex.clear();
        mVideoPresentersIndex.clear();
        mQaRequestAttendeesIndex.clear();
        mQaTalkAttendeesIndex.clear();
        mLobbyAttendeesIndex.clear();
        mServiceAttendeesIndex.clear();
    }

    //
    // Internals
    //

    public void doUpdateSession(Session session, boolean addIfNotFound) {
        // The incoming session is never stored itself: it is either copied into the stored one
        // through assign or duplicated, so the caller keeps its own object.
        final long sessionId = session.getBaseAttributes().mSessionId;
        final Attendee attendee = mSessionIdsIndex.get(sessionId);
        final Session foundSession = (attendee != null ? attendee.findSessionBySessionId(sessionId) : null);
        Assert.ASSERT(attendee == null || foundSession != null);
        if (foundSession != null) {
            final boolean audioKeyChanged = session.getBaseAttributes().mAudioKey != foundSession.getBaseAttributes().mAudioKey;
            // A new audio key can mean the session belongs with a different attendee. Removing it
            // and adding it again through doAddSession regroups it by the new key, and may create
            // a new attendee.
            if (audioKeyChanged) {
                removeSession(sessionId);
                doAddSession(session.duplicate());
            } else {
                foundSession.assign(session);
                attendee.resetUIIdentifiers();
                updateIndexes(attendee);
            }
        } else if (addIfNotFound) {
            doAddSession(session.duplicate());
        }
    }

    /**
     * A session with a nonzero audio key joins the attendee already indexed under that key. A zero
     * key always creates a new attendee, so sessions without a key are never merged.
     */
    private void doAddSession(Session session) {
        final long audioKey = session.getBaseAttributes().mAudioKey;
        Attendee attendee = (audioKey != 0 ? mAudioKeysIndex.get(audioKey) : null);
        if (attendee != null) {
            attendee.addSession(session);
            attendee.resetUIIdentifiers();
        } else {
            attendee = new Attendee(session);
            mAttendees.put(attendee.getId(), attendee);
        }

        updateIndexes(attendee);
    }

    private void updateIndexes(Attendee attendee) {
        final long id = attendee.getId();

        // Puts every session of the attendee. Because put overwrites, calling this again after
        // each change is harmless.
        for (int i = 0; i < attendee.getSessionsCount(); ++i) {
            final Session attendeeSession = attendee.getSessionAt(i);
            final SessionBaseAttributes baseAttributes = attendeeSession.getBaseAttributes();
            mSessionIdsIndex.put(baseAttributes.mSessionId, attendee);
            mAudioKeysIndex.put(baseAttributes.mAudioKey, attendee);
        }

        // Each block below mirrors one predicate: it puts the attendee when the predicate is true
        // and removes it when false, which clears membership that no longer applies.
        if (attendee.getRoleType() == JniApi.ROLE_TYPE_MODERATOR) {
            mModeratorsIndex.put(id, attendee);
        } else {
            mModeratorsIndex.remove(id);
        }

        if (attendee.hasScreenSharingPresenterMediaType()) {
            mScreenSharingPresentersIndex.put(id, attendee);
        } else {
            mScreenSharingPresentersIndex.remove(id);
        }

        if (attendee.hasVideoPresenterMediaType()) {
            mVideoPresentersIndex.put(id, attendee);
        } else {
            mVideoPresentersIndex.remove(id);
        }

        if (attendee.isQaRequest()) {
            mQaRequestAttendeesIndex.put(id, attendee);
        } else {
            mQaRequestAttendeesIndex.remove(id);
        }

        if (attendee.isQaTalk()) {
            mQaTalkAttendeesIndex.put(id, attendee);
        } else {
            mQaTalkAttendeesIndex.remove(id);
        }

        if (attendee.isInLobby()) {
            mLobbyAttendeesIndex.put(id, attendee);
        } else {
            mLobbyAttendeesIndex.remove(id);
        }

        if (attendee.hasServiceSession()) {
            mServiceAttendeesIndex.put(id, attendee);
        } else {
            mServiceAttendeesIndex.remove(id);
        }
    }

    private static int getAttendeesCount(SparseArrayWithLongKey<Attendee> attendees, int subConfNumber, boolean checkSubConfNumber, boolean countServiceAttendees) {
        // Without filtering, the index size is the answer. Otherwise each entry is tested.
        // Example: checkSubConfNumber false and countServiceAttendees false counts only the
        // entries that have no service session.
        if (!checkSubConfNumber && countServiceAttendees) {
            return attendees.size();
        }

        int result = 0;

        for (int i = 0; i < attendees.size(); ++i) {
            final Attendee attendee = attendees.valueAt(i);

            if (checkSubConfNumber && !attendee.isInSubConference(subConfNumber)) {
                continue;
            }

            if (!countServiceAttendees && attendee.hasServiceSession()) {
                continue;
            }

            ++result;
        }

        return result;
    }
}
