/*
 * Releases the Camera held by an ActiveCamera as an async job, either on the calling thread or on
 * the main thread while waiting, as FLAG_ACCESS_CAMERA_ON_MAIN_THREAD selects. A failure is logged
 * and rethrown so the job fails, and on success the same ActiveCamera is returned as the result.
 */
package com.telvovia.commonlib.camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Runnables;

class ReleaseCameraJob extends AsyncJob<Void, ActiveCamera> {

    private final static Log.Logger LOGGER = new Log.Logger(ReleaseCameraJob.class);

    /**
     * Same bit value as in OpenCameraJob; when set, release runs on the main thread.
     */
    public static final int FLAG_ACCESS_CAMERA_ON_MAIN_THREAD               = 0x00000001;

    private final ActiveCamera mActiveCamera;
    private final int mFlags;

    ReleaseCameraJob(
            ActiveCamera camera,
            int flags) {

        mActiveCamera = camera;
        mFlags = flags;
    }

    public ActiveCamera getActiveCamera() {
        return mActiveCamera;
    }

    public int getFlags() {
        return mFlags;
    }

    @NonNull
    @Override
    protected ActiveCamera doExecute(@Nullable AsyncTask<?, ?> task, @Nullable ProgressHandler<Void> handler) throws Exception {

        final Runnables.ThrowableRunnable runnable = new Runnables.ThrowableRunnable() {
            @Override
            public void run() throws Exception {
                // Only the Camera is released; the wrapper and its configuration stay readable as
                // the job's result.
                mActiveCamera.mCamera.release();
            }
        };

        try {
            if ((mFlags & FLAG_ACCESS_CAMERA_ON_MAIN_THREAD) != 0) {
                runnable.runOnMainThreadAndWait();
            } else {
                runnable.run();
            }
        } catch (Exception e) {
            LOGGER.e("Failed to release camera",  e);
            throw e;
        }

        return mActiveCamera;
    }
}
