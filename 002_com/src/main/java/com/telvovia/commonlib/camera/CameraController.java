/*
 * Runs one android.hardware.Camera at a time through async open and release tasks, and drives its
 * preview. A start, stop or restart request checks the current state: either an opened camera in
 * mActiveCamera, or a pending task found in AsyncTasks by mAsyncTaskUuid. It then either acts at
 * once, or replaces the pending task's CameraTaskListener so the right follow-up runs when that
 * task finishes, such as an open after a release or a release after an open. Once a camera is
 * open, updatePreview binds it to the caller's SurfaceTexture or a placeholder and, when a
 * FramesListener is set, gives it a pool of reusable NV21 buffers. StateListener hears busy,
 * started and stopped. Construction and getInstance assert the main thread.
 */
package com.telvovia.commonlib.camera;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.SurfaceTextureIdGenerator;
import com.telvovia.commonlib.utils.TextUtils;

@SuppressWarnings({"WeakerAccess"})
class CameraController {
    public interface StateListener {
        void onCameraStarted();

        void onCameraStopped();

        void onCameraBusy();
    }

    public interface FramesListener {
        void onFrameCaptured(@NonNull ActiveCamera camera, @NonNull byte[] data);
    }

    // Filled with the NV21 format info by the static block below. Only bitsPerPixel is read, to
    // size the frame buffers.
    private static final PixelFormat PIXEL_FORMAT = new PixelFormat();

    static {
        PixelFormat.getPixelFormatInfo(ImageFormat.NV21, PIXEL_FORMAT);
    }

    // Number of buffers queued with addCallbackBuffer. Each buffer is queued again after its frame
    // is delivered, so at most this many frames are held at once.
    private static final int CAPTURE_BUFFERS_COUNT = 4;
    private static final Log.Logger LOGGER = new Log.Logger(CameraController.class);

    private static final CameraController INSTANCE;

    static {
        // Static initializers run in text order, so PIXEL_FORMAT is filled before this line. The
        // constructor asserts the main thread, so this class must first be loaded on the main
        // thread.
        INSTANCE = new CameraController();
    }

    // Set when Build.BRAND and Build.MODEL contain the two checked substrings. It is passed to
    // every open and release job as their FLAG_ACCESS_CAMERA_ON_MAIN_THREAD flag.
    private final boolean mAccessCameraOnMainThread;
    // Placeholder preview target used while no SurfaceTexture is set, so startPreview always has a
    // texture to bind.
    private final SurfaceTexture mFakeSurfaceTexture =
            new SurfaceTexture(SurfaceTextureIdGenerator.generate());

    private StateListener mStateListener = null;
    private FramesListener mFramesListener = null;

    // Uuid of the most recent open or release task. When AsyncTasks no longer finds it, no
    // operation is pending. The initial 0 is just an id to look up.
    private long mAsyncTaskUuid = 0;
    // Holds the opened camera from the moment an open task succeeds until a release is started. It
    // is cleared as soon as the release task is created, so later requests see the pending release
    // task instead.
    private ActiveCamera mActiveCamera = null;
    private SurfaceTexture mSurfaceTexture = null;

