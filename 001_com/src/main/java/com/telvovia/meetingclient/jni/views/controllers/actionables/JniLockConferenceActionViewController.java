/*
 * Backs a conference lock toggle for moderators of the client from
 * JniMeetingClient.Instance.get(8). getCompoundState reports state 1 while the session controller
 * says the session is locked, with both flag bits set for a moderator. performAction calls
 * toggleLock, so the direction of the change comes from the session controller. Attendee and
 * session listeners live from attach to detach, and each accepted event calls the inherited
 * update(). The constructor also calls update() once.
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniSessionController;
import com.telvovia.meetingclient.jni.model.Session;

public class JniLockConferenceActionViewController extends JniActionViewController {

    public <V extends View & JniActionView> JniLockConferenceActionViewController(V view) {
        super(view);
        update();
    }

    //--------------------------------------------------------------------------
    //                              Life cycle
    //--------------------------------------------------------------------------

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Added here and removed in onViewDetachedFromWindow, so both listeners are registered
        // only between those two calls.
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
        // With no client, a tap is ignored.
        if (jniMeetingClient == null) {
            return;
        }

        // toggleLock takes no argument, so this code does not choose between locking and
        // unlocking; only the moderator check gates the call.
        if (jniMeetingClient.getJniSessionController().isModerator()) {
            jniMeetingClient.getJniSessionController().toggleLock();
        }
    }

    //--------------------------------------------------------------------------
    //                              Compound state
    //--------------------------------------------------------------------------

    @Override
    public int getCompoundState() {
        // These stay 0 with no client or for a non-moderator.
        int state = 0;
        int flags = 0;

        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(8);
        if (jniMeetingClient != null) {
            final boolean isModerator = jniMeetingClient.getJniSessionController().isModerator();
            final boolean isLocked = jniMeetingClient.getJniSessionController().isLocked();

            if (isModerator) {
                // Example: a moderator in a locked session gets state 1 and flags 3. A
                // non-moderator gets state 0 and no flags even if the session is locked.
                state = isLocked ? 1 : 0;
                flags |= 1;
                flags |= 2;
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    /**
     * Reacts to attendee actions 0 and 2 only, and only when controlFlags has bit 2.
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
     * Lifecycle events and lock-state changes call update(); the isLocked argument is ignored in
     * favor of re-reading isLocked().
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
        public void onSessionLockStateChanged(boolean isLocked) {
            update();
        }
    };
}
