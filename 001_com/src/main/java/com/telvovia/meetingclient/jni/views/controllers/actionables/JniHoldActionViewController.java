/*
 * Backs a hold toggle for moderators of the client from JniMeetingClient.Instance.get(8).
 * getCompoundState reports state 1 while the session controller says groups are on hold.
 * performAction asks for the opposite hold value through two holdGroup calls. With no client, a
 * tap does nothing and the state encodes as 0 with no flags. Attendee and session listeners are
 * added on attach, removed on detach, and call the inherited update() on the events they accept.
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniSessionController;
import com.telvovia.meetingclient.jni.model.Session;

public class JniHoldActionViewController extends JniActionViewController {

    public <V extends View & JniActionView> JniHoldActionViewController(V view) {
        super(view);
        // update() runs once before any listener exists, so the view starts from the current hold
        // state.
        update();
    }

    //--------------------------------------------------------------------------
    //                              Life cycle
    //--------------------------------------------------------------------------

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // These two additions are undone by the matching removals in onViewDetachedFromWindow.
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.addSessionControllerListener(mJniSessionControllerListener);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.removeSessionControllerListener(mJniSessionControllerListener);
    }

    //--------------------------------------------------------------------------
    //                              Actions
    //--------------------------------------------------------------------------

    @Override
    public void performAction() {
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(8);
        if (jniMeetingClient == null) {
            return;
        }

        if (jniMeetingClient.getJniSessionController().isModerator()) {
            // The new hold value is sent twice, with 4 and then 2 as the second argument, and both
            // calls get the same boolean. For example, when groups are on hold the calls are
            // holdGroup(false, 4) then holdGroup(false, 2).
            if (jniMeetingClient.getJniSessionController().getGroupsHoldState() == true) {
                jniMeetingClient.getJniSessionController().holdGroup(false, 4);
                jniMeetingClient.getJniSessionController().holdGroup(false, 2);
            } else {
                jniMeetingClient.getJniSessionController().holdGroup(true, 4);
                jniMeetingClient.getJniSessionController().holdGroup(true, 2);
            }
        }
    }

    //--------------------------------------------------------------------------
    //                              Compound state
    //--------------------------------------------------------------------------

    @Override
    public int getCompoundState() {
        // These stay 0 for a missing client or a non-moderator; in that case the hold state is
        // read but not used.
        int state = 0;
        int flags = 0;

        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(8);
        if (jniMeetingClient != null) {
            final boolean isModerator = jniMeetingClient.getJniSessionController().isModerator();
            final boolean isOnHold = jniMeetingClient.getJniSessionController().getGroupsHoldState();

            if (isModerator) {
                // Only state follows getGroupsHoldState; both flag bits are set for every
                // moderator.
                state = isOnHold ? 1 : 0;
                flags |= 1;
                flags |= 2;
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    /**
     * Only actions 0 and 2 with bit 2 in controlFlags trigger update(); action 3, which the
     * group-mute controller handles, is ignored here.
     */
    private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAction(Session session, int action, int controlFlags) {
            switch (action) {
                case 0:
                case 2:
                    if ((controlFlags & 2) != 0) {
                        update();
                    }
                    break;
            }
        }
    };

    /**
     * Session lifecycle events and hold-state changes each call update(). The onHold argument is
     * ignored, and the state comes from getGroupsHoldState instead.
     */
    private final JniSessionController.Listener mJniSessionControllerListener = new JniSessionController.ListenerImpl() {
        @Override
        public void onSessionEstablished(long sessionId) {
            update();
        }

        @Override
        public void onSessionEnded() {
            update();
        }

        @Override
        public void onSessionTerminated() {
            update();
        }

        @Override
        public void onSessionHoldStateChanged(boolean onHold) {
            update();
        }
    };
}