    private CameraController() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        mAccessCameraOnMainThread = TextUtils.containsIgnoreCase(Build.BRAND, "Solaborate") &&
                TextUtils.containsIgnoreCase(Build.MODEL, "Hello");
    }

    @NonNull
    public static CameraController getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void setStateListener(@Nullable StateListener listener) {
        mStateListener = listener;
    }

    //region Controls
    public void restartCamera() {
        restartCamera(null, null, null);
    }

    // A null argument keeps the current value, taken from the open camera or from the pending open
    // job. If there is neither, including while a release is pending, nothing happens. Restarts
    // always pass forceRestart true.
    public void restartCamera(@Nullable Integer resolution, @Nullable Integer rotation,
                              @Nullable Integer frameRate) {
        LOGGER.i("Restart camera request");
        if (mActiveCamera != null) {
            LOGGER.i("Restart camera request flow: camera is started");
            startCamera(mActiveCamera.mConfiguration.mIndex,
                    resolution != null ? resolution : mActiveCamera.mConfiguration.mResolution,
                    rotation != null ? rotation : mActiveCamera.mConfiguration.mRotation,
                    frameRate != null ? frameRate : mActiveCamera.mConfiguration.mFrameRate,
                    true);
        } else {
            final OpenCameraJob openCameraJob = AsyncTasks.getInstance()
                    .findTaskJob(mAsyncTaskUuid, OpenCameraJob.class);
            if (openCameraJob != null) {
                LOGGER.i("Restart camera request flow: we are starting camera");
                startCamera(openCameraJob.getIndex(),
                        resolution != null ? resolution : openCameraJob.getResolution(),
                        rotation != null ? rotation : openCameraJob.getRotation(),
                        frameRate != null ? frameRate : openCameraJob.getFrameRate(),
                        true);
            }
        }
    }

    public void startCamera(int index, int resolution, int rotation, int frameRate, boolean forceRestart) {
        LOGGER.i("Start camera request"
                + " [index: " + index
                + ", resolution: " + resolution
                + ", rotation: " + rotation
                + ", frame rate: " + frameRate
                + ", force restart: " + forceRestart + "]");
        if (mActiveCamera != null) {
            // Without forceRestart, an identical configuration is a no-op.
            if (!forceRestart
                    && mActiveCamera.mConfiguration.mIndex == index
                    && mActiveCamera.mConfiguration.mResolution == resolution
                    && mActiveCamera.mConfiguration.mRotation == rotation
                    && mActiveCamera.mConfiguration.mFrameRate == frameRate) {
                LOGGER.i("Start camera request flow: camera is started with the same configuration");
            } else {
                LOGGER.i("Start camera request flow: camera is started, releasing");
                // The preview is detached before the camera is handed to the release job.
                stopPreview();
                // These fields carry the new configuration to the open that follows once the
                // release finishes.
                mStartOnReleaseTaskListener.mIndex = index;
                mStartOnReleaseTaskListener.mResolution = resolution;
                mStartOnReleaseTaskListener.mRotation = rotation;
                mStartOnReleaseTaskListener.mFrameRate = frameRate;
                final AsyncTask<Void, ActiveCamera> task = new ActiveCameraTaskBuilder(
                        new ReleaseCameraJob(mActiveCamera, mAccessCameraOnMainThread ? ReleaseCameraJob.FLAG_ACCESS_CAMERA_ON_MAIN_THREAD : 0))
                        .build()
                        .addListener(mStartOnReleaseTaskListener)
                        .execute();
                mAsyncTaskUuid = task.getUuid();
                mActiveCamera = null;
                onCameraBusy();
            }
        } else {
            AsyncTask<Void, ActiveCamera> task = AsyncTasks.getInstance()
                    .findTask(mAsyncTaskUuid);
            final AsyncJob<Void, ActiveCamera> job = task != null ? task.getJob() : null;
            if (job instanceof OpenCameraJob) {
                final OpenCameraJob openCameraJob = (OpenCameraJob) job;
                if (!forceRestart
                        && openCameraJob.getIndex() == index
                        && openCameraJob.getResolution() == resolution
                        && openCameraJob.getRotation() == rotation
                        && openCameraJob.getFrameRate() == frameRate) {
                    LOGGER.i("Start camera request flow: we are starting camera with the same configuration");
                    // Removing every CameraTaskListener first leaves only one follow-up on the
                    // task, so the latest request replaces an earlier queued start or stop.
                    task.removeListeners(CameraTaskListener.class);
                    // The same configuration is pending, so the plain open listener is restored,
                    // which cancels any queued restart or stop.
                    task.addListener(mOpenCameraTaskListener);
                } else {
                    LOGGER.i("Start camera request flow: we are starting camera with different configuration");
                    mStartOnStartingTaskListener.mIndex = index;
                    mStartOnStartingTaskListener.mResolution = resolution;
                    mStartOnStartingTaskListener.mRotation = rotation;
                    mStartOnStartingTaskListener.mFrameRate = frameRate;
                    task.removeListeners(CameraTaskListener.class);
                    // A different configuration is pending, so when the open finishes the camera
                    // is released if it opened, and then reopened with these values.
                    task.addListener(mStartOnStartingTaskListener);
                }
            } else if (job instanceof ReleaseCameraJob) {
                LOGGER.i("Start camera request flow: we are releasing camera");
                mStartOnReleaseTaskListener.mIndex = index;
                mStartOnReleaseTaskListener.mResolution = resolution;
                mStartOnReleaseTaskListener.mRotation = rotation;
                mStartOnReleaseTaskListener.mFrameRate = frameRate;
                task.removeListeners(CameraTaskListener.class);
                // Replaces any queued follow-up, including a plain stopped report, with an open
                // using the new configuration.
                task.addListener(mStartOnReleaseTaskListener);
            } else if (task == null) {
                LOGGER.i("Start camera request flow: no active camera and no pending tasks");
                task = new ActiveCameraTaskBuilder(
                        new OpenCameraJob(index, resolution, rotation, frameRate,
                                mAccessCameraOnMainThread ? OpenCameraJob.FLAG_ACCESS_CAMERA_ON_MAIN_THREAD : 0))
                        .build()
                        .addListener(mOpenCameraTaskListener)
                        .execute();
                mAsyncTaskUuid = task.getUuid();
                onCameraBusy();
            } else {
                // A pending task whose job is neither an open nor a release is unexpected.
                Assert.ASSERT();
            }
        }
    }

    // Stopping takes one of three paths. An open camera is released at once. A pending open gets
    // released after it finishes. A pending release has its follow-up reset to just report
    // stopped. With no camera and no task, nothing is done and no state is reported.
    public void stopCamera() {
        LOGGER.i("Stop camera request");
        if (mActiveCamera != null) {
            LOGGER.i("Stop camera request flow: camera is started");
            stopPreview();
            final AsyncTask<Void, ActiveCamera> task = new ActiveCameraTaskBuilder(
                    new ReleaseCameraJob(mActiveCamera, mAccessCameraOnMainThread ? ReleaseCameraJob.FLAG_ACCESS_CAMERA_ON_MAIN_THREAD : 0))
                    .build()
                    .addListener(mReleaseCameraTaskListener)
                    .execute();
            mAsyncTaskUuid = task.getUuid();
            mActiveCamera = null;
            onCameraBusy();
        } else {
            final AsyncTask<Void, ActiveCamera> task =
                    AsyncTasks.getInstance().findTask(mAsyncTaskUuid);
            final AsyncJob<Void, ActiveCamera> job = task != null ? task.getJob() : null;
            if (job instanceof OpenCameraJob) {
                LOGGER.i("Stop camera request flow: we are opening camera");
                task.removeListeners(CameraTaskListener.class);
                task.addListener(mReleaseOnStartingTaskListener);
            } else if (job instanceof ReleaseCameraJob) {
                LOGGER.i("Stop camera request flow: we are releasing camera");
                task.removeListeners(CameraTaskListener.class);
                task.addListener(mReleaseCameraTaskListener);
            } else if (task != null) {
                Assert.ASSERT();
            }
        }
    }
    //endregion

    //region Active camera
    @Nullable
    public ActiveCamera getActiveCamera() {
        return mActiveCamera;
    }

    @Nullable
    public CameraConfiguration getActiveCameraConfiguration() {
        return mActiveCamera != null ? mActiveCamera.mConfiguration : null;
    }
    //endregion

    //region Busy
    public boolean isBusy() {
        // True while AsyncTasks still finds a task under the last stored uuid, whether it is an
        // open or a release.
        return AsyncTasks.getInstance().findTask(mAsyncTaskUuid) != null;
    }

    public boolean isOpening() {
        return AsyncTasks.getInstance().findTaskJob(mAsyncTaskUuid) instanceof OpenCameraJob;
    }

    public boolean isReleasing() {
        return AsyncTasks.getInstance().findTaskJob(mAsyncTaskUuid) instanceof ReleaseCameraJob;
    }
    //endregion

    //region Surface texture
    public void setSurfaceTexture(@Nullable SurfaceTexture surfaceTexture) {
        // Compared by reference. Any change rebinds the running preview through updatePreview.
        if (mSurfaceTexture != surfaceTexture) {
            mSurfaceTexture = surfaceTexture;
            updatePreview();
        }
    }

    @Nullable
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }
    //endregion

    //region Frames listener
    public void setFramesListener(@Nullable FramesListener listener) {
        // Changing the listener rebinds the preview, which adds or drops the frame buffers and the
        // preview callback.
        if (mFramesListener != listener) {
            mFramesListener = listener;
            updatePreview();
        }
    }

    @Nullable
    public FramesListener getFramesListener() {
        return mFramesListener;
    }
    //endregion

    //region Helpers
    private void stopPreview() {
        // Exceptions are only logged, so callers go on to release the camera even if detaching
        // fails.
        try {
            if (mActiveCamera != null) {
                mActiveCamera.mCamera.stopPreview();
                mActiveCamera.mCamera.setPreviewCallbackWithBuffer(null);
                mActiveCamera.mCamera.setPreviewDisplay(null);
                mActiveCamera.mCamera.setPreviewTexture(null);
            }
        } catch (Exception e) {
            LOGGER.e("Failed to stop camera preview", e);
        }
    }

    private void updatePreview() {
        // Does nothing until a camera is open. onCameraStarted calls it again once the open
        // finishes.
        if (mActiveCamera != null) {
            try {
                // The callback is cleared and the preview stopped before new buffers are queued,
                // so no frame arrives while the buffer set is being rebuilt.
                mActiveCamera.mCamera.setPreviewCallbackWithBuffer(null);
                mActiveCamera.mCamera.stopPreview();
                if (mFramesListener != null) {
                    // The size follows the chosen capability. Example: 1280x720 at NV21's 12 bits
                    // per pixel gives 1280*720*12/8 = 1382400 bytes.
                    final int bufferSize =
                            mActiveCamera.mConfiguration.mCapability.mWidth *
                            mActiveCamera.mConfiguration.mCapability.mHeight *
                            PIXEL_FORMAT.bitsPerPixel / 8;
                    for (int i = 0; i < CAPTURE_BUFFERS_COUNT; ++i) {
                        final byte[] buffer = new byte[bufferSize];
                        mActiveCamera.mCamera.addCallbackBuffer(buffer);
                    }
                    mActiveCamera.mCamera.setPreviewCallbackWithBuffer(mCameraPreviewCallback);
                }
                // A texture must be bound before startPreview, so the placeholder is used when the
                // caller has none.
                mActiveCamera.mCamera.setPreviewTexture(mSurfaceTexture != null ?
                        mSurfaceTexture : mFakeSurfaceTexture);
                mActiveCamera.mCamera.startPreview();
            } catch (Exception e) {
                LOGGER.e("Failed to update camera preview", e);
                // If the preview fails to start, the camera is stopped, which starts a release and
                // reports busy.
                stopCamera();
            }
        }
    }
    //endregion

    //region State notifications
    private void onCameraStarted() {
        if (mStateListener != null) {
            mStateListener.onCameraStarted();
        }
        updatePreview();
    }

    private void onCameraStopped() {
        if (mStateListener != null) {
            mStateListener.onCameraStopped();
        }
    }

    private void onCameraBusy() {
        if (mStateListener != null) {
            mStateListener.onCameraBusy();
        }
    }
    //endregion

    //region Task listeners
    private static abstract class CameraTaskListener extends AsyncTask.ListenerImpl<Void, ActiveCamera> {
        public int mIndex = 0;
        public int mResolution = 0;
        public int mRotation = 0;
        public int mFrameRate = 0;
    }

    // Runs when a release finishes. It ignores the result and opens the camera with the stored
    // configuration, handing the result to mOpenCameraTaskListener.
    private final CameraTaskListener mStartOnReleaseTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<Void, ActiveCamera> task, @NonNull AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mStartOnReleaseTaskListener");
            mAsyncTaskUuid = new ActiveCameraTaskBuilder(
                    new OpenCameraJob(mIndex, mResolution, mRotation, mFrameRate,
                            mAccessCameraOnMainThread ? OpenCameraJob.FLAG_ACCESS_CAMERA_ON_MAIN_THREAD : 0))
                    .build()
                    .addListener(mOpenCameraTaskListener)
                    .execute()
                    .getUuid();
        }
    };

    private final CameraTaskListener mStartOnStartingTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<Void, ActiveCamera> task, @NonNull AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mStartOnStartingTaskListener");
            final AsyncTask<Void, ActiveCamera> nextTask;
            // If the pending open succeeded, the camera it returned is released and then reopened
            // through mStartOnReleaseTaskListener. If it failed, the new configuration is opened
            // directly.
            if (result.mResult != null) {
                stopPreview();
                mStartOnReleaseTaskListener.mIndex = mIndex;
                mStartOnReleaseTaskListener.mResolution = mResolution;
                mStartOnReleaseTaskListener.mRotation = mRotation;
                mStartOnReleaseTaskListener.mFrameRate = mFrameRate;
                nextTask = new ActiveCameraTaskBuilder(
                        new ReleaseCameraJob(result.mResult, mAccessCameraOnMainThread ? ReleaseCameraJob.FLAG_ACCESS_CAMERA_ON_MAIN_THREAD : 0))
                        .build()
                        .addListener(mStartOnReleaseTaskListener)
                        .execute();
            } else {
                nextTask = new ActiveCameraTaskBuilder(
                        new OpenCameraJob(mIndex, mResolution, mRotation, mFrameRate,
                                mAccessCameraOnMainThread ? OpenCameraJob.FLAG_ACCESS_CAMERA_ON_MAIN_THREAD : 0))
                        .build()
                        .addListener(mOpenCameraTaskListener)
                        .execute();
            }
            mAsyncTaskUuid = nextTask.getUuid();
        }
    };

    private final CameraTaskListener mReleaseOnStartingTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<Void, ActiveCamera> task, @NonNull AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mReleaseOnStartingTaskListener");
            // If the open succeeded, that camera is released and the stop is reported when the
            // release finishes. If the open failed, there is nothing to release, so stopped is
            // reported at once.
            if (result.mResult != null) {
                stopPreview();
                mAsyncTaskUuid = new ActiveCameraTaskBuilder(
                        new ReleaseCameraJob(result.mResult, mAccessCameraOnMainThread ? ReleaseCameraJob.FLAG_ACCESS_CAMERA_ON_MAIN_THREAD : 0))
                        .build()
                        .addListener(mReleaseCameraTaskListener)
                        .execute()
                        .getUuid();
            } else {
                onCameraStopped();
            }
        }
    };

    private final CameraTaskListener mOpenCameraTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<Void, ActiveCamera> task, @NonNull AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mOpenCameraTaskListener");
            // A null result means the open failed. The controller then holds no camera and reports
            // stopped.
            mActiveCamera = result.mResult;
            if (mActiveCamera != null) {
                onCameraStarted();
            } else {
                onCameraStopped();
            }
        }
    };

    private final CameraTaskListener mReleaseCameraTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(@NonNull AsyncTask<Void, ActiveCamera> task, @NonNull AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mReleaseCameraTaskListener");
            // Reports stopped whatever the release result was.
            onCameraStopped();
        }
    };
    //endregion

    //region Camera preview callback
    private final Camera.PreviewCallback mCameraPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Assert.ASSERT returns its condition, so frames are passed on only while a camera is
            // held. Listener exceptions are caught so the buffer is still queued again below.
            if (mFramesListener != null && Assert.ASSERT(mActiveCamera != null)) {
                try {
                    mFramesListener.onFrameCaptured(mActiveCamera, data);
                } catch (Exception e) {
                    LOGGER.e("Failed to process captured frame", e);
                }
            }
            if (mActiveCamera != null) {
                try {
                    // Returns this buffer to the camera's queue so the pool stays at
                    // CAPTURE_BUFFERS_COUNT. After the camera has been cleared, the buffer is
                    // dropped.
                    mActiveCamera.mCamera.addCallbackBuffer(data);
                } catch (Exception e) {
                    LOGGER.e("Failed to add frame callback", e);
                }
            }
        }
    };
    //endregion
}
