/*
 * Switches the camera between facings on action and reports an encoded compound state built from
 * the meeting client state and the camera manager. A camera-state listener, held only while the
 * view is attached, calls update() on each change.
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.view.View;

import com.telvovia.commonlib.camera.CameraManager;
import com.telvovia.meetingclient.jni.JniMeetingClient;

public class JniSwitchCameraActionViewController extends JniActionViewController {

    public <V extends View & JniActionView> JniSwitchCameraActionViewController(V actionView) {
        super(actionView);
        update();
    }

    // JniActionViewController

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        CameraManager.getInstance().addStateListener(mCameraManagerStateListener);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        CameraManager.getInstance().removeStateListener(mCameraManagerStateListener);
    }

    @Override
    public void performAction() {
        CameraManager.getInstance().toggleFacing();
    }

    @Override
    public int getCompoundState() {
        int state = 0;
        int flags = 0;

        // If the client state is not 1, there are two cameras, and the camera is active and not
        // busy, flags = 3. With a single camera, flags stay 0 whatever the camera is doing.
        if ((JniMeetingClient.Instance.getState() != 1)
                && (CameraManager.getInstance().getCamerasCount() > 1)) {
            flags |= 1;
            if (CameraManager.Utils.isActive() && !CameraManager.Utils.isBusy()) {
                flags |= 2;
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    // Listeners

    private final CameraManager.StateListener mCameraManagerStateListener =
            new CameraManager.StateListenerImpl() {
                // Any camera state change recomputes, since activity and busyness feed bit 2.
                @Override
                public void onStateChanged(int state, int flags) {
                    update();
                }
            };
}
