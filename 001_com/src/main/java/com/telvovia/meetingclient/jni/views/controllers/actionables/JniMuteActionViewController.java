/*
 * Maps the state of the JniMuteController singleton onto this action view. getCompoundState
 * decodes the controller's long compound state with DoubleInt into a state and flag bits.
 * Controller states 0 and 3 become state 1, and states 2 and 3 add STATE_FLAG_QA_SESSION, all only
 * when controller bit 1 is set. performAction calls toggleState on the same singleton without a
 * client or moderator check. Attendee, voice and session listeners registered on attach call the
 * inherited update().
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniMuteController;
import com.telvovia.meetingclient.jni.JniSessionController;
import com.telvovia.meetingclient.jni.JniVoiceController;
import com.telvovia.meetingclient.jni.model.Session;

public class JniMuteActionViewController extends JniActionViewController {

    /**
     * Value 4, a third flag bit that does not overlap bits 1 and 2.
     */
    public static final int STATE_FLAG_QA_SESSION = 1 << 2;

    public <V extends View & JniActionView> JniMuteActionViewController(V view) {
        super(view);
        update();
    }

    //--------------------------------------------------------------------------
    //                              Life cycle
    //--------------------------------------------------------------------------

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Each of these three listeners is removed again in onViewDetachedFromWindow.
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.addVoiceControllerListener(mJniVoiceControllerListener);
        JniMeetingClient.Instance.addSessionControllerListener(mJniSessionControllerListener);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.removeVoiceControllerListener(mJniVoiceControllerListener);
        JniMeetingClient.Instance.removeSessionControllerListener(mJniSessionControllerListener);
    }

    //--------------------------------------------------------------------------
    //                              Actions
    //--------------------------------------------------------------------------

    @Override
    public void performAction() {
        // Unlike the other controllers, no client or moderator check comes before toggleState.
        JniMuteController.getInstance().toggleState();
    }

    //--------------------------------------------------------------------------
    //                              Compound state
    //--------------------------------------------------------------------------

    @Override
    public int getCompoundState() {
        int state = 0;
        int flags = 0;

        // The long carries two ints: the first is read as the controller state and the second as
        // its flag bits.
        final long controllerCompoundState = JniMuteController.getInstance().getCompoundState();
        final int controllerState = DoubleInt.decodeFirstInt(controllerCompoundState);
        final int controllerStateFlags = DoubleInt.decodeSecondInt(controllerCompoundState);

        // Without bit 1 in the controller flags, the result stays state 0 with no flags.
        if ((controllerStateFlags & 1) != 0) {
            // Example: controller state 3 with flags 3 gives state 1 and flags 7. State 2 with
            // flags 1 gives state 0 and flags 5. State 1 with flags 1 gives state 0 and flags 1.
            state = controllerState == 0 || controllerState == 3
                    ? 1 : 0;
            flags |= 1;
            // Bit 2 is copied from the controller only when the controller sets it.
            if ((controllerStateFlags & 2) != 0) {
                flags |= 2;
            }
            if (controllerState == 2 ||
                    controllerState == 3) {
                flags |= STATE_FLAG_QA_SESSION;
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    /**
     * Accepts action 5 as well as 0, 2 and 3, still only when controlFlags has bit 2.
     */
    private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAction(Session session, int action, int controlFlags) {
            switch (action) {
                case 0:
                case 2:
                case 3:
                case 5:
                    if ((controlFlags & 2) != 0) {
                        update();
                    }
                    break;
            }
        }
    };

    /**
     * Built on JniVoiceController.Listener itself, not on ListenerImpl as the other listeners here
     * are.
     */
    private final JniVoiceController.Listener mJniVoiceControllerListener = new JniVoiceController.Listener() {
        @Override
        public void onStateChanged(int state, int flags) {
            update();
        }
    };

    /**
     * Only listening-mode changes refresh here; session start and end are not listened to.
     */
    private final JniSessionController.Listener mJniSessionControllerListener = new JniSessionController.ListenerImpl() {
        @Override
        public void onSessionListeningModeChanged(int listeningMode) {
            update();
        }
    };
}
