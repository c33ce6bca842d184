/*
 * Feeds camera frames to native processing and shows the processed result through an OpenGL
 * renderer. CameraManager frame callbacks go to jniProcessFrame while the extension is initialized
 * and some activity is resumed. Native code answers through jniOnFrameProcessed with Y, U and V
 * buffers, which go to the renderer before a message on the private Handler tells weakly held
 * listeners that a new frame is ready. initialize and destroy bracket this: the renderer thread is
 * started and enabled before camera listeners are attached, and mIsInitialized gates incoming
 * frames. A nested job can also box-blur a single frame in the background.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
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
    //
    // Constants
    //
    private static final Log.Logger LOGGER = new Log.Logger(JniCameraExtension.class);

    //
    // Singleton
    //
    public static final JniCameraExtension INSTANCE = new JniCameraExtension();

    //
    // Singleton's members
    //
    @Nullable private JniCameraOpenGlRenderer mOpenGlRenderer;
    /**
     * Its Handler keeps only a weak reference back to this object.
     */
    private final Handler mHandler = new Handler(this);
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Set last in initialize and cleared first in destroy, so onFrameCaptured forwards frames only
     * between the two.
     */
    private boolean mIsInitialized = false;

    private JniCameraExtension() {
    }

    // Must be called on the main thread
    @NonNull
    public static JniCameraExtension getInstance() {
        // Only this accessor asserts the main thread; INSTANCE itself is public and carries no
        // such check.
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    //
    // Listener
    //
    public interface Listener {
        void onFrameUpdated();
    }

    public static class ListenerImpl implements Listener {
        @Override
        public void onFrameUpdated() {
        }
    }

    public void initialize(final Context context) {
        // Created first, since jniOnFrameProcessed and every later step here use mOpenGlRenderer.
        mOpenGlRenderer = new JniCameraOpenGlRenderer(context);
        jniInitialize(this);
        mOpenGlRenderer.start();
        // The enable action runs on the renderer's GL thread and this call waits for it; the
        // assert expects its boolean result to be true.
        Assert.ASSERT(mOpenGlRenderer.getOpenGlThread().postActionAndWait(mEnableOpenGlRendererAction));
        CameraManager.getInstance().addStateListener(mCameraStateListener);
        CameraManager.getInstance().addFramesListener(mCameraFramesListener);
        mIsInitialized = true;
    }

    /**
     * Requires a prior initialize, because mOpenGlRenderer is used here without a null check.
     */
    public void destroy() {
        // Cleared before native teardown so frames arriving during destroy are no longer passed to
        // jniProcessFrame.
        mIsInitialized = false;
        jniDestroy();
        // Disabling runs on the GL thread and is awaited before stop(), while that thread is still
        // running to execute it.
        Assert.ASSERT(mOpenGlRenderer.getOpenGlThread().postActionAndWait(mDisableOpenGlRendererAction));
        mOpenGlRenderer.stop();
        CameraManager.getInstance().removeStateListener(mCameraStateListener);
        CameraManager.getInstance().removeFramesListener(mCameraFramesListener);
        mListeners.clear();
    }

    //
    // Listener
    //
    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    //
    // Properties
    //
    public JniCameraOpenGlRenderer getOpenGlRenderer() {
        // Null before initialize; after destroy it still returns the stopped renderer.
        return mOpenGlRenderer;
    }

    //
    // Native
    //
    private native void jniInitialize(final JniCameraExtension extension);
    private native void jniDestroy();
    private native void jniProcessFrame(final int frameWidth, final int frameHeight, final int frameRotation, final boolean mirrorMode, final byte[] frameBuffer);

    //
    // Handler
    //
    private static final int MSG_FRAME = 1;

    private static class Handler extends JniHandler {
        /**
         * Weak, so a queued MSG_FRAME does not keep the extension alive; if the extension was
         * collected, the message is ignored.
         */
        private final WeakReference<JniCameraExtension> mExtensionRef;

        public Handler(final JniCameraExtension extension) {
            mExtensionRef = new WeakReference<>(extension);
        }

        @Override
        public void handleMessage(final Message msg) {
            final JniCameraExtension extension = mExtensionRef.get();
            if (extension != null) {
                switch (msg.what) {
                    case MSG_FRAME: {
                        // Runs from the handler's message loop, not on the thread that called
                        // jniOnFrameProcessed.
                        for(final WeakReference<Listener> listenerRef : extension.mListeners) {
                            final Listener listener = listenerRef.get();
                            if (listener != null) {
                                listener.onFrameUpdated();
                            }
                        }
                        break;
                    }

                    default: {
                        // MSG_FRAME is the only message this class sends, so any other code trips
                        // the assert.
                        Assert.ASSERT();
                        break;
                    }
                }
            }
        }
    }

    private final CameraManager.StateListener mCameraStateListener = new CameraManager.StateListenerImpl() {

        @Override
        public void onStateChanged(final int state, final int flags) {
            if (state != CameraManager.STATE_ACTIVE) {
                // Any state other than STATE_ACTIVE clears the renderer's frame textures, waiting
                // on the GL thread so the old frame is gone before the callback returns.
                Assert.ASSERT(mOpenGlRenderer.getOpenGlThread().postActionAndWait(mResetFramesOpenGlRendererAction));
            }
        }
    };

    private final CameraManager.FramesListener mCameraFramesListener = new CameraManager.FramesListener() {

        @Override
        public void onFrameCaptured(final CameraConfiguration configuration, final byte[] buffer) {
            if (mIsInitialized) {
                int rotation = configuration.mRotation;
                // Front-facing cameras are treated as mirrored and their rotation is reflected: 90
                // becomes 270 and 270 becomes 90, while 0 and 180 stay as they are because of the
                // % 360.
                final boolean mirrorMode = configuration.mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                if (mirrorMode) {
                    rotation = (360 - rotation) % 360;
                }
                // Frames are dropped, not queued, while no activity is resumed.
                if(Application.getInstance().getActivities().containsResumedActivity()) {
                    jniProcessFrame(configuration.mCapability.mWidth, configuration.mCapability.mHeight, rotation, mirrorMode, buffer);
                }
            }
        }
    };

    // Called from native code with the processed YUV planes
    private void jniOnFrameProcessed(
            final int frameWidth,
            final int frameHeight,
            final int frameRotation,
            final boolean mirrorMode,
            final ByteBuffer frameY,
            final ByteBuffer frameU,
            final ByteBuffer frameV) {

        // Frames with a non-positive size, a rotation other than 0, 90, 180 or 270, or any missing
        // plane are dropped without notifying listeners.
        final boolean isSizeValid = frameWidth > 0 && frameHeight > 0;
        final boolean isRotationValid = frameRotation == 0 || frameRotation == 90 || frameRotation == 180 || frameRotation == 270;
        final boolean buffersValid = (frameY != null && frameU != null && frameV != null);

        if (isSizeValid && isRotationValid && buffersValid) {
            mOpenGlRenderer.updateFrame(
                    JniYUVOpenGlRenderer.FrameBuffer.create(frameY, 1),
                    JniYUVOpenGlRenderer.FrameBuffer.create(frameU, 1),
                    JniYUVOpenGlRenderer.FrameBuffer.create(frameV, 1),
                    frameWidth,
                    frameHeight,
                    frameRotation,
                    mirrorMode);

            // Sent after updateFrame, so listeners reacting to onFrameUpdated find the renderer
            // already handed this frame.
            mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME));
        }
    }

    private final OpenGlThread.Action mEnableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore core) {
            mOpenGlRenderer.setEnabled(true);
        }
    };

    private final OpenGlThread.Action mDisableOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore core) {
            mOpenGlRenderer.setEnabled(false);
        }
    };

    private final OpenGlThread.Action mResetFramesOpenGlRendererAction = new OpenGlThread.Action() {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore core) {
            mOpenGlRenderer.resetFrameTextures();
        }
    };

    /**
     * Box-blurs one camera frame in four steps: decode to ARGB, blur along rows, blur along
     * columns, then re-encode to YUV.
     */
    private static class BlurCameraFrameJob extends AsyncJob<Void, BlurCameraFrameJob.Result> {
        public static class Result {
            final int mFrameWidth;
            final int mFrameHeight;
            final byte[] mFrameBuffer;

            private Result(final int frameWidth, final int frameHeight, final byte[] frameBuffer) {
                mFrameWidth = frameWidth;
                mFrameHeight = frameHeight;
                // The same array as the job's mYuvBlurredBuffer, not a copy.
                mFrameBuffer = frameBuffer;
            }
        }

        final int mFrameWidth;
        final int mFrameHeight;
        final byte[] mFrameBuffer;
        final int[] mRgbBlurredBuffer1;
        final int[] mRgbBlurredBuffer2;
        final byte[] mYuvBlurredBuffer;

        BlurCameraFrameJob(final int frameWidth, final int frameHeight, final byte[] frameBuffer) {
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            // Copied so the caller's buffer can be reused or changed while the job runs.
            mFrameBuffer = Arrays.copyOf(frameBuffer, frameBuffer.length);
            // Two ARGB work arrays of one int per pixel; the passes alternate between them.
            mRgbBlurredBuffer1 = new int[mFrameWidth * mFrameHeight];
            mRgbBlurredBuffer2 = new int[mFrameWidth * mFrameHeight];
            // Receives the encoded result: width*height*3/2 bytes, e.g. 460800 for 640x480.
            mYuvBlurredBuffer = new byte[mFrameWidth * mFrameHeight * 3 / 2];
        }

        @NonNull
        @Override
        protected Result doExecute(@Nullable final AsyncTask<?, ?> task, @Nullable final ProgressHandler<Void> progressHandler) throws Exception {
            final int size = mFrameWidth * mFrameHeight;
            // The blur radius grows with the frame: 640x480 gives sqrt(307200) ≈ 554.3, divided by
            // 32 ≈ 17.3, rounded to 17, so an interior pixel averages 35 pixels per pass. Below
            // sqrt(size) 16 the radius is 0, which leaves pixels unchanged.
            final int kernelSize = Math.round(((float)Math.sqrt(size)) / 32.0f);

            final long timestampStart = SystemClock.elapsedRealtime();
            // The steps short-circuit, so a failed decode, a failed or cancelled blur, or a failed
            // encode skips the rest. The vertical pass writes back into mRgbBlurredBuffer1,
            // overwriting the decoded frame.
            if (CameraManager.Frame.decode(mFrameBuffer, mRgbBlurredBuffer1, mFrameWidth, mFrameHeight) &&
                    blurHorizontally(mRgbBlurredBuffer1, mRgbBlurredBuffer2, mFrameWidth, mFrameHeight, kernelSize) &&
                    blurVertically(mRgbBlurredBuffer2, mRgbBlurredBuffer1, mFrameWidth, mFrameHeight, kernelSize) &&
                    CameraManager.Frame.encode(mRgbBlurredBuffer1, mYuvBlurredBuffer, mFrameWidth, mFrameHeight)) {

                final long timestampFinish = SystemClock.elapsedRealtime();
                LOGGER.d("Camera frame blurring took " + (timestampFinish - timestampStart) + "ms for resolution " + mFrameWidth + "x" + mFrameHeight);
                return new Result(mFrameWidth, mFrameHeight, mYuvBlurredBuffer);
            }

            // Cancellation also ends here, because the blur passes return false when cancelled.
            throw new IllegalArgumentException();
        }

        private boolean blurHorizontally(final int[] input, int[] output, final int width, final int height, final int kernelSize) {
            try {
                int r = 0;
                int g = 0;
                int b = 0;
                for (int y = 0; y < height; ++y) {
                    int rs = 0;
                    int gs = 0;
                    int bs = 0;
                    for (int x = 0; x < width; ++x) {
                        // Window size clipped at the row edges: with kernelSize 17 and width 640,
                        // x=0 gives 0+17+1=18, x=100 gives 35 and x=639 gives 18.
                        final int n = Math.min(Math.max(x, 0), kernelSize) + Math.min(Math.max(width - 1 - x, 0), kernelSize) + 1;
                        final int base = width * y;
                        if (x == 0) {
                            // Primes the running sums with pixels 0 to kernelSize-1; the add below
                            // then brings in pixel kernelSize, matching n at x=0.
                            for (int x0 = Math.max(x - kernelSize, 0); x0 < (x + kernelSize) && x0 < width; ++x0) {
                                final int argb = input[base + x0];
                                rs += (argb >> 16) & 0xFF;
                                gs += (argb >> 8) & 0xFF;
                                bs += argb & 0xFF;
                            }
                        }
                        else if (x > kernelSize) {
                            // Once x exceeds kernelSize, the pixel that just left the window is
                            // subtracted, so each step costs one subtraction and one addition per
                            // channel.
                            final int argb = input[base + (x - kernelSize - 1)];
                            rs -= (argb >> 16) & 0xFF;
                            gs -= (argb >> 8) & 0xFF;
                            bs -= argb & 0xFF;
                        }
                        // The pixel entering on the right is added only while it lies inside the
                        // row.
                        if (x < width - kernelSize) {
                            final int argb = input[base + (x + kernelSize)];
                            rs += (argb >> 16) & 0xFF;
                            gs += (argb >> 8) & 0xFF;
                            bs += argb & 0xFF;
                        }
                        r = rs / n;
                        g = gs / n;
                        b = bs / n;
                        // Alpha is forced to opaque; only the red, green and blue bytes of the
                        // input are averaged.
                        output[base + x] = 0xFF000000 |
                                ((r & 0xFF) << 16) |
                                ((g & 0xFF) << 8) |
                                (b & 0xFF);
                    }
                    // Cancellation is checked once per row; the InterruptedException is caught
                    // below and becomes false without logging.
                    if (isCanceled()) {
                        throw new InterruptedException();
                    }
                }
                return true;
            }
            catch (final InterruptedException ignored) {
            }
            catch (final Exception ex) {
                // Any other exception is logged and also yields false.
                LOGGER.e("Failed to blur camera frame", ex);
            }
            return false;
        }

        /**
         * Same sliding-window average as blurHorizontally, run down each column with a stride of
         * width, so cancellation is checked once per column.
         */
        private boolean blurVertically(final int[] input, int[] output, final int width, final int height, final int kernelSize) {
            try {
                int r = 0;
                int g = 0;
                int b = 0;
                for (int x = 0; x < width; ++x) {
                    int rs = 0;
                    int gs = 0;
                    int bs = 0;
                    for (int y = 0; y < height; ++y) {
                        // Same clipped window count as the horizontal pass, measured against
                        // height.
                        final int n = Math.min(Math.max(y, 0), kernelSize) + Math.min(Math.max(height - 1 - y, 0), kernelSize) + 1;
                        if (y == 0) {
                            for (int y0 = Math.max(y - kernelSize, 0); y0 < (y + kernelSize) && y0 < height; ++y0) {
                                final int argb = input[width * y0 + x];
                                rs += (argb >> 16) & 0xFF;
                                gs += (argb >> 8) & 0xFF;
                                bs += argb & 0xFF;
                            }
                        }
                        else if (y > kernelSize) {
                            final int argb = input[width * (y - kernelSize - 1) + x];
                            rs -= (argb >> 16) & 0xFF;
                            gs -= (argb >> 8) & 0xFF;
                            bs -= argb & 0xFF;
                        }
                        if (y < height - kernelSize) {
                            final int argb = input[width * (y + kernelSize) + x];
                            rs += (argb >> 16) & 0xFF;
                            gs += (argb >> 8) & 0xFF;
                            bs += argb & 0xFF;
                        }
                        r = rs / n;
                        g = gs / n;
                        b = bs / n;
                        output[width * y + x] = 0xFF000000 |
                                ((r & 0xFF) << 16) |
                                ((g & 0xFF) << 8) |
                                (b & 0xFF);
                    }
                    if (isCanceled()) {
                        throw new InterruptedException();
                    }
                }
                return true;
            }
            catch (final InterruptedException ignored) {
            }
            catch (final Exception ex) {
                LOGGER.e("Failed to blur camera frame", ex);
            }
            return false;
        }
    }
}
