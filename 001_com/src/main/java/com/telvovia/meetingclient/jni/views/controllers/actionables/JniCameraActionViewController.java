/*
 * Drives a camera toggle: getCompoundState derives activated, applicable and enabled from the
 * video controller's state and flags, the camera manager's busy state and whether the device has a
 * camera feature. A click only asks for the camera permission; the start or stop happens in the
 * permission callback, which re-reads the video state and then starts capture, stops it or reports
 * an error code to the view. Video controller, camera manager and permission listeners, added on
 * attach beside the base meeting-client listener, each call update.
 */
package com.telvovia.meetingclient.jni.views.controllers.actionables;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.camera.CameraManager;
import com.telvovia.commonlib.permissions.PermissionsController;
import com.telvovia.commonlib.utils.Hardware;
import com.telvovia.commonlib.utils.Uuid;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniVideoController;

public class JniCameraActionViewController extends JniActionViewController{
    public static final int ERROR_NOT_ENABLED = 0;
    public static final int ERROR_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION = 1;
    public static final int ERROR_NOT_ALLOWED_BECAUSE_OF_BRIDGE = 2;

    /**
     * Static, so every instance shares one id; the permission listener ignores results for any
     * other id.
     */
    private static final int PERMISSION_REQUEST_ID = Uuid.genAbsIntUuid();

    //------------------------------------------------------------------------------------------------------------------
    //  Initialization
    //------------------------------------------------------------------------------------------------------------------

    public <V extends View & JniActionView> JniCameraActionViewController(final V view) {
        super(view);
        // The base constructor does not refresh the view, so this sets its first state before any
        // listener is registered.
        update();
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        JniMeetingClient.Instance.addVideoControllerListener(mJniVideoControllerListener);
        CameraManager.getInstance().addStateListener(mCameraManagerStateListener);
        PermissionsController.getInstance().addListener(mPermissionsControllerListener);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        JniMeetingClient.Instance.removeVideoControllerListener(mJniVideoControllerListener);
        CameraManager.getInstance().removeStateListener(mCameraManagerStateListener);
        PermissionsController.getInstance().removeListener(mPermissionsControllerListener);
    }

    @Override
    public void performAction(){
        PermissionsController.getInstance().requestPermissions(PERMISSION_REQUEST_ID, Manifest.permission.CAMERA);
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Methods
    //------------------------------------------------------------------------------------------------------------------

    public int getCompoundState(){
        boolean isCameraAttached = false;
        boolean isVideoAllowed = false;
        int state = STATE_DEFAULT;
        int flags = 0;

        // Get flags
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        // Attached is read from the 0x40000000 bit of the video controller's state flags; the same
        // bit picks stop over start in the permission callback.
        isCameraAttached = jniClient != null
                && (jniClient.getJniVideoController().getStateFlags() & 0x40000000) != 0;
        final boolean isCameraBusy = CameraManager.Utils.isBusy();
        if (jniClient != null){
            final int videoState = jniClient.getJniVideoController().getState();
            // Video states in which the camera may not be used
            if (videoState == 4 ||
                        videoState == 2 ||
                        videoState == 3){
                isVideoAllowed = false;
            } else {
                final boolean hasSystemCameraFeature = Hardware.hasCameraFeature(Application.getInstance());
                isVideoAllowed = hasSystemCameraFeature;
            }
        }

        // Traced: no client gives default state and flags 0, so clicks do nothing. Client present,
        // video state 0, device camera present and camera not busy give default with applicable
        // and enabled. Attached while busy gives activated with applicable only. An attached
        // camera stays applicable even in states 2, 3 and 4, so it can still be turned off.
        if (isCameraAttached || isVideoAllowed){
            // Set state
            state = isCameraAttached ? STATE_ACTIVATED : STATE_DEFAULT;

            // Set flags
            flags = STATE_FLAG_APPLICABLE;
            if (!isCameraBusy){
                flags |= STATE_FLAG_ENABLED;
            }
        }

        return CompoundState.encodeCompoundState(state, flags);
    }

    //------------------------------------------------------------------------------------------------------------------
    //  Internals
    //------------------------------------------------------------------------------------------------------------------

    private final JniVideoController.Listener mJniVideoControllerListener = new JniVideoController.ListenerImpl(){
        @Override
        public void onStateChanged(int state, int flags){
            update();
        }
    };

    private final CameraManager.StateListener mCameraManagerStateListener = new CameraManager.StateListenerImpl(){
        @Override
        public void onStateChanged(int state, int flags) {
            update();
        }
    };

    private final PermissionsController.Listener mPermissionsControllerListener = new PermissionsController.Listener(){
        @Override
        public void onPermissionsReviewed(final int requestId, final Bundle args, final String[] permissions){
            // Acts only on this class's request id and only when the camera permission is granted;
            // a denial leaves the view as it was.
            if (requestId == PERMISSION_REQUEST_ID){
                final boolean isCameraPermissionGranted = PermissionsController.getInstance().isPermissionGranted(Manifest.permission.CAMERA);
                if (isCameraPermissionGranted){
                    final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
                    // Client and busy state are read again here, since either may have changed
                    // after the request was made.
                    if (jniClient != null && !CameraManager.Utils.isBusy()){
                        if ((jniClient.getJniVideoController().getStateFlags() & 0x40000000) != 0){
                            jniClient.getJniVideoController().stopCapture();
                        } else {
                            final JniActionView actionView = getView();
                            final int videoState = jniClient.getJniVideoController().getState();
                            // States 0 and 1 start capture; 4, 2 and 3 are reported to the view as
                            // ERROR_NOT_ENABLED, ERROR_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION and
                            // ERROR_NOT_ALLOWED_BECAUSE_OF_BRIDGE; any other state does nothing.
                            if (videoState == 0 ||
                                    videoState == 1){
                                jniClient.getJniVideoController().startCapture();
                            } else if (actionView != null) {
                                if (videoState == 4) {
                                    actionView.onJniActionFailed(ERROR_NOT_ENABLED);
                                } else if (videoState == 2) {
                                    actionView.onJniActionFailed(ERROR_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION);
                                } else if (videoState == 3) {
                                    actionView.onJniActionFailed(ERROR_NOT_ALLOWED_BECAUSE_OF_BRIDGE);
                                }
                            }
                        }
                    }
                    // Refreshes after every granted result, including when no client was found or
                    // the camera was busy.
                    update();
                }
            }
        }
    };
}
