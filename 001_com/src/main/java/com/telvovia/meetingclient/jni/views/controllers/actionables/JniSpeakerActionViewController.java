/*
 * Toggles the audio output between the speaker (route 2) and any other route, and reports whether
 * that toggle is shown and usable as an encoded compound state. While the view is attached,
 * attendee, voice and audio-route events each call update() so the state is recomputed. Listeners
 * are added in onViewAttachedToWindow and removed in onViewDetachedFromWindow, so callbacks only
 * arrive between those two calls.
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import androidx.annotation.Nullable;

import com.telvovia.commonlib.media.AudioRouter;
import com.telvovia.meetingclient.jni.JniAttendeeController;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniVoiceController;
import com.telvovia.meetingclient.jni.model.Session;

public class JniSpeakerActionViewController extends JniActionViewController {

    /**
     * update() runs once here so the view has a computed state before it is attached and any
     * listener can fire.
     */
    public <V extends View & JniActionView> JniSpeakerActionViewController(V actionView) {
        super(actionView);
        update();
    }

    // JniActionViewController

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Each listener added here has a matching removal on detach; leaving one out would keep
        // callbacks arriving for a detached view.
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.addVoiceControllerListener(mJniVoiceControllerListener);
        AudioRouter.getInstance().addListener(mAudioRouterListener);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
        JniMeetingClient.Instance.removeVoiceControllerListener(mJniVoiceControllerListener);
        AudioRouter.getInstance().removeListener(mAudioRouterListener);
    }

    @Override
    public void performAction() {
        // Route 2 is the speaker
        if (AudioRouter.getInstance().getRoute() != 2) {
            // Any current route other than 2 turns the speaker on, and route 2 turns it off.
            AudioRouter.getInstance().activateSpeaker();
        } else {
            AudioRouter.getInstance().deactivateSpeaker();
        }
    }

    @Override
    public int getCompoundState() {
        int state = 0;
        int flags = 0;

        // route is a single value, while routes is a bitmask; the code tests route 2 against it as
        // bit 2.
        final int route = AudioRouter.getInstance().getRoute();
        final int routes = AudioRouter.getInstance().getRoutes();
        final boolean isSpeakerActive = (route == 2);

        // Without a client, state and flags both stay 0.
        @Nullable final JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
        if (jniClient != null) {
            state = (isSpeakerActive ? 1 : 0);
            flags |= 1;
            if (jniClient.getJniVoiceController().getState() == 1) {
                // With the speaker active and routes = 3, 3 & ~2 = 1, so toggling is allowed; with
                // routes = 2 only, 2 & ~2 = 0 and it is not. With the speaker off, routes = 1
                // gives 1 & 2 = 0, so there is no speaker to switch to.
                boolean isRouteTogglingAllowed = isSpeakerActive ? ((routes & ~2) != 0)
                                                                 : ((routes & 2) != 0);
                if (isRouteTogglingAllowed) {
                    flags |= 2;
                }
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    // Listeners

    private final JniAttendeeController.Listener mJniAttendeeControllerListener =
            new JniAttendeeController.ListenerImpl() {
                @Override
                public void onAttendeeAction(Session session, int action, int actionFlags) {
                    // Only actions 0 to 2 that carry bit 2 in actionFlags trigger a recompute;
                    // every other action is ignored.
                    switch (action) {
                        case 0:
                        case 1:
                        case 2:
                            if ((actionFlags & 2)
                                    != 0) {
                                update();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * The voice and route listeners recompute on every event, whatever the state or routes passed
     * in.
     */
    private final JniVoiceController.Listener mJniVoiceControllerListener =
            new JniVoiceController.Listener() {
                @Override
                public void onStateChanged(int state, int flags) {
                    update();
                }
            };

    private final AudioRouter.Listener mAudioRouterListener = new AudioRouter.Listener() {
        @Override
        public void onRoutesUpdated(int routes, int route) {
            update();
        }
    };
}
