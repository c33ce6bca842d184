/*
 * Singleton that drives one camera through open and release jobs run as asynchronous tasks,
 * tracking at most one pending task by its uuid and at most one opened camera. Start, restart and
 * stop requests check whether a camera is open or whether an open or release task is pending. They
 * then either queue a new task or swap the listener on the pending task, so its outcome leads to
 * the newest request. Task listeners chain release-then-open steps, set the active camera and
 * report started, stopped or busy to a state listener. While a camera is active, the preview is
 * rebuilt whenever the surface texture or frames listener changes.
 */
package com.telvovia.commonlib.camera;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.SurfaceTextureIdGenerator;
import com.telvovia.commonlib.utils.TextUtils;

class CameraController {

    /**
     * Number of frame buffers queued with the camera when a frames listener is set; each delivered
     * buffer is queued again after the listener runs, so this many stay in rotation.
     */
    private static final int CAPTURE_BUFFERS_COUNT = 4;

    private static final PixelFormat PIXEL_FORMAT = new PixelFormat();
    private static final Log.Logger LOGGER = new Log.Logger(CameraController.class);
    /**
     * Created during class loading; the constructor asserts the main thread, so this class must
     * first be touched from that thread.
     */
    private static final CameraController INSTANCE = new CameraController();

    static {
        // Fills PIXEL_FORMAT with the info for the YCbCr 4:2:0 semi-planar format once, when the
        // class loads; updatePreview uses its bitsPerPixel to size frame buffers.
        PixelFormat.getPixelFormatInfo(PixelFormat.YCbCr_420_SP, PIXEL_FORMAT);
    }

    /**
     * True only on a device whose brand and model contain the two strings checked in the
     * constructor; every open and release job receives it as 1, otherwise 0.
     */
    private final boolean mAccessCameraOnMainThread;
    /**
     * Preview target that updatePreview falls back to whenever mSurfaceTexture is null.
     */
    private final SurfaceTexture mFakeSurfaceTexture =
            new SurfaceTexture(SurfaceTextureIdGenerator.generate());
    private StateListener mStateListener = null;
    private FramesListener mFramesListener = null;
    /**
     * Uuid of the open or release task most recently queued; a lookup that finds no task for it is
     * treated as no pending work by isBusy and by the start and stop flows.
     */
    private long mAsyncTaskUuid = 0;
    /**
     * Holds a camera only after mOpenCameraTaskListener receives a successful open, and is cleared
     * as soon as a release task is queued.
     */
    private ActiveCamera mActiveCamera = null;
    private SurfaceTexture mSurfaceTexture = null;

    private CameraController() {

        // Fields are read and written without locks, so creation is kept on the main thread.
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());

