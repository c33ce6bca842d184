/*
 * Lets a moderator toggle the session's group listening mode: the action is applicable and enabled
 * only for a moderator and shows as activated while the mode is 2. performAction switches the mode
 * through muteGroup with 1 or 0, clearing QA mode before either call. Attendee, session and voice
 * controller listeners, added on attach and removed on detach beside the base meeting-client
 * listener, call update so the view follows moderator and mode changes.
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniSessionController;
import com.telvovia.meetingclient.jni.JniVoiceController;
import com.telvovia.meetingclient.jni.model.Session;

public class JniGroupLectureMuteActionViewController extends JniActionViewController{


    //------------------------------------------------------------------------------------------------------------------
    //  Initialization
    //------------------------------------------------------------------------------------------------------------------

    public <V extends View & JniActionView> JniGroupLectureMuteActionViewController(final V view) {
        super(view);
        // Sets the first state at construction, since the base constructor does not.
        update();
    }

    @Override
    public void onViewAttachedToWindow(){
        super.onViewAttachedToWindow();
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.addSessionControllerListener(mJniSessionControllerListener);
        JniMeetingClient.Instance.addVoiceControllerListener(mJniVoiceControllerListener);
    }

    @Override
    public void onViewDetachedFromWindow(){
        super.onViewDetachedFromWindow();
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.removeSessionControllerListener(mJniSessionControllerListener);
        JniMeetingClient.Instance.removeVoiceControllerListener(mJniVoiceControllerListener);
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void performAction(){
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        // A missing client or a non-moderator is ignored, matching getCompoundState, which leaves
        // the action non-applicable for them.
        if (jniClient != null && jniClient.getJniSessionController().isModerator()){
            // Mode 2 is the activated mode: any other mode calls muteGroup(1, 2), while mode 2
            // calls muteGroup(0, 2).
            if (jniClient.getJniSessionController().getGroupsListeningMode() != 2){
                jniClient.getJniSessionController().setQAMode(false);
                jniClient.getJniSessionController().muteGroup(1, 2);
            } else {
                jniClient.getJniSessionController().setQAMode(false);
                jniClient.getJniSessionController().muteGroup(0, 2);
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------------------------------------------

    public int getCompoundState(){
        int state = STATE_DEFAULT;
        int flags = 0;

        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        if (jniClient != null){
            final boolean isModerator = jniClient.getJniSessionController().isModerator();
            final int mode = jniClient.getJniSessionController().getGroupsListeningMode();
            // Example: a moderator in mode 2 gets activated with applicable and enabled; a
            // moderator in any other mode gets default with the same flags; a non-moderator or no
            // client gets default with no flags.
            if (isModerator){
                // Set state
                state = mode == 2 ? STATE_ACTIVATED : STATE_DEFAULT;

                // Set flags
                flags |= STATE_FLAG_APPLICABLE;
                flags |= STATE_FLAG_ENABLED;
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Internals
    //------------------------------------------------------------------------------------------------------------------

    private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl(){
        @Override
        public void onAttendeeAction(Session session, final int action, final int actionFlags){
            // Only actions 0, 2 and 3 whose flags have bit 2 set refresh the view; all other
            // attendee actions are ignored.
            switch (action){
                case 0:
                case 2:
                case 3:
                    if ((actionFlags & 2) != 0){
                        update();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private final JniSessionController.Listener mJniSessionControllerListener = new JniSessionController.ListenerImpl(){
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
        public void onSessionListeningModeChanged(int listeningMode){
            // Refreshes on any listening-mode change, not only one started by this action's click.
            update();
        }
    };

    private final JniVoiceController.Listener mJniVoiceControllerListener = new JniVoiceController.ListenerImpl(){
        @Override
        public void onStateChanged(int state, int flags){
            update();
        }
    };
}
