/*
 * Backs a recording toggle for moderators of the client from JniMeetingClient.Instance.get(8).
 * getCompoundState combines three readings: the moderator role, a nonzero recording attribute from
 * the meeting attributes, and whether recording is active. It sets both flag bits only when the
 * user is a moderator and recording is allowed or already running. performAction calls
 * toggleRecording for any moderator. Attendee, meeting-attribute and session listeners are added
 * on attach, removed on detach, and call the inherited update().
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingAttributes;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniSessionController;
import com.telvovia.meetingclient.jni.model.MeetingAttributes;
import com.telvovia.meetingclient.jni.model.Session;

public class JniRecordActionViewController extends JniActionViewController {

    public <V extends View & JniActionView> JniRecordActionViewController(V view) {
        super(view);
        // update() runs once here, before attach registers any listener.
        update();
    }

    //--------------------------------------------------------------------------
    //                              Life cycle
    //--------------------------------------------------------------------------

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // The three additions here are matched by removals in onViewDetachedFromWindow.
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.addMeetingAttributesListener(mJniMeetingAttributesListener);
        JniMeetingClient.Instance.addSessionControllerListener(mJniSessionControllerListener);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.removeMeetingAttributesListener(mJniMeetingAttributesListener);
        JniMeetingClient.Instance.removeSessionControllerListener(mJniSessionControllerListener);
    }

    //--------------------------------------------------------------------------
    //                              Actions
    //--------------------------------------------------------------------------

    @Override
    public void performAction() {
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(8);
        if (jniMeetingClient == null) {
            // With no client, a tap does nothing.
            return;
        }

        // Only the moderator check gates this call; the recording attribute is read in
        // getCompoundState alone.
        if (jniMeetingClient.getJniSessionController().isModerator()) {
            jniMeetingClient.getJniSessionController().toggleRecording();
        }
    }

    //--------------------------------------------------------------------------
    //                              Compound state
    //--------------------------------------------------------------------------

    @Override
    public int getCompoundState() {
        // These stay 0 with no client, or when the condition below fails.
        int state = 0;
        int flags = 0;

        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get(8);
        if (jniMeetingClient != null) {
            final boolean isModerator = jniMeetingClient.getJniSessionController().isModerator();
            // An attribute of 0 counts as not allowed, and any other value as allowed.
            final boolean isRecordingAllowed = jniMeetingClient.getJniMeetingAttributes().getRecordingAttribute() != 0;
            final boolean isRecordingActive = jniMeetingClient.getJniSessionController().isRecordingActive();

            // Stays available while a recording runs, even if recording is no longer allowed
            if (isModerator && (isRecordingAllowed || isRecordingActive)) {
                // Example: a moderator with attribute 0 and recording active gets state 1 and
                // flags 3. With attribute 0 and no recording, the result is state 0 and no flags.
                // With a nonzero attribute and no recording, it is state 0 and flags 3.
                state = isRecordingActive ? 1 : 0;
                flags |= 1;
                flags |= 2;
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    /**
     * Refreshes only for attendee actions 0 and 2 when controlFlags has bit 2.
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
     * Any attribute update calls update(), not only the recording attribute.
     */
    private final JniMeetingAttributes.Listener mJniMeetingAttributesListener = new JniMeetingAttributes.Listener() {
        @Override
        public void onAttributeUpdated(MeetingAttributes.Attribute attribute) {
            update();
        }
    };

    /**
     * Lifecycle events and recording-state changes call update(); the isRecordingActive argument
     * is ignored, and the state comes from isRecordingActive() instead.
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
        public void onSessionRecordingStateChanged(boolean isRecordingActive) {
            update();
        }
    };

}
