/*
 * Holds a chosen camera's index, facing, sensor orientation, rotation and capability. It also
 * computes the rotation that aligns the camera image with the current display rotation, treating
 * front and back cameras differently.
 */
package com.telvovia.commonlib.camera;

import android.hardware.Camera;
import android.view.Surface;

public class CameraConfiguration {

    public final int mIndex;
    public final int mFacing;
    public final int mOrientation;
    public final int mRotation;
    public final CameraCapability mCapability;

    CameraConfiguration(int index, int facing, int orientation, int rotation, CameraCapability capability) {
        mIndex = index;
        mFacing = facing;
        mOrientation = orientation;
        mRotation = rotation;
        mCapability = capability;
    }

    public int getResolution() {
        // The pixel count, e.g. 640x480 gives 307200, in the same units getCameraCapability
        // compares.
        return mCapability.mWidth * mCapability.mHeight;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("Camera configuration [");
        sb.append("index: ").append(mIndex);
        sb.append(", facing: ").append(mFacing);
        sb.append(", capability: ").append(mCapability);
        sb.append("]");

        return sb.toString();

    }

    public static int getCameraRotation(int cameraFacing, int cameraOrientation, int displayRotation) {
        int ret = 0;
        int degrees = 0;
        // Unrecognized rotation values leave degrees at 0.
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera preview is mirrored
            ret = (360 - ((cameraOrientation + degrees) % 360)) % 360;
        } else {
            // Adding 360 keeps the result non-negative. Example: orientation 90 with display 270
            // gives (90-270+360)%360 = 180.
            ret = (cameraOrientation - degrees + 360) % 360;
        }
        return ret;
    }
}
