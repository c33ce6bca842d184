/*
 * Exposes leaving the meeting as an action that is applicable and enabled whenever the meeting
 * client's state is not 1, and is never activated. It registers no listeners of its own and relies
 * on the base class's meeting-client listener to refresh when that state changes.
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.meetingclient.jni.JniMeetingClient;

public class JniEndCallActionViewController extends JniActionViewController{


    //------------------------------------------------------------------------------------------------------------------
    //  Initialization
    //------------------------------------------------------------------------------------------------------------------

    public <V extends View & JniActionView> JniEndCallActionViewController(final V view) {
        super(view);
        update();
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void performAction(){
        // Leaves the meeting and destroys the client with close reason 0; the base click handler
        // then calls update, which picks up the new client state.
        JniMeetingClient.Instance.leaveMeetingAndDestroy(new JniMeetingClient.SessionCloseReason(0));
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------------------------------------------

    public int getCompoundState(){
        int flags = 0;

        // Get flags
        final boolean applicable = JniMeetingClient.Instance.getState() != 1;
        if (applicable){
            flags |= STATE_FLAG_APPLICABLE;
            flags |= STATE_FLAG_ENABLED;
        }

        return CompoundState.encodeCompoundState(STATE_DEFAULT, flags);
    }
}