        mAccessCameraOnMainThread =
                TextUtils.containsIgnoreCase(Build.BRAND, "Solaborate") &&
                        TextUtils.containsIgnoreCase(Build.MODEL, "Hello");
    }

    @NonNull
    public static CameraController getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void setStateListener(final StateListener listener) {
        mStateListener = listener;
    }

    /**
     * Reapplies the current or pending configuration unchanged, forcing a release and reopen; does
     * nothing when neither a camera nor an open task exists.
     */
    public void restartCamera() {
        restartCamera(null, null);
    }

    //
    //  If resolution or rotation are null, then use already open camera configuration
    //
    public void restartCamera(final Integer resolution, final Integer rotation) {

        LOGGER.i("Restart camera request");

        // With an open camera, missing values come from its configuration; passing forceRestart as
        // true makes startCamera release and reopen even if nothing changed.
        if (mActiveCamera != null) {
            LOGGER.i("Restart camera request flow: camera is started");

            final CameraConfiguration configuration = mActiveCamera.mConfiguration;
            final int index = configuration.mIndex;

            startCamera(index,
                    ((resolution != null) ? resolution : configuration.getResolution()),
                    ((rotation != null) ? rotation : configuration.mRotation),
                    true);

        } else {
            // Without an open camera, a pending open job supplies the missing values; when the
            // lookup yields no open job, the request is dropped.
            final OpenCameraJob openCameraJob = AsyncTasks.getInstance()
                    .findTaskJob(mAsyncTaskUuid, OpenCameraJob.class);
            if (openCameraJob != null) {
                LOGGER.i("Restart camera request flow: we are starting camera");

                final int index = openCameraJob.getIndex();
                startCamera(index,
                        ((resolution != null) ? resolution : openCameraJob.getResolution()),
                        ((rotation != null) ? rotation : openCameraJob.getRotation()),
                        true);
            }
        }
    }

    /**
     * Handles four states: camera open, open pending, release pending, or idle. With a camera
     * open, an identical request without forceRestart is ignored; otherwise the preview stops and
     * a release task is queued whose listener then opens the new target. Pending tasks are not
     * cancelled: their CameraTaskListener is swapped so the finished task continues toward this
     * request. For example, with an open of index 0 pending and a request for index 1,
     * mStartOnStartingTaskListener is attached, and once index 0 opens it is released and index 1
     * opened.
     */
    public void startCamera(
            final int index, final int resolution, final int rotation,
            final boolean forceRestart) {

        LOGGER.i("Start camera request [index: " + index
                + ", resolution: " + resolution
                + ", force restart: " + forceRestart + "]");

        if (mActiveCamera != null) {
            if (!forceRestart &&
                    (mActiveCamera.mConfiguration.mIndex == index) &&
                    (mActiveCamera.mConfiguration.getResolution() == resolution) &&
                    (mActiveCamera.mConfiguration.mRotation == rotation)) {

                LOGGER.i("Start camera request flow: camera is started with the same configuration");

            } else {
                LOGGER.i("Start camera request flow: camera is started, releasing");

                stopPreview();
                // The target is stored on the shared listener instance, so a later request made
                // before the release finishes overwrites it and only the latest target gets
                // opened.
                mStartOnReleaseTaskListener.mIndex = index;
                mStartOnReleaseTaskListener.mResolution = resolution;
                mStartOnReleaseTaskListener.mRotation = rotation;

                final AsyncTask<Void, ActiveCamera> task = new ActiveCameraTaskBuilder(
                        new ReleaseCameraJob(
                                mActiveCamera,
                                mAccessCameraOnMainThread ? 1 : 0))
                        .build()
                        .addListener(mStartOnReleaseTaskListener)
                        .execute();

                mAsyncTaskUuid = task.getUuid();
                // Cleared now so that later requests see a pending release rather than an open
                // camera.
                mActiveCamera = null;

                onCameraBusy();
            }

        } else {

            final AsyncTask<Void, ActiveCamera> task = AsyncTasks.getInstance().findTask(mAsyncTaskUuid);
            final AsyncJob<Void, ActiveCamera> job = (task != null) ? task.getJob() : null;

            if (job instanceof OpenCameraJob) {
                final OpenCameraJob openCameraJob = (OpenCameraJob) job;

                // A different target, or forceRestart, means the camera being opened must be
                // released and reopened once it arrives.
                if (forceRestart ||
                        (openCameraJob.getIndex() != index) ||
                        (openCameraJob.getResolution() != resolution) ||
                        (openCameraJob.getRotation() != rotation)) {

                    LOGGER.i("Start camera request flow: we are starting camera with different configuration");

                    mStartOnStartingTaskListener.mIndex = index;
                    mStartOnStartingTaskListener.mResolution = resolution;
                    mStartOnStartingTaskListener.mRotation = rotation;

                    // Only CameraTaskListener instances are removed, so the earlier intent on this
                    // task is dropped before the new listener is added.
                    task.removeListeners(CameraTaskListener.class);
                    task.addListener(mStartOnStartingTaskListener);

                } else {
                    LOGGER.i("Start camera request flow: we are starting camera with the same configuration");

                    // Same target: the plain open listener is restored, undoing any earlier switch
                    // to another target or to a release.
                    task.removeListeners(CameraTaskListener.class);
                    task.addListener(mOpenCameraTaskListener);
                }

            } else if (job instanceof ReleaseCameraJob) {
                LOGGER.i("Start camera request flow: we are releasing camera");

                // Once the pending release finishes, the camera is opened with these values.
                mStartOnReleaseTaskListener.mIndex = index;
                mStartOnReleaseTaskListener.mResolution = resolution;
                mStartOnReleaseTaskListener.mRotation = rotation;

                task.removeListeners(CameraTaskListener.class);
                task.addListener(mStartOnReleaseTaskListener);

            } else if (task == null) {
                LOGGER.i("Start camera request flow: no active camera and no pending tasks");

                final AsyncTask<Void, ActiveCamera> openCameraTask = new ActiveCameraTaskBuilder(
                        new OpenCameraJob(
                                index, resolution, rotation,
                                mAccessCameraOnMainThread ? 1 : 0))
                        .build()
                        .addListener(mOpenCameraTaskListener)
                        .execute();

                mAsyncTaskUuid = openCameraTask.getUuid();

                onCameraBusy();

            } else {
                // A pending task whose job is neither an open nor a release is not expected in
                // this flow.
                Assert.ASSERT();
            }
        }
    }

    /**
     * Mirrors startCamera: releases an open camera, redirects a pending open so its result gets
     * released, or makes a pending release end with a stopped report; with nothing open or pending
     * it does nothing and sends no callback.
     */
    public void stopCamera() {

        LOGGER.i("Stop camera request");

        if (mActiveCamera != null) {
            LOGGER.i("Stop camera request flow: camera is started");

            stopPreview();
            final AsyncTask<Void, ActiveCamera> task = new ActiveCameraTaskBuilder(
                    new ReleaseCameraJob(
                            mActiveCamera,
                            mAccessCameraOnMainThread ? 1 : 0))
                    .build()
                    .addListener(mReleaseCameraTaskListener)
                    .execute();

            mAsyncTaskUuid = task.getUuid();
            mActiveCamera = null;

            onCameraBusy();

        } else {

            final AsyncTask<Void, ActiveCamera> task = AsyncTasks.getInstance().findTask(mAsyncTaskUuid);
            final AsyncJob<Void, ActiveCamera> job = (task != null) ? task.getJob() : null;

            if (job instanceof OpenCameraJob) {
                LOGGER.i("Stop camera request flow: we are opening camera");

                // When the open finishes, mReleaseOnStartingTaskListener releases the camera it
                // produced, or reports stopped if it produced none.
                task.removeListeners(CameraTaskListener.class);
                task.addListener(mReleaseOnStartingTaskListener);

            } else if (job instanceof ReleaseCameraJob) {
                LOGGER.i("Stop camera request flow: we are releasing camera");

                // Replaces any queued start-after-release, so the release ends with a stopped
                // report.
                task.removeListeners(CameraTaskListener.class);
                task.addListener(mReleaseCameraTaskListener);

            } else if (task != null) {
                Assert.ASSERT();
            }
        }
    }

    public ActiveCamera getActiveCamera() {
        return mActiveCamera;
    }

    public CameraConfiguration getActiveCameraConfiguration() {
        return (mActiveCamera != null) ? mActiveCamera.mConfiguration : null;
    }

    /**
     * True while the task with the stored uuid can still be found, whether it opens or releases.
     */
    public boolean isBusy() {
        return (AsyncTasks.getInstance().findTask(mAsyncTaskUuid) != null);
    }

    public boolean isOpening() {
        return (AsyncTasks.getInstance().findTaskJob(mAsyncTaskUuid) instanceof OpenCameraJob);
    }

    public boolean isReleasing() {
        return (AsyncTasks.getInstance().findTaskJob(mAsyncTaskUuid) instanceof ReleaseCameraJob);
    }

    //
    //  Camera instance requires surface texture to start preview. We use fake surface
    //  if external one is not set.
    //
    public void setSurfaceTexture(final SurfaceTexture surfaceTexture) {
        // Identity check: setting the same texture again does not restart the preview.
        if (mSurfaceTexture != surfaceTexture) {
            mSurfaceTexture = surfaceTexture;
            updatePreview();
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setFramesListener(final FramesListener framesListener) {
        // A changed listener rebuilds the preview, so buffer callbacks are added or dropped to
        // match.
        if (mFramesListener != framesListener) {
            mFramesListener = framesListener;
            updatePreview();
        }
    }

    public FramesListener getFramesListener() {
        return mFramesListener;
    }

    /**
     * Runs once a release finishes and opens the target stored in its fields, whatever the release
     * result; the open task then reports through mOpenCameraTaskListener.
     */
    private final CameraTaskListener mStartOnReleaseTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(
                @NonNull final AsyncTask<Void, ActiveCamera> task,
                @NonNull final AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mStartOnReleaseTaskListener");

            final AsyncTask<Void, ActiveCamera> openCameraTask = new ActiveCameraTaskBuilder(
                    new OpenCameraJob(
                            mIndex, mResolution, mRotation,
                            mAccessCameraOnMainThread ? 1 : 0))
                    .build()
                    .addListener(mOpenCameraTaskListener)
                    .execute();

            mAsyncTaskUuid = openCameraTask.getUuid();
        }
    };

    /**
     * Attached to a pending open whose target is outdated. If the open produced a camera, that
     * camera is released and the stored target is passed on to mStartOnReleaseTaskListener; if it
     * produced none, the target is opened directly.
     */
    private final CameraTaskListener mStartOnStartingTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(
                @NonNull final AsyncTask<Void, ActiveCamera> task,
                @NonNull final AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mStartOnStartingTaskListener");

            if (result.mResult != null) {
                stopPreview();

                mStartOnReleaseTaskListener.mIndex = mIndex;
                mStartOnReleaseTaskListener.mResolution = mResolution;
                mStartOnReleaseTaskListener.mRotation = mRotation;

                final AsyncTask<Void, ActiveCamera> releaseTask = new ActiveCameraTaskBuilder(
                        new ReleaseCameraJob(
                                result.mResult,
                                mAccessCameraOnMainThread ? 1 : 0))
                        .build()
                        .addListener(mStartOnReleaseTaskListener)
                        .execute();

                mAsyncTaskUuid = releaseTask.getUuid();

            } else {
                final AsyncTask<Void, ActiveCamera> openCameraTask = new ActiveCameraTaskBuilder(
                        new OpenCameraJob(
                                mIndex, mResolution, mRotation,
                                mAccessCameraOnMainThread ? 1 : 0))
                        .build()
                        .addListener(mOpenCameraTaskListener)
                        .execute();

                mAsyncTaskUuid = openCameraTask.getUuid();
            }
        }
    };

    /**
     * Attached to a pending open after a stop request: a camera that did open is released without
     * becoming active, and an open that produced none reports stopped at once.
     */
    private final CameraTaskListener mReleaseOnStartingTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(
                @NonNull final AsyncTask<Void, ActiveCamera> task,
                @NonNull final AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mReleaseOnStartingTaskListener");

            if (result.mResult != null) {
                stopPreview();

                final AsyncTask<Void, ActiveCamera> releaseTask = new ActiveCameraTaskBuilder(
                        new ReleaseCameraJob(
                                result.mResult,
                                mAccessCameraOnMainThread ? 1 : 0))
                        .build()
                        .addListener(mReleaseCameraTaskListener)
                        .execute();

                mAsyncTaskUuid = releaseTask.getUuid();

            } else {
                onCameraStopped();
            }
        }
    };

    /**
     * The only listener that gives mActiveCamera a camera; a null result is reported as stopped.
     */
    private final CameraTaskListener mOpenCameraTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(
                @NonNull final AsyncTask<Void, ActiveCamera> task,
                @NonNull final AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mOpenCameraTaskListener");

            mActiveCamera = result.mResult;
            if (mActiveCamera != null) {
                onCameraStarted();
            } else {
                onCameraStopped();
            }
        }
    };

    /**
     * Reports stopped whatever the release result holds.
     */
    private final CameraTaskListener mReleaseCameraTaskListener = new CameraTaskListener() {
        @Override
        public void onAsyncTaskFinished(
                @NonNull final AsyncTask<Void, ActiveCamera> task,
                @NonNull final AsyncJob.Result<ActiveCamera> result) {
            LOGGER.i("Start/Stop camera callback: mReleaseCameraTaskListener");

            onCameraStopped();
        }
    };

    /**
     * Detaches the frame callback and preview targets before a release; any exception is logged
     * and swallowed so the caller still queues the release.
     */
    private void stopPreview() {
        try {
            if (mActiveCamera != null) {
                mActiveCamera.mCamera.stopPreview();
                mActiveCamera.mCamera.setPreviewCallbackWithBuffer(null);
                mActiveCamera.mCamera.setPreviewDisplay(null);
                mActiveCamera.mCamera.setPreviewTexture(null);
            }

        } catch (final Exception e) {
            LOGGER.e("Failed to stop camera preview", e);
        }
    }

    //
    //  Call this method each time when active camera has been started/changed or frames
    //  listener has been set/reset
    //
    private void updatePreview() {
        if (mActiveCamera != null) {
            try {
                // The callback is removed and the preview stopped first, so buffers can be queued
                // and the target swapped on a stopped camera.
                mActiveCamera.mCamera.setPreviewCallbackWithBuffer(null);
                mActiveCamera.mCamera.stopPreview();

                if (mFramesListener != null) {
                    // Bytes in one frame are width times height times bits per pixel divided by 8;
                    // with bitsPerPixel of 12, a 640 by 480 capability gives 460800 bytes.
                    final int size = (mActiveCamera.mConfiguration.mCapability.mWidth *
                            mActiveCamera.mConfiguration.mCapability.mHeight *
                            PIXEL_FORMAT.bitsPerPixel) / 8;

                    // Fresh buffers are queued on each rebuild, one per CAPTURE_BUFFERS_COUNT.
                    for (int i = 0; i < CAPTURE_BUFFERS_COUNT; ++i) {
                        final byte[] buffer = new byte[size];
                        mActiveCamera.mCamera.addCallbackBuffer(buffer);
                    }

                    mActiveCamera.mCamera.setPreviewCallbackWithBuffer(mCameraPreviewCallback);
                }

                mActiveCamera.mCamera.setPreviewTexture(
                        (mSurfaceTexture != null) ? mSurfaceTexture : mFakeSurfaceTexture);

                mActiveCamera.mCamera.startPreview();
            } catch (final Exception e) {
                LOGGER.e("Failed to update camera preview", e);

                // A preview that cannot be set up leads to a release through stopCamera, which
                // ends with a stopped report.
                stopCamera();
            }
        }
    }

    /**
     * The state listener is told first, then the preview is built for the newly active camera.
     */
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

    /**
     * Each frame goes to the frames listener, then its buffer is handed back to the camera to keep
     * the pool full; a listener exception is logged and the buffer is still queued again.
     */
    private final Camera.PreviewCallback mCameraPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, final android.hardware.Camera camera) {
            // The assert's result gates the call, so no frame reaches the listener without an
            // active camera.
            if ((mFramesListener != null) && Assert.ASSERT(mActiveCamera != null)) {
                try {
                    mFramesListener.onFrameCaptured(mActiveCamera, data);
                } catch (final Exception e) {
                    LOGGER.e("Failed to process captured frame", e);
                }
            }

            if (mActiveCamera != null) {
                try {
                    mActiveCamera.mCamera.addCallbackBuffer(data);
                } catch (final Exception e) {
                    LOGGER.e("Failed to add frame callback", e);
                }
            }
        }
    };

    /**
     * Called from the request methods and task listeners as the camera moves between opening,
     * releasing, started and stopped.
     */
    public interface StateListener {
        void onCameraStarted();

        void onCameraStopped();

        //
        //  Camera is being opened or released
        //
        void onCameraBusy();
    }

    /**
     * Receives each preview frame with the active camera; the array is queued back to the camera
     * right after this call returns, so its contents are reused for later frames.
     */
    public interface FramesListener {
        void onFrameCaptured(ActiveCamera activeCamera, byte[] data);
    }

    /**
     * Base for the task listeners; the three fields hold the target for listeners that open a
     * camera afterwards, and removeListeners matches on this class to swap them.
     */
    private static abstract class CameraTaskListener extends AsyncTask.ListenerImpl<Void, ActiveCamera> {

        public int mIndex = 0;
        public int mResolution = 0;
        public int mRotation = 0;
    }
}
