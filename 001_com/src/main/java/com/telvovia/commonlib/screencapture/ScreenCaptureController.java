/*
 * Runs a main-thread singleton through a screen-capture lifecycle. startScreenCapture asks the top
 * activity for projection permission, and onScreenCapturePermissionReviewed stores the granted
 * result. onScreenCaptureServiceStarted then turns that result into a MediaProjection that mirrors
 * into a virtual display backed by an ImageReader. captureSnapshot copies the newest RGBA frame
 * into a bitmap from a caller factory or an internal buffer. State moves IDLE,
 * REQUESTING_PERMISSION, REQUESTING_SERVICE, ACTIVE, and every change goes to weakly held
 * listeners; each failure or projection stop returns to IDLE through stopScreenCapture, and
 * configuration changes rebuild the virtual display after a delay.
 */
package com.telvovia.commonlib.screencapture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.BitmapBuffer;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.Hardware;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.PlatformUtils;
import com.telvovia.commonlib.utils.Uuid;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureController {


    /**
     * State values are only compared for equality and are passed unchanged to
     * Listener.onStateChanged.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_REQUESTING_PERMISSION = 1;
    public static final int STATE_REQUESTING_SERVICE = 2;
    public static final int STATE_ACTIVE = 3;

    /**
     * Generated once when the class loads; it tags the permission activity result started in
     * startScreenCapture.
     */
    public static final int PERMISSION_REQUEST_CODE = Uuid.genAbsIntUuid();

    // Delay between the screen and virtual display invalidation and the real
    // screen capture process restart.
    private static final int VIRTUAL_DISPLAY_RESTART_DELAY = 1000;   //msec

    private static final Log.Logger LOGGER = new Log.Logger(ScreenCaptureController.class);

    /**
     * Created at class load, so the constructor's main-thread assertion applies to whichever
     * thread first touches the class.
     */
    private static final ScreenCaptureController INSTANCE = new ScreenCaptureController();

    /**
     * Every lifecycle entry point checks this first, so on pre-Lollipop devices or when
     * isArcInstalled reports true they do nothing.
     */
    public static boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (PlatformUtils.isArcInstalled(Application.getInstance())) {
            return false;
        }
        return true;
    }

    @NonNull
    public static ScreenCaptureController getInstance() {
        // Controller fields are not synchronized, so all access is pinned to the main thread.
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    /**
     * Bound to the creating thread's looper, the main thread by the constructor assertion; used
     * only to post the delayed virtual display rebuild.
     */
    private final Handler mHandler = new Handler();

    /**
     * Held weakly so registration does not keep listeners alive; cleared references are skipped in
     * onStateChanged.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private final Canvas mSnapshotCanvas = new Canvas();
    /**
     * The canvas is pointed at this 1x1 bitmap after each use so it does not keep referencing a
     * snapshot bitmap handed to a caller.
     */
    private final Bitmap mSnapshotFakeBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    private final BitmapBuffer mSnapshotBitmapBuffer = new BitmapBuffer();
    private final Rect mSnapshotClipRect = new Rect();
    private Params mParams = null;
    private MediaProjectionManager mMediaProjectionManager = null;
    private MediaProjection mMediaProjection = null;
    private MediaProjection.Callback mMediaProjectionCallback = null;
    private VirtualDisplay mVirtualDisplay = null;
    private ImageReader mImageReader = null;
    /**
     * Permission result kept between the two callbacks; onStateChanged drops it whenever the state
     * returns to IDLE.
     */
    private Intent mPendingData = null;

    private int mState = STATE_IDLE;

    private ScreenCaptureController() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public int getState() {
        return mState;
    }

    /**
     * Any running session is stopped first; if there is no top activity the call does nothing and
     * the state stays IDLE.
     */
    public void startScreenCapture(Params params) {
        stopScreenCapture();
        if (isSupported()) {
            final Activity activity = Application.getInstance().getActivities().getTopActivity();
            if (activity != null) {
                mMediaProjectionManager =
                        (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // Params are copied, and null means no size limit, so calcVirtualDisplayScale
                // returns 1.
                mParams = params != null ? new Params(params.mData) : null;
                setState(STATE_REQUESTING_PERMISSION);
                try {
                    activity.startActivityForResult(
                            mMediaProjectionManager.createScreenCaptureIntent(), PERMISSION_REQUEST_CODE);
                } catch (final Exception ex) {
                    LOGGER.e("Failed to start screen capture", ex);
                    stopScreenCapture();
                }
            }
        }
    }

    /**
     * The callback is unregistered before stop() so the projection's onStop does not re-enter this
     * method mid-teardown; destroyVirtualDisplay also cancels any pending rebuild.
     */
    public void stopScreenCapture() {
        if (isSupported()) {
            if (mMediaProjection != null) {
                if (mMediaProjectionCallback != null) {
                    mMediaProjection.unregisterCallback(mMediaProjectionCallback);
                    mMediaProjectionCallback = null;
                }
                mMediaProjection.stop();
                mMediaProjection = null;
            }
            destroyVirtualDisplay();
            mSnapshotCanvas.setBitmap(mSnapshotFakeBitmap);
            mSnapshotBitmapBuffer.reset();
            mMediaProjectionManager = null;
            setState(STATE_IDLE);
        }
    }

    /**
     * Returns null when not ACTIVE, when no new frame is queued, when the frame layout is
     * unexpected, or when the factory gives no bitmap; the image is closed in the finally on every
     * path.
     */
    public Bitmap captureSnapshot(final BitmapFactory bitmapFactory) {
        if (!isSupported() || (mState != STATE_ACTIVE) || (mImageReader == null)) {
            return null;
        }
        final BitmapFactory _bitmapFactory = bitmapFactory != null ? bitmapFactory : mBitmapFactory;
        try {
            final Image snapshot = mImageReader.acquireLatestImage();
            if (snapshot != null) {
                try {
                    final Image.Plane[] planes = snapshot.getPlanes();
                    final ByteBuffer buffer = planes[0].getBuffer();
                    final int pixelStride = planes[0].getPixelStride();
                    final int snapshotWidth = snapshot.getWidth();
                    final int snapshotHeight = snapshot.getHeight();
                    // Rows may be padded, so the bitmap width comes from the row stride: a
                    // 1080-pixel-wide frame with a 4352-byte row stride gives 4352 / 4 = 1088
                    // columns, eight of them padding.
                    final int bitmapWidth = planes[0].getRowStride() / pixelStride;
                    final int bitmapHeight = snapshotHeight;
                    // Only 4-byte RGBA pixels map directly onto an ARGB_8888 bitmap row by row, so
                    // any other layout is rejected.
                    if ((snapshot.getFormat() != PixelFormat.RGBA_8888) ||
                            (snapshotWidth <= 0) || (snapshotHeight <= 0) ||
                            (bitmapWidth < snapshotWidth) || (bitmapHeight < snapshotHeight) ||
                            (pixelStride != 4)) {
                        return null;
                    }
                    mSnapshotClipRect.set(0, 0, snapshotWidth, snapshotHeight);
                    final Bitmap bitmap = _bitmapFactory.getBitmap(
                            bitmapWidth, bitmapHeight, mSnapshotClipRect, Bitmap.Config.ARGB_8888);
                    if (bitmap == null) {
                        return null;
                    }
                    // If the buffer holds fewer bytes than the bitmap needs, this throws and the
                    // catch below returns null.
                    bitmap.copyPixelsFromBuffer(buffer);
                    mSnapshotCanvas.setBitmap(bitmap);
                    mSnapshotCanvas.save();
                    // Clears the padding columns from snapshotWidth to the right edge to
                    // transparent, so only the real frame shows; in the 1088-column example,
                    // columns 1080 to 1087.
                    mSnapshotCanvas.clipRect(snapshotWidth, 0, Integer.MAX_VALUE, bitmapHeight);
                    mSnapshotCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    mSnapshotCanvas.restore();
                    mSnapshotCanvas.setBitmap(mSnapshotFakeBitmap);
                    return bitmap;
                } catch (final Exception ex) {
                    LOGGER.e("Failed to convert snapshot to bitmap", ex);
                } finally {
                    snapshot.close();
                }
            }
        } catch (final Exception ex) {
            LOGGER.e("Failed to read snapshot", ex);
        }
        return null;
    }

    /**
     * While the display is rebuilt the state stays ACTIVE but mImageReader is null, so
     * captureSnapshot returns null until the delayed runnable succeeds.
     */
    public void onSystemConfigurationChanged() {
        if (isSupported() && (mState == STATE_ACTIVE)) {
            destroyVirtualDisplay();
            mHandler.postDelayed(mCreateVirtualDisplayRunnable, VIRTUAL_DISPLAY_RESTART_DELAY);
        }
    }

    /**
     * Acts only while waiting for permission; any result other than RESULT_OK, such as a refusal,
     * ends the session.
     */
    public void onScreenCapturePermissionReviewed(int resultCode, Intent data) {
        if (isSupported() && (mState == STATE_REQUESTING_PERMISSION)) {
            if (resultCode == Activity.RESULT_OK) {
                mPendingData = data;
                setState(STATE_REQUESTING_SERVICE);
            } else {
                stopScreenCapture();
            }
        }
    }

    /**
     * The projection's onStop callback ties an outside stop of the projection to a full teardown;
     * with a null handler, callbacks arrive on the calling thread's looper.
     */
    public void onScreenCaptureServiceStarted() {
        if (isSupported() && (mState == STATE_REQUESTING_SERVICE)) {
            try {
                mMediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mPendingData);
                if (mMediaProjection != null) {
                    mMediaProjectionCallback = new MediaProjection.Callback() {
                        public void onStop() {
                            stopScreenCapture();
                        }
                    };
                    mMediaProjection.registerCallback(mMediaProjectionCallback, null);
                    if (createVirtualDisplay()) {
                        setState(STATE_ACTIVE);
                    } else {
                        stopScreenCapture();
                    }
                } else {
                    stopScreenCapture();
                }
            } catch (final Exception ex) {
                LOGGER.e("Failed to start screen capturing", ex);
                stopScreenCapture();
            }
        }
    }

    /**
     * Removing the queued rebuild first means a rebuild never runs after teardown.
     */
    private void destroyVirtualDisplay() {
        mHandler.removeCallbacks(mCreateVirtualDisplayRunnable);
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    /**
     * Destroying first keeps a repeated call from leaking the old display; on an exception,
     * whatever was partly built is released again below.
     */
    private boolean createVirtualDisplay() {
        destroyVirtualDisplay();
        try {
            final int imageFormat = PixelFormat.RGBA_8888;
            doCreateVirtualDisplay(imageFormat);
            return true;
        } catch (final Exception ex) {
        }
        destroyVirtualDisplay();
        return false;
    }

    /**
     * Display width and height arrive packed in one long and are scaled by
     * calcVirtualDisplayScale; the reader holds at most two images, so acquireLatestImage can drop
     * an older frame.
     */
    private void doCreateVirtualDisplay(final int imageFormat) throws Exception {
        final String appName = Application.getInstance().getPackageManager()
                .getApplicationLabel(Application.getInstance().getApplicationInfo()).toString();
        final long displaySize = Hardware.getDisplaySize(Application.getInstance());
        final int displayWidth = DoubleInt.decodeFirstInt(displaySize);
        final int displayHeight = DoubleInt.decodeSecondInt(displaySize);
        final float virtualDisplayScale = calcVirtualDisplayScale(displayWidth, displayHeight);
        // Scaled sizes are truncated toward zero by the int cast.
        final int virtualDisplayWidth = (int) (displayWidth * virtualDisplayScale);
        final int virtualDisplayHeight = (int) (displayHeight * virtualDisplayScale);
        final String virtualDisplayName = appName + " display";
        mImageReader =
                ImageReader.newInstance(virtualDisplayWidth, virtualDisplayHeight, imageFormat, 2);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                virtualDisplayName, virtualDisplayWidth, virtualDisplayHeight, 160/*dpi*/,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mImageReader.getSurface(), null, null);
    }

    /**
     * The longer side is limited by the wide width and the shorter side by the narrow width. For a
     * 1440x2560 portrait display with wide 1280 and narrow 720, both ratios are 2, giving 0.5 and
     * a 720x1280 display.
     */
    private float calcVirtualDisplayScale(final int displayWidth, final int displayHeight) {
        if ((mParams == null) || (displayWidth <= 0) || (displayHeight <= 0)) {
            return 1.0f;
        }
        final int maxDisplayWidth =
                displayWidth >= displayHeight ? mParams.getVirtualDisplayMaxWideWidth() : mParams.getVirtualDisplayMaxNarrowWidth();
        final int maxDisplayHeight =
                displayWidth >= displayHeight ? mParams.getVirtualDisplayMaxNarrowWidth() : mParams.getVirtualDisplayMaxWideWidth();
        if ((displayWidth <= maxDisplayWidth) && (displayHeight <= maxDisplayHeight)) {
            return 1.0f;
        }
        // Non-positive limits are treated as no limit rather than dividing by them.
        if ((maxDisplayWidth <= 0) || (maxDisplayHeight <= 0)) {
            return 1.0f;
        }
        final float wScale = (float) displayWidth / (float) maxDisplayWidth;
        final float hScale = (float) displayHeight / (float) maxDisplayHeight;
        return 1.0f / Math.max(wScale, hScale);
    }

    /**
     * Listeners fire only on a real change, so repeated stops while IDLE are silent.
     */
    private void setState(int state) {
        if (mState != state) {
            mState = state;
            onStateChanged();
        }
    }

    private void onStateChanged() {
        if (mState == ScreenCaptureController.STATE_IDLE) {
            mPendingData = null;
        }
        for (final WeakReference<ScreenCaptureController.Listener> listenerRef : mListeners) {
            final ScreenCaptureController.Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onStateChanged(mState);
            }
        }
    }

    /**
     * Default factory: every snapshot without a caller factory goes into the bitmap of the single
     * mSnapshotBitmapBuffer, reset to the requested size each call; clipRect is ignored here.
     */
    private final BitmapFactory mBitmapFactory = new BitmapFactory() {
        @Override
        public Bitmap getBitmap(int width, int height, Rect clipRect, Bitmap.Config config) {
            mSnapshotBitmapBuffer.reset(width, height, config);
            return mSnapshotBitmapBuffer.getBitmap();
        }
    };

    /**
     * Skips the rebuild if the session ended meanwhile; a failed rebuild ends the session.
     */
    private final Runnable mCreateVirtualDisplayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_ACTIVE) {
                if (!createVirtualDisplay()) {
                    stopScreenCapture();
                }
            }
        }
    };

    /**
     * Size limits for the virtual display; Data is copied at build and again in the constructor,
     * so reusing a Builder does not change Params already built.
     */
    public static class Params {

        private static class Data {
            /**
             * Integer.MAX_VALUE defaults mean no limit, so the display keeps its native size.
             */
            private int mVirtualDisplayMaxWideWidth = Integer.MAX_VALUE;
            private int mVirtualDisplayMaxNarrowWidth = Integer.MAX_VALUE;
            public Data() {
            }
            public Data(Data data) {
                mVirtualDisplayMaxWideWidth = data.mVirtualDisplayMaxWideWidth;
                mVirtualDisplayMaxNarrowWidth = data.mVirtualDisplayMaxNarrowWidth;
            }
        }

        public static class Builder {
            private final Data mData = new Data();
             public Builder setVirtualDisplayMaxWideWidth(int width) {
                 mData.mVirtualDisplayMaxWideWidth = width;
                 return this;
            }
            public Builder setVirtualDisplayMaxNarrowWidth(int width) {
                mData.mVirtualDisplayMaxNarrowWidth = width;
                return this;
            }
            public Params build() {
                return new Params(mData);
            }
        }

        private final Data mData;

        private Params(final Data data) {
            mData = new Data(data);
        }

        public int getVirtualDisplayMaxWideWidth() {
            return mData.mVirtualDisplayMaxWideWidth;
        }

        public int getVirtualDisplayMaxNarrowWidth() {
            return mData.mVirtualDisplayMaxNarrowWidth;
        }
    }

    /**
     * Receives the padded width, the frame height and a clip rect of the real frame; returning
     * null makes captureSnapshot return null.
     */
    public interface BitmapFactory {
        public Bitmap getBitmap(int width, int height, Rect clipRect, Bitmap.Config config);
    }

    /**
     * Receives one of the STATE_ constants after each actual state change.
     */
    public interface Listener {
        void onStateChanged(int state);
    }
}
