/*
 * Opens and configures one camera by index as an AsyncJob that produces an ActiveCamera. doExecute
 * runs openCamera inline, or on the main thread while waiting when
 * FLAG_ACCESS_CAMERA_ON_MAIN_THREAD is set, and turns a null result into an exception. openCamera
 * picks a CameraCapability for the requested resolution and frame rate, then sets NV21 preview
 * size, FPS range, recording hint, continuous video focus where supported and display orientation.
 * It wraps the camera together with a CameraConfiguration that records the request.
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

    public static final int FLAG_ACCESS_CAMERA_ON_MAIN_THREAD = 0x01;

    private static final Log.Logger LOGGER = new Log.Logger(OpenCameraJob.class);

    private final int mIndex;
    private final int mResolution;
    private final int mRotation;
    private final int mFrameRate;
    private final int mFlags;

    OpenCameraJob(final int index, final int resolution, final int rotation, final int frameRate, final int flags) {
        mIndex = index;
        mResolution = resolution;
        mRotation = rotation;
        mFrameRate = frameRate;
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

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getFlags() {
        return mFlags;
    }

    @Override
    @NonNull
    protected ActiveCamera doExecute(@Nullable final AsyncTask<?, ?> task, @Nullable final ProgressHandler<Void> progressHandler)
            throws Exception {

        // The AtomicReference carries the result out of the runnable, so it can be read after
        // either branch.
        final AtomicReference<ActiveCamera> ref = new AtomicReference<>();
        final Runnables.ThrowableRunnable runnable = new Runnables.ThrowableRunnable() {
            @Override
            public void run() throws Exception {
                ref.set(openCamera(mIndex));
            }
        };

        try {
            if ((mFlags & FLAG_ACCESS_CAMERA_ON_MAIN_THREAD) != 0) {
                runnable.runOnMainThreadAndWait();
            } else {
                runnable.run();
            }
            // openCamera reports every failure as null instead of throwing, so this is where a
            // failed open becomes the job's exception.
            if (ref.get() == null) {
                throw new Exception("Failed to access camera: [index: " + mIndex + "]");
            }
            Log.i("Camera started: " + ref.get().mConfiguration);
        } catch (Exception e) {
            Log.i("Camera start failed: [index: " + mIndex + "]");
            throw e;
        }
        return ref.get();
    }

    /**
     * Any failure after Camera.open releases the camera and rethrows. The outer catch then logs
     * and returns null, so the result is either a fully configured camera or null.
     */
    private ActiveCamera openCamera(final int index) {
        try {
            final Camera camera = Camera.open(index);
            logCameraCapabilities(index, camera);
            try {
                final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                final Camera.Parameters cameraParameters = camera.getParameters();
                // The capability is looked up before the null check, with getCameraInfo in
                // between. A null capability throws, and the catch below releases the camera.
                final CameraCapability capability = CameraCapability.getCameraCapability(cameraParameters, mResolution, mFrameRate);

                Camera.getCameraInfo(index, cameraInfo);

                if (capability == null) {
                    throw new IllegalArgumentException("Camera has no valid capability");
                }

                // A second Parameters object is fetched and edited, then applied in one
                // setParameters call.
                final Camera.Parameters parameters = camera.getParameters();
                final List<String> focusModes = parameters.getSupportedFocusModes();

                parameters.setPreviewSize(capability.mWidth, capability.mHeight);
                parameters.setPreviewFormat(ImageFormat.NV21);
                parameters.setPreviewFpsRange(capability.mMinFps, capability.mMaxFps);
                parameters.setRecordingHint(true);

                // Continuous video focus is set only when the camera lists it, otherwise the
                // default focus mode stays.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                camera.setParameters(parameters);
                camera.setDisplayOrientation(mRotation);

                // The configuration stores the requested resolution, rotation and frame rate next
                // to the capability that was actually applied.
                return new ActiveCamera(camera,
                        new CameraConfiguration(index, cameraInfo.facing, cameraInfo.orientation, mResolution, mRotation, mFrameRate, capability));
            } catch (Exception e) {
                LOGGER.e("Failed to open camera", e);
                if (camera != null) {
                    camera.release();
                }
                throw e;
            }
        } catch (Exception e) {
            LOGGER.e("Failed to open camera", e);
        }
        return null;
    }

    /**
     * Used only for logging. A null camera is skipped, and any error while reading capabilities is
     * logged and ignored, so it never stops the open.
     */
    private void logCameraCapabilities(final int index, final Camera camera) {
        if (camera != null) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                final List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
                final List<CameraCapability> capabilities = CameraCapability.getCameraCapabilities(parameters, mFrameRate);
                for (final CameraCapability c : capabilities) {
                    LOGGER.i("Found camera capability [" + index + "]: " + c);
                }
                for (int i = 0; i < fpsRanges.size(); i++) {
                    LOGGER.i("Found camera FPS range [" + index + "]: " + fpsRanges.get(i)[0] + " - " + fpsRanges.get(i)[1]);
                }
            } catch (Exception e) {
                LOGGER.e("Failed to receive camera capabilities for camera: " + index);
            }
        }
    }
}
