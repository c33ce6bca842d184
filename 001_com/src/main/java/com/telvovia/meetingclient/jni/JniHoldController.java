/*
 * Singleton that decides on and carries out hold changes for meeting sessions. getCompoundState
 * reads the primary session's actual hold flag, reports the current state, and says whether the
 * opposite change is allowed; the result is packed with DoubleInt.encode. toggleHold uses that
 * same flag to pick putOnHold or putOffHold. Each put method rechecks its permission rule before
 * asking the attendee controller to hold or unhold the session id. The permission rules depend on
 * whether the local client is a moderator and whether the session is its own attendee session.
 */
package com.telvovia.meetingclient.jni;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.meetingclient.jni.model.Session;

public class JniHoldController {

    /**
     * State values are the first argument to DoubleInt.encode; the STATE_FLAG bits below are OR-ed
     * into the second.
     */
    public static final int STATE_ON_HOLD = 0;
    public static final int STATE_OFF_HOLD = 1;

    public static final int STATE_FLAG_APPLICABLE = 1;
    public static final int STATE_FLAG_ENABLED = 2;

    private static final JniHoldController INSTANCE = new JniHoldController();

    private JniHoldController() {
    }

    @NonNull
    public static JniHoldController getInstance() {
        return INSTANCE;
    }

    /**
     * @return compound data. see DoubleInt#encode()
     * @see JniHoldController#STATE_ON_HOLD
     * @see JniHoldController#STATE_OFF_HOLD
     * @see JniHoldController#STATE_FLAG_APPLICABLE
     * @see JniHoldController#STATE_FLAG_ENABLED
     */
    public long getCompoundState() {
        // These defaults, off hold with no flags, are what callers get when there is no client or
        // no primary session. Example: a held session the user may release gives
        // encode(STATE_ON_HOLD, 1|2 = 3).
        int state = STATE_OFF_HOLD;
        int stateFlags = 0;

        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
        if (jniClient != null) {
            final Session session = JniPrimarySession.get();
            if (session != null) {
                final boolean inHold = session.getBaseAttributes().mHoldActual;
                if (inHold) {
                    state = STATE_ON_HOLD;
                    if (canPutOffHold(session)) {
                        stateFlags |= STATE_FLAG_ENABLED;
                    }
                } else {
                    state = STATE_OFF_HOLD;
                    if (canPutOnHold(session)) {
                        stateFlags |= STATE_FLAG_ENABLED;
                    }
                }
                // APPLICABLE is set whenever a primary session exists, whether or not ENABLED is
                // set.
                stateFlags |= STATE_FLAG_APPLICABLE;
            }
        }
        return DoubleInt.encode(state, stateFlags);
    }

    public void toggleState() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
        if (jniClient != null) {
            // Toggles the session from getClientSession, while getCompoundState reports on
            // JniPrimarySession.get().
            toggleHold(jniClient.getJniSessionController().getClientSession());
        }
    }

    @SuppressWarnings("all")
    public boolean canPutOnHold(@Nullable final Session session) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
        if (jniClient == null) {
            return false;
        }

        if (session == null) {
            return false;
        }

        // A moderator may hold any session; anyone else may hold only their own attendee session.
        return jniClient.getJniSessionController().isModerator()
                || jniClient.getJniSessionController().isClientAttendeeSession(session);
    }

    @SuppressWarnings("all")
    public boolean canPutOffHold(@Nullable final Session session) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
        if (jniClient == null) {
            return false;
        }

        if (session == null) {
            return false;
        }

        final Session.BaseAttributes attributes = session.getBaseAttributes();
        final boolean selfHeld = attributes.mHoldSelf;
        final boolean moderatorHeld = attributes.mHoldModerator;
        final boolean isOwn = jniClient.getJniSessionController().isClientAttendeeSession(session);

        // Example: a moderator looking at another attendee's self-held session has isOwn false and
        // selfHeld true, so the result is false.
        if (jniClient.getJniSessionController().isModerator()) {
            // a moderator can put off hold own session or any session which was not self held
            return isOwn || !selfHeld;
        } else {
            // a participant can put off hold only own session which was not held by a moderator
            return isOwn && !moderatorHeld;
        }
    }

    public void putOnHold(@Nullable final Session session) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
        if (jniClient == null) {
            return;
        }
        if (session == null) {
            return;
        }

        // Permission is rechecked here, so a request that is not allowed is dropped silently and
        // the caller gets no signal.
        if (canPutOnHold(session)) {
            final long sessionId = session.getBaseAttributes().mSessionId;
            jniClient.getJniAttendeeController().hold(sessionId);
        }
    }

    public void putOffHold(@Nullable final Session session) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
        if (jniClient == null) {
            return;
        }
        if (session == null) {
            return;
        }

        if (canPutOffHold(session)) {
            final long sessionId = session.getBaseAttributes().mSessionId;
            jniClient.getJniAttendeeController().unhold(sessionId);
        }
    }

    public void toggleHold(@Nullable final Session session) {
        if (session == null) {
            return;
        }

        // The direction comes from mHoldActual, the flag getCompoundState reports, not from the
        // self or moderator hold flags.
        if (!session.getBaseAttributes().mHoldActual) {
            putOnHold(session);
        } else {
            putOffHold(session);
        }
    }
}
