/*
 * Offers a moderator an action that sends an outbound presenting promotion event, and reports
 * through an encoded compound state whether that action is shown and usable. performAction and
 * getCompoundState run the same checks in the same order: a client from get(8), the moderator
 * role, then isEnabled, so the shown state matches when the action would take effect. The
 * screen-sharing listener is held only while the view is attached and calls update() on each
 * change.
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniScreenSharingController;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionEvents;
import com.telvovia.meetingclient.jni.JniScreenSharingPromotionState;

public class JniStopPresenterActionViewController extends JniActionViewController {

    public <V extends View & JniActionView> JniStopPresenterActionViewController(V actionView) {
        super(actionView);
        update();
    }

    // JniActionViewController

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        JniMeetingClient.Instance.addScreenSharingControllerListener(mJniScreenSharingControllerListener);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        JniMeetingClient.Instance.removeScreenSharingControllerListener(mJniScreenSharingControllerListener);
    }

    @Override
    public void performAction() {
        // Each nested check must pass before the event is sent; a missing client or a
        // non-moderator does nothing.
        @Nullable final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        if (jniClient != null) {
            if (jniClient.getJniSessionController().isModerator()) {
                if (isEnabled(jniClient)) {
                    jniClient.getJniScreenSharingController().sendOutboundPromotionEvent(
                            new JniScreenSharingPromotionEvents.OutboundPresentingPromotionEvent(
                                    4));
                }
            }
        }
    }

    @Override
    public int getCompoundState() {
        // state is never changed here, so only flags vary.
        int state = 0;
        int flags = 0;

        @Nullable final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        if (jniClient != null) {
            final boolean isModerator = jniClient.getJniSessionController().isModerator();
            if (isModerator) {
                // A moderator whose screen-sharing state is 1 gets flags 1 | 2 = 3. Any other
                // moderator gets 1, and a non-moderator or a missing client gets 0.
                flags |= 1;
                if (isEnabled(jniClient)) {
                    flags |= 2;
                }
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    // Implementation

    private boolean isEnabled(@NonNull final JniMeetingClient jniClient) {
        // Shared by performAction and getCompoundState so both test the same condition: true only
        // when the controller state is 1.
        final JniScreenSharingController screenController = jniClient.getJniScreenSharingController();
        return (screenController.getState() == 1);
    }

    // Listeners

    private final JniScreenSharingController.Listener mJniScreenSharingControllerListener =
            new JniScreenSharingController.ListenerImpl() {
                // State, promotion and remote-controller changes each trigger a full recompute.
                @Override
                public void onStateChanged(int state, int flags) {
                    update();
                }

                @Override
                public void onPromotionStateChanged(JniScreenSharingPromotionState state) {
                    update();
                }

                @Override
                public void onRemoteControllerChanged(long remoteControllerSessionId, boolean isPaused) {
                    update();
                }
            };
}
