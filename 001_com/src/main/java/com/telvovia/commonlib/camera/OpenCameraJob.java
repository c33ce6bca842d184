/*
 * Opens a camera by index as an async job, configures it for the requested pixel count and
 * rotation, and returns it wrapped in an ActiveCamera. doExecute runs openCamera either directly
 * or on the main thread while waiting, as FLAG_ACCESS_CAMERA_ON_MAIN_THREAD selects, and turns a
 * null result into an exception. openCamera picks a CameraCapability for the resolution, sets an
 * NV21 preview with its size and fps range, and releases the camera if configuring fails.
 */
package com.telvovia.commonlib.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Runnables;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class OpenCameraJob extends AsyncJob<Void, ActiveCamera> {

    private final static Log.Logger LOGGER = new Log.Logger(OpenCameraJob.class);

    /**
     * When set in flags, the open and parameter calls run on the main thread via
     * runOnMainThreadAndWait.
     */
    public static final int FLAG_ACCESS_CAMERA_ON_MAIN_THREAD               = 0x00000001;

    private final int mIndex;
    /**
     * Requested size as a pixel count, handed to CameraCapability.getCameraCapability to choose
     * preview size and fps range.
     */
    private final int mResolution;
    /**
     * Passed to setDisplayOrientation and recorded in the resulting CameraConfiguration.
     */
    private final int mRotation;
    private final int mFlags;

    OpenCameraJob(
            int index,
            int resolution,
            int rotation,
            int flags) {

        mIndex = index;
        mResolution = resolution;
        mRotation = rotation;
        mFlags = flags;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getResolution() {
        return mResolution;
    }

    public int getRotation() {
        return mRotation;
    }

    public int getFlags() {
        return mFlags;
    }

    @NonNull
    @Override
    protected ActiveCamera doExecute(@Nullable AsyncTask<?, ?> task, @Nullable ProgressHandler<Void> handler) throws Exception {

        // The runnable may run on another thread, so its result comes back through this holder.
        final AtomicReference<ActiveCamera> cameraRef = new AtomicReference<>();

        final Runnables.ThrowableRunnable runnable = new Runnables.ThrowableRunnable() {
            @Override
            public void run() throws Exception {
                cameraRef.set(openCamera(mIndex));
            }
        };

        try {
            if ((mFlags & FLAG_ACCESS_CAMERA_ON_MAIN_THREAD) != 0) {
                runnable.runOnMainThreadAndWait();
            } else {
                runnable.run();
            }

            // openCamera reports every failure as null, so this is where a failed open becomes the
            // job's exception.
            if (cameraRef.get() != null) {
                Log.i("Camera started: " + cameraRef.get().mConfiguration);
            } else {
                throw new Exception("Failed to access camera: [index: " + mIndex + "]");
            }
        } catch (Exception e) {

            // Both failure paths end here, log, and rethrow so the job fails with that exception.
            Log.i("Camera start failed: [index: " + mIndex + "]");

            throw e;
        }

        return cameraRef.get();
    }

    private ActiveCamera openCamera(final int index) {

        try {
            final Camera camera = Camera.open(index);

            logCameraCapabilities(index, camera);

            try {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.Parameters params = camera.getParameters();
                // Null means no usable size and fps for this resolution, which leads to the
                // release path below.
                CameraCapability capability = CameraCapability.getCameraCapability(params, mResolution);

                Camera.getCameraInfo(index, info);

                if (capability != null) {
                    // Parameters are fetched again before being changed and applied.
                    params = camera.getParameters();
                    List<String> modes = params.getSupportedFocusModes();

                    params.setPreviewSize(capability.mWidth, capability.mHeight);
                    params.setPreviewFormat(ImageFormat.NV21);
                    params.setPreviewFpsRange(capability.mMinFps, capability.mMaxFps);
                    params.setRecordingHint(true);
                    // Continuous-video focus is set only when listed as supported; otherwise the
                    // camera keeps its current focus mode.
                    if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                    camera.setParameters(params);
                    camera.setDisplayOrientation(mRotation);

                    // info was filled for the same index, so the configuration records the real
                    // facing and sensor orientation.
                    return new ActiveCamera(camera, new CameraConfiguration(index, info.facing, info.orientation, mRotation, capability));
                } else {
                    throw new IllegalArgumentException("Camera has no valid capability");
                }
            } catch (Exception e) {
                LOGGER.e("Failed to open camera", e);
                // Any failure after opening releases the camera before the exception is passed on.
                if (camera != null) {
                    camera.release();
                }
                throw e;
            }
        } catch (Exception e) {
            // Also catches a failing Camera.open, and turns every exception into a null return.
            LOGGER.e("Failed to open camera", e);
        }
        return null;
    }

    /**
     * Only logs supported sizes and fps ranges; a failure is logged and ignored so opening
     * continues.
     */
    private void logCameraCapabilities(final int index, final Camera camera) {
        if (camera != null) {
            try {
                final List<CameraCapability> capabilities;
                final List<int[]> fpsRangeList;
                Camera.Parameters params = camera.getParameters();
                fpsRangeList = params.getSupportedPreviewFpsRange();
                capabilities = CameraCapability.getCameraCapabilities(params);

                for (CameraCapability capability : capabilities) {
                    LOGGER.i("Found camera capability [" + index + "]: " + capability);
                }
                for (int i = 0; i < fpsRangeList.size(); i++) {
                    LOGGER.i("Found camera FPS range [" + index + "]: " + fpsRangeList.get(i)[0] + " - " + fpsRangeList.get(i)[1]);
                }
            } catch (Exception e) {
                LOGGER.e("Failed to receive camera capabilities for camera: " + index);
            }
        }
    }
}
