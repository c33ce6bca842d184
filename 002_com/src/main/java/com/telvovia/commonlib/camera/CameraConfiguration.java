/*
 * Holds, as immutable fields, the settings a camera was opened with, together with the
 * CameraCapability chosen for them. It also provides a helper that turns a display rotation and a
 * camera's facing and sensor orientation into a preview rotation in degrees.
 */
package com.telvovia.commonlib.camera;

import android.hardware.Camera;
import android.view.Surface;

import androidx.annotation.NonNull;

@SuppressWarnings("WeakerAccess")
public class CameraConfiguration {
    public final int mIndex;
    public final int mFacing;
    public final int mOrientation;
    /**
     * This is the requested pixel count, not the chosen size. CameraController compares it with
     * new requests to decide whether a restart is needed.
     */
    public final int mResolution;
    public final int mRotation;
    public final int mFrameRate;
    public final CameraCapability mCapability;

    CameraConfiguration(int index, int facing, int orientation,
                        int resolution, int rotation, int frameRate,
                        @NonNull CameraCapability capability) {
        mIndex = index;
        mFacing = facing;
        mOrientation = orientation;
        mResolution = resolution;
        mRotation = rotation;
        mFrameRate = frameRate;
        mCapability = capability;
    }

    @NonNull
    @Override
    public String toString() {
        return "Camera configuration" +
                " [index: " + mIndex +
                ", facing: " + mFacing +
                ", orientation: " + mOrientation +
                ", resolution: " + mResolution +
                ", rotation: " + mRotation +
                ", frame rate: " + mFrameRate +
                ", capability: " + mCapability + "]";
    }

    /**
     * Display rotations other than the four Surface constants leave degrees at 0. Example, back
     * camera with orientation 90 at ROTATION_90: (90 - 90 + 360) % 360 = 0. Example, front camera
     * with orientation 270 at ROTATION_90: (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
     */
    public static int getCameraRotation(int cameraFacing, int cameraOrientation, int displayRotation) {
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraOrientation + degrees) % 360;
            // The front camera image is mirrored, so the angle is negated modulo 360. For example,
            // 90 becomes 270.
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 keeps the left operand non-negative, because Java's % can return a
            // negative result.
            result = (cameraOrientation - degrees + 360) % 360;
        }
        return result;
    }
}
