/*
 * Singleton that decides whether a session may go on or off hold, and carries the change out
 * through the attendee controller. getCompoundState packs the primary session's hold state and
 * permission flags into one long with DoubleInt.encode. Moderators may hold any session, while
 * other users may hold only their own. Taking a session off hold also depends on who put it on
 * hold.
 */
package com.telvovia.meetingclient.jni;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.meetingclient.jni.model.Session;

public class JniHoldController {

    // Available hold states
    public static final int STATE_ON_HOLD = 0;
    public static final int STATE_OFF_HOLD = 1;

    // Available hold state flags
    public static final int STATE_FLAG_APPLICABLE           = 1; // Set if the hold state is applicable
    public static final int STATE_FLAG_ENABLED              = 2; // Set if the session can be put on hold / off hold

    private static final JniHoldController INSTANCE = new JniHoldController();

    //-------------------------------------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------------------------------------

    private JniHoldController() {
    }

    public @NonNull
    static JniHoldController getInstance() {
        return INSTANCE;
    }

    //-------------------------------------------------------------------------------------------------------
    // Hold
    //-------------------------------------------------------------------------------------------------------

    public long getCompoundState() {

        int state = STATE_OFF_HOLD;
        int stateFlags = 0;

        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.getForActiveState();
        if (jniMeetingClient != null) {
            final Session clientSession = JniPrimarySession.get();
            if (clientSession != null) {
                if (clientSession.getBaseAttributes().mHoldActual) {
                    state = STATE_ON_HOLD;
                    if (canPutOffHold(clientSession)) {
                        stateFlags |= STATE_FLAG_ENABLED;
                    }
                }
                else {
                    state = STATE_OFF_HOLD;
                    if (canPutOnHold(clientSession)) {
                        stateFlags |= STATE_FLAG_ENABLED;
                    }
                }
                stateFlags |= STATE_FLAG_APPLICABLE;
            }
        }

        return DoubleInt.encode(state, stateFlags);
    }

    public void toggleState() {
        // Uses Instance.get() and the session controller's client session; the put methods still
        // return without action if there is no active-state client.
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get();
        if (jniMeetingClient != null) {
            toggleHold(jniMeetingClient.getJniSessionController().getClientSession());
        }
    }

    public boolean canPutOnHold(@Nullable Session session) {
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.getForActiveState();
        if (jniMeetingClient != null && session != null) {
            // A moderator may hold any session; anyone else only their own attendee's session.
            return jniMeetingClient.getJniSessionController().isModerator() || jniMeetingClient.getJniSessionController().isClientAttendeeSession(session);
        }
        return false;
    }

    public boolean canPutOffHold(@Nullable Session session) {
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.getForActiveState();
        if (jniMeetingClient != null && session != null) {

            boolean sessionSelfOnHold = session.getBaseAttributes().mHoldSelf;
            boolean sessionModeratorOnHold = session.getBaseAttributes().mHoldModerator;
            boolean isClientOwnSession = jniMeetingClient.getJniSessionController().isClientAttendeeSession(session);

            // A moderator may resume their own session, or any session that its owner did not put
            // on hold. A non-moderator may resume only their own session, and only when no
            // moderator put it on hold.
            if (jniMeetingClient.getJniSessionController().isModerator()) {
                return isClientOwnSession || !sessionSelfOnHold;
            }
            else {
                return isClientOwnSession && !sessionModeratorOnHold;
            }
        }
        return false;
    }

    public void putOnHold(@Nullable Session session) {
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.getForActiveState();
        if (jniMeetingClient != null && session != null && canPutOnHold(session)) {
            // The client's own session uses the self-hold call; any other session is held by its
            // session id.
            if (jniMeetingClient.getJniSessionController().isClientAttendeeSession(session)) {
                jniMeetingClient.getJniAttendeeController().selfPutOnHold();
            }
            else {
                jniMeetingClient.getJniAttendeeController().hold(session.getBaseAttributes().mSessionId);
            }
        }
    }

    public void putOffHold(@Nullable Session session) {
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.getForActiveState();
        if (jniMeetingClient != null && session != null && canPutOffHold(session)) {
            if (jniMeetingClient.getJniSessionController().isClientAttendeeSession(session)) {
                jniMeetingClient.getJniAttendeeController().selfPutOffHold();
            }
            else {
                jniMeetingClient.getJniAttendeeController().unhold(session.getBaseAttributes().mSessionId);
            }
        }
    }

    public void toggleHold(@Nullable Session session) {
        if (session != null) {
            // The direction follows mHoldActual: a session not actually on hold is put on hold,
            // otherwise taken off hold, each subject to its permission check.
            if (!session.getBaseAttributes().mHoldActual) {
                putOnHold(session);
            }
            else {
                putOffHold(session);
            }
        }
    }
}
