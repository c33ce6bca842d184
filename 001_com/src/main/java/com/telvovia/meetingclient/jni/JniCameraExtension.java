/*
 * Streams camera frames through native processing into a YUV OpenGL renderer and tells weak
 * listeners when a new frame is ready. initialize() builds and enables the renderer, starts the
 * native side and registers camera listeners; destroy() undoes these steps, and the mIsInitialized
 * flag gates all frame work in between. While an activity is resumed, each captured frame goes to
 * jniProcessFrame. Otherwise one frame is box-blurred in a background task, and that blurred copy
 * is cached and resubmitted for later captures. Processed planes come back through
 * jniOnFrameProcessed, which updates the renderer and posts a message so listeners run from the
 * handler.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.camera.CameraConfiguration;
import com.telvovia.commonlib.camera.CameraManager;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class JniCameraExtension {

    private static final Log.Logger LOGGER = new Log.Logger(JniCameraExtension.class);
    private static final int MSG_FRAME = 1;

    public static final JniCameraExtension INSTANCE = new JniCameraExtension();

    @NonNull
    public static JniCameraExtension getInstance() {
        // The singleton is only handed out on the main thread. The public INSTANCE field skips
        // this check.
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public interface Listener {
        void onFrameUpdated();
    }

    public static class ListenerImpl implements Listener {
        @Override
        public void onFrameUpdated() {
        }
    }

    /**
     * The handler holds the extension only weakly, so a queued MSG_FRAME after the reference is
     * cleared is dropped.
     */
    private final Handler mHandler = new Handler(this);
    /**
     * Entries are weak, so any listener that has been garbage collected is skipped during
     * notification, not called.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private JniCameraOpenGlRenderer mOpenGlRenderer;
    /**
     * Gates frame capture and blur completion. It is true only between the end of initialize() and
     * the start of destroy().
     */
    private boolean mIsInitialized = false;

    private JniCameraExtension() {
    }

    /**
     * Order matters: the renderer must exist before native init and before the enable action, and
     * the flag is set last. Frames that arrive while the camera listeners are being registered are
     * ignored until then.
     */
    public void initialize(Context context) {

        // Construct renderer.
        mOpenGlRenderer = new JniCameraOpenGlRenderer(context);

        // Initialize native extension.
        jniInitialize(this);

        // Finish initialization.
        mOpenGlRenderer.start();
        // The enable action runs on the renderer's GL thread, and this call blocks until it has
        // run. The assert checks the boolean that postActionAndWait returns.
        Assert.ASSERT(mOpenGlRenderer.getOpenGlThread().postActionAndWait(mEnableOpenGlRendererAction));
        // The state listener resets frame textures, and the frames listener drives the per-frame
        // pipeline below.
        CameraManager.getInstance().addStateListener(mCameraStateListener);
        CameraManager.getInstance().addFramesListener(mCameraFramesListener);
        mIsInitialized = true;
    }

    /**
     * The flag is cleared first so captured frames and finished blur tasks stop calling into
     * native code before jniDestroy.
     */
    public void destroy() {

        // Mark as uninitialized.
        mIsInitialized = false;

        // Destroy native extension.
        jniDestroy();

        // Finish destroying.
        Assert.ASSERT(mOpenGlRenderer.getOpenGlThread().postActionAndWait(mDisableOpenGlRendererAction));
        // The renderer is disabled on its GL thread while that thread is still running, and only
        // then stopped.
        mOpenGlRenderer.stop();
        CameraManager.getInstance().removeStateListener(mCameraStateListener);
        CameraManager.getInstance().removeFramesListener(mCameraFramesListener);
        // Listeners are dropped so a later initialize() starts with an empty set.
        mListeners.clear();
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public JniCameraOpenGlRenderer getOpenGlRenderer() {
        return mOpenGlRenderer;
    }

    private native void jniInitialize(JniCameraExtension listener);

    private native void jniDestroy();

    private native void jniProcessFrame(int width, int height, int clockwiseRotation, boolean mirror, byte[] data);

    private void jniOnFrameProcessed(int width, int height, int clockwiseRotation, boolean mirror, ByteBuffer y, ByteBuffer u, ByteBuffer v) {
        // Frames with a non-positive size, a rotation other than 0, 90, 180 or 270, or a missing
        // Y, U or V plane are dropped silently. No listener is told about them.
        final boolean size = width > 0 && height > 0;
        final boolean rotation = clockwiseRotation == 0 || clockwiseRotation == 90 || clockwiseRotation == 180 || clockwiseRotation == 270;
        final boolean buffers = y != null && u != null && v != null;
        if (size && rotation && buffers) {
            mOpenGlRenderer.updateFrame(JniYUVOpenGlRenderer.FrameBuffer.create(y, 1),
                    JniYUVOpenGlRenderer.FrameBuffer.create(u, 1),
                    JniYUVOpenGlRenderer.FrameBuffer.create(v, 1),
                    width, height, clockwiseRotation, mirror);
            // Listeners are not called inside this method. MSG_FRAME is queued, and onFrameUpdated
            // runs when the handler processes it.
            mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME));
        }
    }

    private static class Handler extends JniHandler {

        private final WeakReference<JniCameraExtension> mExtensionRef;

        public Handler(JniCameraExtension extension) {
            mExtensionRef = new WeakReference<>(extension);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is ignored if the extension has already been collected.
            final JniCameraExtension extension = mExtensionRef.get();
            if (extension == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FRAME:
                    for (final WeakReference<Listener> listenerRef : extension.mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onFrameUpdated();
                        }
                    }
                    break;
                default:
                    // Only MSG_FRAME is ever sent, so any other message code trips the assert.
                    Assert.ASSERT();
                    break;
            }
        }
    }

    private final CameraManager.StateListener mCameraStateListener = new CameraManager.StateListenerImpl() {

        @Override
        public void onStateChanged(int state, int defectiveFlags) {
            // For every camera state except 2, the renderer's frame textures are reset on the GL
            // thread, and this call waits until the reset has run.
            if (state != 2) {
                Assert.ASSERT(mOpenGlRenderer.getOpenGlThread().postActionAndWait(mResetFramesOpenGlRendererAction));
            }
        }
    };

    private final CameraManager.FramesListener mCameraFramesListener = new CameraManager.FramesListener() {

        // These fields cache the last blurred frame between captures. They are shared with
        // mBlurTaskListener, and a width or height of 0 or a null buffer means no cached frame.
        int mBlurredFrameWidth = 0;
        int mBlurredFrameHeight = 0;
        int mBlurredFrameRotation = 0;
        boolean mBlurredFrameMirrorMode = false;
        byte[] mBlurredBuffer = null;
        // A value of 0 means no blur task is being tracked.
        long mBlurTaskUuid = 0;

        @Override
        public void onFrameCaptured(CameraConfiguration cameraConfiguration, byte[] frameBuffer) {

            // Process frame only if initialized.
            if (mIsInitialized) {

                // Process frame.
                int rotation = cameraConfiguration.mRotation;
                // Facing value 1 turns on mirroring, and the rotation is then mirrored too.
                boolean mirrorMode = cameraConfiguration.mFacing == 1;
                if (mirrorMode) {
                    // Mirroring reverses the rotation direction, for example 90 becomes 270 and 0
                    // stays 0, because 360 % 360 is 0.
                    rotation = (360 - rotation) % 360;
                }
                // While a resumed activity exists, the live frame is used. The cached blur is
                // discarded and any pending blur is cancelled, so a fresh blur is made the next
                // time no activity is resumed.
                if (Application.getInstance().getActivities().containsResumedActivity()) {
                    mBlurredFrameWidth = 0;
                    mBlurredFrameHeight = 0;
                    // Rotation and mirror are recorded only here. A blurred frame therefore uses
                    // the values from the last live frame, or 0 and false if there was none.
                    mBlurredFrameRotation = rotation;
                    mBlurredFrameMirrorMode = mirrorMode;
                    mBlurredBuffer = null;
                    if (mBlurTaskUuid != 0) {
                        AsyncTasks.getInstance().cancelTask(mBlurTaskUuid);
                        mBlurTaskUuid = 0;
                    }
                    jniProcessFrame(
                            cameraConfiguration.mCapability.mWidth,
                            cameraConfiguration.mCapability.mHeight,
                            rotation,
                            mirrorMode,
                            frameBuffer
                    );
                } else if (mBlurredFrameWidth > 0 && mBlurredFrameHeight > 0 && mBlurredBuffer != null) {
                    // When no activity is resumed and a blurred frame is cached, the same blurred
                    // buffer is resubmitted on each capture instead of the live one.
                    jniProcessFrame(
                            mBlurredFrameWidth,
                            mBlurredFrameHeight,
                            mBlurredFrameRotation,
                            mBlurredFrameMirrorMode,
                            mBlurredBuffer
                    );
                } else if (!AsyncTasks.getInstance().isTaskRunning(mBlurTaskUuid)) {
                    // Otherwise, if no blur is running, one is started on this frame. Later frames
                    // fall through doing nothing until the result arrives.
                    int frameWidth = cameraConfiguration.mCapability.mWidth;
                    int frameHeight = cameraConfiguration.mCapability.mHeight;
                    mBlurTaskUuid = new AsyncTask.Builder<Void, BlurCameraFrameJob.Result>()
                            .setJob(new BlurCameraFrameJob(frameWidth, frameHeight, frameBuffer))
                            .build()
                            .addListener(mBlurTaskListener)
                            .execute()
                            .getUuid();
                }
            }
        }

        private final AsyncTask.Listener<Void, BlurCameraFrameJob.Result> mBlurTaskListener = new AsyncTask.ListenerImpl<Void, BlurCameraFrameJob.Result>() {

            @Override
            public void onAsyncTaskFinished(@NonNull AsyncTask<Void, BlurCameraFrameJob.Result> task, @NonNull AsyncJob.Result<BlurCameraFrameJob.Result> jobResult) {
                // The UUID is cleared first, so the next capture may start a new task if this one
                // produced no result.
                mBlurTaskUuid = 0;
                // A result that arrives after destroy() has begun is discarded. Otherwise it is
                // cached and shown right away with the recorded rotation and mirror.
                if (mIsInitialized && jobResult.mResult != null) {
                    mBlurredFrameWidth = jobResult.mResult.mFrameWidth;
                    mBlurredFrameHeight = jobResult.mResult.mFrameHeight;
                    mBlurredBuffer = jobResult.mResult.mFrameBuffer;
                    jniProcessFrame(
                            mBlurredFrameWidth,
                            mBlurredFrameHeight,
                            mBlurredFrameRotation,
                            mBlurredFrameMirrorMode,
                            mBlurredBuffer
                    );
                }
            }
        };
    };

    private final OpenGlThread.Action mEnableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            mOpenGlRenderer.setEnabled(true);
        }
    };

    private final OpenGlThread.Action mDisableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            mOpenGlRenderer.setEnabled(false);
        }
    };

    private final OpenGlThread.Action mResetFramesOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
            mOpenGlRenderer.resetFrameTextures();
        }
    };

    /**
     * Blurs one captured frame. It decodes the frame to packed RGB, box-blurs it horizontally then
     * vertically, and encodes it back to the YUV byte layout given to jniProcessFrame.
     */
    private static class BlurCameraFrameJob extends AsyncJob<Void, BlurCameraFrameJob.Result> {

        public static class Result {

            final int mFrameWidth;
            final int mFrameHeight;
            final byte[] mFrameBuffer;

            private Result(int frameWidth, int frameHeight, byte[] frameBuffer) {
                mFrameWidth = frameWidth;
                mFrameHeight = frameHeight;
                mFrameBuffer = frameBuffer;
            }
        }

        final int mFrameWidth;
        final int mFrameHeight;
        final byte[] mFrameBuffer;
        final int[] mRgbBlurredBuffer1;
        final int[] mRgbBlurredBuffer2;
        final byte[] mYuvBlurredBuffer;

        BlurCameraFrameJob(int frameWidth, int frameHeight, byte[] frameBuffer) {
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            // The job blurs a private snapshot, so later writes to the caller's array do not
            // affect it.
            mFrameBuffer = Arrays.copyOf(frameBuffer, frameBuffer.length);
            // There are two RGB buffers so each blur pass reads one and writes the other: decode
            // goes into buffer 1, the horizontal pass into 2, and the vertical pass back into 1.
            mRgbBlurredBuffer1 = new int[frameWidth * frameHeight];
            mRgbBlurredBuffer2 = new int[frameWidth * frameHeight];
            // The YUV output holds width*height*3/2 bytes, for example 460800 for 640x480. This
            // array is returned in the Result.
            mYuvBlurredBuffer = new byte[frameWidth * frameHeight * 3 / 2];
        }

        @Override
        @NonNull
        protected Result doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable ProgressHandler<Void> progressHandler) throws Exception {
            final int framePixels = mFrameWidth * mFrameHeight;
            // The blur radius grows with frame size. For 640x480, sqrt(307200) is about 554.3,
            // divided by 32 that is about 17.3, so the radius is 17. Frames under 256 pixels get
            // radius 0, which copies each pixel unchanged.
            final int blurWindow = Math.round((float) Math.sqrt((double) framePixels) / 32.0f);
            final long ms = SystemClock.elapsedRealtime();
            // The && chain stops at the first step that returns false, whether that step failed or
            // the job was cancelled.
            if (CameraManager.Frame.decode(mFrameBuffer, mRgbBlurredBuffer1, mFrameWidth, mFrameHeight)
                    && blurHorizontally(mRgbBlurredBuffer1, mRgbBlurredBuffer2, mFrameWidth, mFrameHeight, blurWindow)
                    && blurVertically(mRgbBlurredBuffer2, mRgbBlurredBuffer1, mFrameWidth, mFrameHeight, blurWindow)
                    && CameraManager.Frame.encode(mRgbBlurredBuffer1, mYuvBlurredBuffer, mFrameWidth, mFrameHeight)) {
                LOGGER.d("Camera frame blurring took " + (SystemClock.elapsedRealtime() - ms) + "ms for resolution " + mFrameWidth + "x" + mFrameHeight);
                return new BlurCameraFrameJob.Result(mFrameWidth, mFrameHeight, mYuvBlurredBuffer);
            } else {
                // Any failed or cancelled step surfaces as an exception rather than a Result, so
                // the task listener sees no result to cache.
                throw new IllegalArgumentException();
            }
        }

        /**
         * This is a sliding-window box blur along each row. The window covers [x-radius,
         * x+radius], clipped to the row, and each channel sum is kept running rather than
         * recomputed. Input pixels are read as 0xRRGGBB in the low 24 bits.
         */
        private boolean blurHorizontally(int inPixels[], int outPixels[], int width, int height, int radius) {
            try {
                int index, tr, tg, tb;
                int inIndex;
                int rSum, gSum, bSum;

                for (int y = 0; y < height; y++) {
                    index = y * width;
                    rSum = gSum = bSum = 0;

                    for (int x = 0; x < width; x++) {
                        int left = Math.min(Math.max(x, 0), radius);
                        int right = Math.min(Math.max(width - 1 - x, 0), radius);

                        // The divisor is the number of pixels in the clipped window. For width 8
                        // and radius 2, x=0 covers pixels 0..2 (factor 3), x=3 covers 1..5 (factor
                        // 5), and x=7 covers 5..7 (factor 3).
                        int blurFactor = left + right + 1;

                        // At the start of each row, the sum is seeded with pixels [0, radius-1].
                        // The add step below then brings in pixel radius, which completes the
                        // first window.
                        if (x == 0) {
                            for (int i = Math.max(x - radius, 0); i < x + radius && i < width; i++) {
                                inIndex = index + i;
                                rSum += (inPixels[inIndex] >> 16) & 0xff;
                                gSum += (inPixels[inIndex] >> 8) & 0xff;
                                bSum += (inPixels[inIndex]) & 0xff;
                            }
                        } else {
                            // Once x passes radius, the pixel that just left the window on the
                            // left is removed.
                            if (x > radius) {
                                inIndex = index + x - radius - 1;
                                rSum -= (inPixels[inIndex] >> 16) & 0xff;
                                gSum -= (inPixels[inIndex] >> 8) & 0xff;
                                bSum -= (inPixels[inIndex]) & 0xff;
                            }
                        }

                        // The pixel entering on the right is added, as long as it is still inside
                        // the row.
                        if (x < width - radius) {
                            inIndex = index + x + radius;
                            rSum += (inPixels[inIndex] >> 16) & 0xff;
                            gSum += (inPixels[inIndex] >> 8) & 0xff;
                            bSum += (inPixels[inIndex]) & 0xff;
                        }

                        tr = rSum / blurFactor;
                        tg = gSum / blurFactor;
                        tb = bSum / blurFactor;

                        // Alpha is always forced to opaque, and each channel average is packed
                        // back into 0xAARRGGBB.
                        outPixels[index + x] = 0xff000000 | (tr & 0xff) << 16 | (tg & 0xff) << 8 | tb & 0xff;
                    }

                    // Cancellation is checked once per row. It is reported as false without
                    // logging, whereas real errors are logged.
                    if (isCanceled()) {
                        throw new InterruptedException();
                    }
                }
                return true;
            } catch (InterruptedException e) {
                return false;
            } catch (Exception e) {
                LOGGER.e("Failed to blur camera frame", e);
                return false;
            }
        }

        /**
         * Same running-sum box blur as blurHorizontally, but down each column. Pixel (x, y) sits
         * at width*y + x, and cancellation is checked once per column.
         */
        private boolean blurVertically(int inPixels[], int outPixels[], int width, int height, int radius) {
            try {
                int tr, tg, tb;
                int inIndex;
                int rSum, gSum, bSum;

                for (int x = 0; x < width; x++) {
                    rSum = gSum = bSum = 0;

                    for (int y = 0; y < height; y++) {
                        int left = Math.min(Math.max(y, 0), radius);
                        int right = Math.min(Math.max(height - 1 - y, 0), radius);

                        int blurFactor = left + right + 1;

                        if (y == 0) {
                            // At the top of each column, the sum is seeded with rows [0,
                            // radius-1]. The add step then brings in row radius.
                            for (int i = Math.max(y - radius, 0); i < y + radius && i < height; i++) {
                                inIndex = width * i + x;
                                rSum += (inPixels[inIndex] >> 16) & 0xff;
                                gSum += (inPixels[inIndex] >> 8) & 0xff;
                                bSum += (inPixels[inIndex]) & 0xff;
                            }
                        } else {
                            if (y > radius) {
                                // The row that just left the window above is removed once y passes
                                // radius.
                                inIndex = width * (y - radius - 1) + x;
                                rSum -= (inPixels[inIndex] >> 16) & 0xff;
                                gSum -= (inPixels[inIndex] >> 8) & 0xff;
                                bSum -= (inPixels[inIndex]) & 0xff;
                            }
                        }

                        if (y < height - radius) {
                            // The row entering below is added while it is still inside the frame.
                            inIndex = width * (y + radius) + x;
                            rSum += (inPixels[inIndex] >> 16) & 0xff;
                            gSum += (inPixels[inIndex] >> 8) & 0xff;
                            bSum += (inPixels[inIndex]) & 0xff;
                        }

                        tr = rSum / blurFactor;
                        tg = gSum / blurFactor;
                        tb = bSum / blurFactor;

                        outPixels[width * y + x] = 0xff000000 | (tr & 0xff) << 16 | (tg & 0xff) << 8 | tb & 0xff;
                    }

                    if (isCanceled()) {
                        throw new InterruptedException();
                    }
                }
                return true;
            } catch (InterruptedException e) {
                return false;
            } catch (Exception e) {
                LOGGER.e("Failed to blur camera frame", e);
                return false;
            }
        }
    }
}
