package com.telvovia.commonlib.camera;

import android.hardware.Camera;

import androidx.annotation.NonNull;

/**
 * An opened camera together with the configuration it was opened with.
 */
@SuppressWarnings("deprecation")
public class ActiveCamera {

    @NonNull
    public final Camera mCamera;

    @NonNull
    public final CameraConfiguration mConfiguration;

    ActiveCamera(@NonNull final Camera camera, @NonNull final CameraConfiguration configuration) {
        mCamera = camera;
        mConfiguration = configuration;
    }
}
