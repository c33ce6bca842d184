/*
 * Backs a QA-mode toggle for moderators of the client from JniMeetingClient.Instance.get(8).
 * getCompoundState reports state 1 when the session controller's groups listening mode is 3, with
 * both flag bits set for a moderator. performAction turns QA mode on unless the mode already reads
 * 3, and turns it off in that case. Attendee, session and voice listeners are added on attach,
 * removed on detach, and each accepted event calls the inherited update().
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniSessionController;
import com.telvovia.meetingclient.jni.JniVoiceController;
import com.telvovia.meetingclient.jni.model.Session;

public class JniQaActionViewController extends JniActionViewController {

    public <V extends View & JniActionView> JniQaActionViewController(V view) {
        super(view);
        // An initial update() gives the view a state before any listener is attached.
        update();
    }

    //--------------------------------------------------------------------------
    //                              Life cycle
    //--------------------------------------------------------------------------

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Each listener added here is removed in onViewDetachedFromWindow; keep both lists
        // matching.
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.addSessionControllerListener(mJniSessionControllerListener);
        JniMeetingClient.Instance.addVoiceControllerListener(mJniVoiceControllerListener);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.removeSessionControllerListener(mJniSessionControllerListener);
        JniMeetingClient.Instance.removeVoiceControllerListener(mJniVoiceControllerListener);
    }

    //--------------------------------------------------------------------------
    //                              Actions
    //--------------------------------------------------------------------------

    @Override
    public void performAction() {
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(8);
        // With no client, the tap is ignored.
        if (jniMeetingClient == null) {
            return;
        }

        if (jniMeetingClient.getJniSessionController().isModerator()) {
            // The argument is true unless the mode is already 3. For example, mode 1 gives
            // setQAMode(true), and mode 3 gives setQAMode(false).
            jniMeetingClient.getJniSessionController().setQAMode(jniMeetingClient.getJniSessionController().getGroupsListeningMode() != 3);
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
            final int mode = jniMeetingClient.getJniSessionController().getGroupsListeningMode();

            if (isModerator) {
                // State 1 means mode 3, the same value performAction treats as QA already on.
                state = mode == 3
                        ? 1 : 0;
                flags |= 1;
                // Both flag bits are set for any moderator, in every mode.
                flags |= 2;
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    /**
     * Reacts only to attendee actions 0, 2 and 3 that carry bit 2 in controlFlags.
     */
    private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAction(Session session, int action, int controlFlags) {
            switch (action) {
                case 0:
                case 2:
                case 3:
                    if ((controlFlags & 2) != 0) {
                        update();
                    }
                    break;
            }
        }
    };

    /**
     * Session lifecycle and listening-mode changes each call update(); the callback arguments are
     * unused.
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
        public void onSessionListeningModeChanged(int listeningMode) {
            update();
        }
    };

    /**
     * Any voice state change triggers update() without reading its arguments.
     */
    private final JniVoiceController.Listener mJniVoiceControllerListener = new JniVoiceController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            update();
        }
    };
}
