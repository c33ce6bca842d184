/*
 * Drives a group-mute toggle that only a moderator of the client from
 * JniMeetingClient.Instance.get(8) can use. getCompoundState reads the session controller's groups
 * listening mode. It reports state 1 for mode 1, or for mode 2 when lecture mode has been made
 * activable. performAction switches QA mode off, then calls muteGroup(1, 2) or muteGroup(0, 2)
 * depending on whether the mode is 1. Attendee, session and voice listeners are added on attach
 * and removed on detach, and the events they accept call the inherited update().
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniSessionController;
import com.telvovia.meetingclient.jni.JniVoiceController;
import com.telvovia.meetingclient.jni.model.Session;

public class JniGroupMuteActionViewController extends JniActionViewController {

    /**
     * When true, listening mode 2 also counts as active state; it is false by default, so only
     * mode 1 does.
     */
    private boolean mActivableInLectureMode = false;

    public <V extends View & JniActionView> JniGroupMuteActionViewController(V view) {
        super(view);
        // update() runs once here, before any listener is registered on attach, so the first
        // refresh does not wait for an event.
        update();
    }

    /**
     * Only later getCompoundState calls see the new value; this setter does not call update()
     * itself.
     */
    public void setActivableInLectureMode(boolean activable) {
        mActivableInLectureMode = activable;
    }

    //--------------------------------------------------------------------------
    //                              Life cycle
    //--------------------------------------------------------------------------

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Each listener added here has a matching removal in onViewDetachedFromWindow; keep the
        // two lists in step.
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
        // With no client returned, a tap does nothing.
        if (jniMeetingClient == null) {
            return;
        }

        // A non-moderator gets no effect; getCompoundState also leaves both flag bits clear for
        // them.
        if (jniMeetingClient.getJniSessionController().isModerator()) {
            // Any mode other than 1 leads to muteGroup(1, 2), and mode 1 leads to muteGroup(0, 2).
            // For example, mode 2 calls muteGroup(1, 2), and once the mode reads 1 the next tap
            // calls muteGroup(0, 2). QA mode is set to false before either call.
            if (jniMeetingClient.getJniSessionController().getGroupsListeningMode() != 1) {
                jniMeetingClient.getJniSessionController().setQAMode(false);
                jniMeetingClient.getJniSessionController().muteGroup(1, 2);
            } else {
                jniMeetingClient.getJniSessionController().setQAMode(false);
                jniMeetingClient.getJniSessionController().muteGroup(0, 2);
            }
        }
    }

    //--------------------------------------------------------------------------
    //                              Compound state
    //--------------------------------------------------------------------------

    @Override
    public int getCompoundState() {
        // These stay 0 when there is no client or the user is not a moderator.
        int state = 0;
        int flags = 0;

        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(8);
        if (jniMeetingClient != null) {
            final boolean isModerator = jniMeetingClient.getJniSessionController().isModerator();
            final int mode = jniMeetingClient.getJniSessionController().getGroupsListeningMode();

            if (isModerator) {
                final boolean isAllHandsMode = mode == 1;
                final boolean isLectureMode = mode == 2;

                // Example: mode 2 with mActivableInLectureMode false gives 0, and with it true
                // gives 1. Mode 1 gives 1 either way, and mode 3 gives 0.
                state = isAllHandsMode || (isLectureMode && mActivableInLectureMode) ? 1 : 0;
                // Both flag bits are set for every moderator, whatever the mode.
                flags |= 1;
                flags |= 2;
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    /**
     * Refreshes only for attendee actions 0, 2 and 3 that carry bit 2 in controlFlags; all other
     * events are ignored.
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
     * Session start, end and termination, plus listening-mode changes, each trigger update(); the
     * callback arguments are not used.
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
     * Any voice state change triggers update(); state and flags are not inspected.
     */
    private final JniVoiceController.Listener mJniVoiceControllerListener = new JniVoiceController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            update();
        }
    };
}
