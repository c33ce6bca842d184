/*
 * A main-thread singleton runs screen capture as a small state machine. startScreenCapture asks
 * the top activity for projection permission, and onScreenCapturePermissionReviewed keeps the
 * returned intent. onScreenCaptureServiceStarted then turns that intent into a MediaProjection,
 * mirrors the screen into an ImageReader through a virtual display, and may also start recording
 * other apps' playback audio. captureSnapshot copies the latest frame into a Bitmap, and
 * onSystemConfigurationChanged rebuilds the display. Audio is read on its own thread, which hands
 * buffers to listeners implementing ExtendedListener under mAudioRecordLock. stopScreenCapture
 * releases everything and returns to idle, and every state change is reported to listeners.
 */
package com.telvovia.commonlib.screencapture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.MainThread;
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

public class ScreenCaptureController {

    /**
     * States move from IDLE to REQUESTING_PERMISSION to REQUESTING_SERVICE to ACTIVE, and
     * stopScreenCapture brings any of them back to IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_REQUESTING_PERMISSION = 1;
    public static final int STATE_REQUESTING_SERVICE = 2;
    public static final int STATE_ACTIVE = 3;

    /**
     * Produced once, when the class loads, and passed to startActivityForResult so the permission
     * result can be told apart from other activity results.
     */
    public static final int PERMISSION_REQUEST_CODE = Uuid.genAbsIntUuid();

    /**
     * 32000 samples per second, mono, 2 bytes per sample gives 64000 bytes of audio per second.
     */
    public static final int AUDIO_RECORD_SAMPLE_RATE = 32000;
    public static final int AUDIO_RECORD_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    public static final int AUDIO_RECORD_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * The minimum buffer size reported by AudioRecord is rounded up to a multiple of this step in
     * createAudioRecord.
     */
    private static final int AUDIO_RECORD_BUFFER_INCREMENT_STEP = 4 * 1024;

    private static final Log.Logger LOGGER = new Log.Logger(ScreenCaptureController.class);
    /**
     * Created eagerly when the class loads, and the constructor asserts the main thread, so the
     * class must first be touched on the main thread.
     */
    private static final ScreenCaptureController INSTANCE = new ScreenCaptureController();

    /**
     * A Handler built without a looper binds to the constructing thread, which the constructor
     * requires to be the main thread, so posted display rebuilds run there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Weak references keep registration from holding listeners alive, and cleared references are
     * skipped during iteration.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * The canvas, bitmap buffer and clip rect are reused by every snapshot; the canvas is detached
     * from its bitmap after each use.
     */
    private final Canvas mSnapshotCanvas = new Canvas();
    private final BitmapBuffer mSnapshotBitmapBuffer = new BitmapBuffer();
    private final Rect mSnapshotClipRect = new Rect();
    /**
     * Guards the listener list for add, remove and audio delivery; the audio thread holds it while
     * calling onAudioCaptured.
     */
    private final Object mAudioRecordLock = new Object();
    private Params mParams = null;
    private MediaProjectionManager mMediaProjectionManager = null;
    private MediaProjection mMediaProjection = null;
    private MediaProjection.Callback mMediaProjectionCallback = null;
    private VirtualDisplay mVirtualDisplay = null;
    private ImageReader mImageReader = null;
    /**
     * Permission result intent, kept between onScreenCapturePermissionReviewed and
     * onScreenCaptureServiceStarted and cleared whenever the state returns to IDLE.
     */
    private Intent mPendingData = null;
    private AudioRecord mAudioRecord = null;
    private AudioRecordThread mAudioRecordThread = null;
    private AudioRecordThreadLoop mAudioRecordThreadLoop = null;
    private int mState = STATE_IDLE;

    private ScreenCaptureController() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    public static boolean isSupported() {
        // MediaProjection needs Lollipop, and capture is also off when
        // PlatformUtils.isArcInstalled reports true; when this is false, start and stop do
        // nothing.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && !PlatformUtils.isArcInstalled(Application.getInstance());
    }

    public static boolean isAudioRecordSupported() {
        // AudioPlaybackCaptureConfiguration, used to capture other apps' playback, exists only
        // from API 29.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    @NonNull
    public static ScreenCaptureController getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    // Public methods

    // Listeners are also iterated on the audio record thread, so access to them is synchronized
    public void addListener(Listener listener) {
        synchronized (mAudioRecordLock) {
            Listeners.addWeakListener(listener, mListeners);
        }
    }

    public void removeListener(Listener listener) {
        synchronized (mAudioRecordLock) {
            Listeners.removeWeakListener(listener, mListeners);
        }
    }

    public Params getParams() {
        return mParams;
    }

    public int getState() {
        return mState;
    }

    /**
     * Always stops any earlier session first, so calling it again restarts from scratch. If there
     * is no top activity, the state stays IDLE and nothing is requested. If launching the
     * permission intent throws, listeners see REQUESTING_PERMISSION and then IDLE.
     */
    public void startScreenCapture(Params params) {
        LOGGER.i("Starting screen capturing with the following params:");
        LOGGER.i("Virtual display max wide width: " + (params != null ? params.getVirtualDisplayMaxWideWidth() : "NULL"));
        LOGGER.i("Virtual display max narrow width: " + (params != null ? params.getVirtualDisplayMaxNarrowWidth() : "NULL"));
        LOGGER.i("Is audio capturing allowed: " + (params != null ? params.isAudioCaptureAllowed() : "NULL"));
        stopScreenCapture();
        if (isSupported()) {
            final Activity activity = Application.getInstance().getActivities().getTopActivity();
            if (activity != null) {
                mMediaProjectionManager = (MediaProjectionManager)activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // The copy goes through the Data copy constructor, so the stored params are
                // separate from the caller's object.
                mParams = (params != null ? new Params(params.mData) : null);
                setState(STATE_REQUESTING_PERMISSION);
                try {
                    activity.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), PERMISSION_REQUEST_CODE);
                } catch (Exception e) {
                    LOGGER.e("Failed to start screen capture", e);
                    stopScreenCapture();
                }
            }
        }
    }

    /**
     * The callback is unregistered before stop() because stop() triggers onStop, which would
     * otherwise call back into this method mid-teardown. The state is set last, so listeners see
     * IDLE only after the display, reader and audio thread are released. When already idle,
     * setState does nothing and no notification is sent.
     */
    public void stopScreenCapture() {
        LOGGER.i("Stopping screen capturing...");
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
            destroyAudioRecord();
            mSnapshotCanvas.setBitmap(null);
            mSnapshotBitmapBuffer.reset();
            mMediaProjectionManager = null;
            setState(STATE_IDLE);
        }
    }

    /**
     * Returns null unless the state is ACTIVE and a new frame is available. A null factory means
     * the internal buffer-backed factory, whose bitmap is reset by stopScreenCapture.
     */
    public Bitmap captureSnapshot(BitmapFactory bitmapFactory) {
        if (isSupported() && mState == STATE_ACTIVE) {
            if (mImageReader == null) {
                return null;
            }
            if (bitmapFactory == null) {
                bitmapFactory = mBitmapFactory;
            }
            try {
                // Skips older queued frames, and returns null when no new frame has arrived since
                // the last acquire.
                final Image image = mImageReader.acquireLatestImage();
                if (image == null) {
                    return null;
                }
                Bitmap bitmap = null;
                try {
                    final Image.Plane[] planes = image.getPlanes();
                    final ByteBuffer buffer = planes[0].getBuffer();
                    final int pixelStride = planes[0].getPixelStride();
                    final int imageWidth = image.getWidth();
                    int imageHeight = image.getHeight();
                    // Rows may be padded, so the bitmap is as wide as the row stride in pixels,
                    // letting the raw copy consume the buffer row by row. Example: a 1080-wide
                    // image with a 4352-byte row stride gives a 1088-pixel-wide bitmap with 8
                    // padding columns.
                    final int bitmapWidth = (planes[0].getRowStride() / pixelStride);
                    final int bitmapHeight = imageHeight;
                    // The raw byte copy below assumes exactly 4 bytes per pixel in RGBA order, so
                    // any other layout or an empty image is rejected.
                    if ((image.getFormat() != PixelFormat.RGBA_8888) || (imageWidth <= 0) || (imageHeight <= 0) || (bitmapWidth < imageWidth) || (bitmapHeight < imageHeight) || (pixelStride != 4)) {
                        return null;
                    }
                    // Marks the part of the wider bitmap that holds real image pixels, for the
                    // factory's use.
                    mSnapshotClipRect.set(0, 0, imageWidth, imageHeight);
                    bitmap = bitmapFactory.getBitmap(bitmapWidth, bitmapHeight, mSnapshotClipRect, Bitmap.Config.ARGB_8888);
                    if (bitmap == null) {
                        return null;
                    }
                    // Throws if the buffer is too small to fill the bitmap; the exception is
                    // logged, the image is still closed, and null is returned.
                    bitmap.copyPixelsFromBuffer(buffer);
                    mSnapshotCanvas.setBitmap(bitmap);
                    mSnapshotCanvas.save();
                    // Clears the padding columns right of imageWidth to transparent, columns 1080
                    // to 1087 in the example above, using Integer.MAX_VALUE to reach the bitmap
                    // edge. save and restore drop the clip again.
                    mSnapshotCanvas.clipRect(imageWidth, 0, Integer.MAX_VALUE, bitmapHeight);
                    mSnapshotCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mSnapshotCanvas.restore();
                    mSnapshotCanvas.setBitmap(null);
                    return bitmap;
                } catch (Exception e) {
                    LOGGER.e("Failed to convert snapshot to bitmap", e);
                } finally {
                    // Closing frees the slot in the two-image reader; frames that stay open would
                    // stop new ones from being acquired.
                    image.close();
                }
            } catch (Exception e) {
                LOGGER.e("Failed to read snapshot", e);
            }
        }
        return null;
    }

    /**
     * A configuration change can change the display size, so while ACTIVE the display is rebuilt.
     * Removing the pending runnable before posting makes a burst of changes produce a single
     * rebuild.
     */
    public void onSystemConfigurationChanged() {
        if (mState == ScreenCaptureController.STATE_ACTIVE) {
            if (!ScreenCaptureController.isSupported()) {
                destroyVirtualDisplay();
            } else {
                mHandler.removeCallbacks(mCreateVirtualDisplayRunnable);
                mHandler.post(mCreateVirtualDisplayRunnable);
            }
        }
    }

    /**
     * Ignored unless a permission request is pending, so stray or repeated results have no effect;
     * a denial or cancel ends the session.
     */
    public void onScreenCapturePermissionReviewed(int resultCode, Intent data) {
        if (isSupported()) {
            if (mState == STATE_REQUESTING_PERMISSION) {
                if (resultCode == Activity.RESULT_OK) {
                    mPendingData = data;
                    setState(STATE_REQUESTING_SERVICE);
                } else {
                    stopScreenCapture();
                }
            }
        }
    }

    /**
     * Must come after a granted permission result. RESULT_OK is passed because only OK results are
     * stored. Audio setup failure is ignored, so the session still becomes ACTIVE with video only.
     */
    public void onScreenCaptureServiceStarted() {
        if (isSupported() && mState == STATE_REQUESTING_SERVICE) {
            try {
                mMediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mPendingData);
                if (mMediaProjection == null) {
                    stopScreenCapture();
                } else {
                    mMediaProjectionCallback = new MediaProjection.Callback() {
                        @Override
                        public void onStop() {
                            stopScreenCapture();
                        }
                    };
                    // A null handler delivers onStop on the calling thread's looper, which here is
                    // the main thread.
                    mMediaProjection.registerCallback(mMediaProjectionCallback, null);
                    if (!createVirtualDisplay()) {
                        stopScreenCapture();
                    } else {
                        createAudioRecord(mMediaProjection);
                        setState(STATE_ACTIVE);
                    }
                }
            } catch (Exception e) {
                LOGGER.e("Failed to start screen capturing", e);
                stopScreenCapture();
            }
        }
    }

    // Private methods

    private void destroyVirtualDisplay() {
        // Cancels any queued rebuild first so it cannot recreate the display after teardown. The
        // display is released before the reader whose surface it renders into.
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
     * If creation fails after the reader was made, the second destroy removes the half-built pair.
     */
    private boolean createVirtualDisplay() {

        destroyVirtualDisplay();

        try {
            doCreateVirtualDisplay(PixelFormat.RGBA_8888);
            return true;
        } catch (Exception ignored) {
        }
        destroyVirtualDisplay();
        return false;
    }

    /**
     * The loop is told to stop and its thread joined before the AudioRecord is stopped, so no read
     * is still using the record when it is released. The join waits for the current blocking read;
     * a full 8192-byte read covers 128 ms at 64000 bytes per second.
     */
    private void destroyAudioRecord() {
        if (mAudioRecordThreadLoop != null) {
            mAudioRecordThreadLoop.stop();
        }
        if (mAudioRecordThread != null) {
            try {
                mAudioRecordThread.join();
            } catch (Exception ignored) {
            }
        }
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
                mAudioRecord.release();
            } catch (Exception e) {
                LOGGER.e("Failed to destroy audio record", e);
            }
        }
        mAudioRecord = null;
        mAudioRecordThread = null;
        mAudioRecordThreadLoop = null;
    }

    /**
     * Returns false and leaves audio off when the API is too old, params are missing or audio was
     * not allowed. Any failure path releases whatever was built.
     */
    private boolean createAudioRecord(MediaProjection mediaProjection) {

        destroyAudioRecord();

        if (!isAudioRecordSupported() || mParams == null || !mParams.isAudioCaptureAllowed()) {
            return false;
        }

        LOGGER.i("Creating audio record...");

        try {

            int bufferSize = AudioRecord.getMinBufferSize(AUDIO_RECORD_SAMPLE_RATE, AUDIO_RECORD_CHANNELS, AUDIO_RECORD_ENCODING);
            if (bufferSize <= 0) {
                LOGGER.e("Failed to get buffer size for audio record");
                destroyAudioRecord();
                return false;
            }

            // Round the buffer size up to a multiple of the increment step
            bufferSize = (bufferSize + AUDIO_RECORD_BUFFER_INCREMENT_STEP - 1) / AUDIO_RECORD_BUFFER_INCREMENT_STEP * AUDIO_RECORD_BUFFER_INCREMENT_STEP;

            // Captures audio that other apps play with USAGE_MEDIA through the projection, not the
            // microphone.
            mAudioRecord = new AudioRecord.Builder()
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(AUDIO_RECORD_SAMPLE_RATE)
                            .setChannelMask(AUDIO_RECORD_CHANNELS)
                            .setEncoding(AUDIO_RECORD_ENCODING)
                            .build())
                    .setBufferSizeInBytes(bufferSize)
                    .setAudioPlaybackCaptureConfig(new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .build())
                    .build();

            // The builder can return a record that failed to initialize, so it is checked before
            // recording starts.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                LOGGER.e("Failed to initialize audio record");
                destroyAudioRecord();
                return false;
            }

            // Recording starts before the thread so the first read has an active source. The
            // rounded size is also the read size, so each read asks for one full buffer.
            mAudioRecord.startRecording();
            mAudioRecordThreadLoop = new AudioRecordThreadLoop(mAudioRecord, mAudioRecordReader, bufferSize);
            mAudioRecordThread = new AudioRecordThread(mAudioRecordThreadLoop);
            mAudioRecordThread.start();

            LOGGER.i("Audio record created and started");
            return true;

        } catch (Exception e) {
            LOGGER.e("Failed to create audio record", e);
        }

        destroyAudioRecord();
        return false;
    }

    private void doCreateVirtualDisplay(int imageFormat) throws Exception {
        final PackageManager packageManager = Application.getInstance().getPackageManager();
        final ApplicationInfo applicationInfo = Application.getInstance().getApplicationInfo();
        final String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        // Width and height come packed in one long and are split with DoubleInt.
        final long displaySize = Hardware.getDisplaySize(Application.getInstance());
        final int displayWidth = DoubleInt.decodeFirstInt(displaySize);
        final int displayHeight = DoubleInt.decodeSecondInt(displaySize);
        // Example: a 2400x1080 display with limits 1280 and 720 gives ratios 1.875 and 1.5, scale
        // 1/1.875, and a 1280x576 virtual display. The int casts truncate, which can cost a pixel.
        final float scale = calcVirtualDisplayScale(displayWidth, displayHeight);
        final int virtualDisplayWidth = (int)(displayWidth * scale);
        final int virtualDisplayHeight = (int)(displayHeight * scale);
        final String virtualDisplayName = applicationName + " display";
        // Two images let acquireLatestImage hold one frame while the next is written.
        mImageReader = ImageReader.newInstance(virtualDisplayWidth, virtualDisplayHeight, imageFormat, 2);
        // AUTO_MIRROR mirrors the default display into the reader's surface at DENSITY_DEFAULT; no
        // display callback is registered.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay(virtualDisplayName, virtualDisplayWidth, virtualDisplayHeight, DisplayMetrics.DENSITY_DEFAULT, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
    }

    /**
     * Landscape displays are bounded by the wide width horizontally and the narrow width
     * vertically, and portrait displays the other way round. Dividing by the larger ratio keeps
     * the aspect ratio and only ever shrinks. Missing params, the default Integer.MAX_VALUE
     * limits, or non-positive sizes or limits all give 1.0.
     */
    private float calcVirtualDisplayScale(int displayWidth, int displayHeight) {
        if (mParams != null && displayWidth > 0 && displayHeight > 0) {
            final int maxDisplayWidth = (displayWidth >= displayHeight ? mParams.getVirtualDisplayMaxWideWidth() : mParams.getVirtualDisplayMaxNarrowWidth());
            final int maxDisplayHeight = (displayWidth >= displayHeight ? mParams.getVirtualDisplayMaxNarrowWidth() : mParams.getVirtualDisplayMaxWideWidth());
            if ((displayWidth > maxDisplayWidth) || (displayHeight > maxDisplayHeight)) {
                if (maxDisplayWidth > 0 && maxDisplayHeight > 0) {
                    final float wScale = displayWidth / (float)maxDisplayWidth;
                    final float hScale = displayHeight / (float)maxDisplayHeight;
                    return 1.0f / Math.max(wScale, hScale);
                }
            }
        }
        return 1.0f;
    }

    /**
     * Listeners are notified only on a real change, so repeated stops send no repeated IDLE.
     */
    private void setState(int state) {
        if (mState != state) {
            mState = state;
            onStateChanged();
        }
    }

    /**
     * Runs on whichever thread changed the state, which is the main thread for every caller here.
     * Clearing the pending intent on IDLE stops a stale permission from being used by a later
     * service start.
     */
    private void onStateChanged() {
        LOGGER.i("State changed: " + mState);
        if (mState == ScreenCaptureController.STATE_IDLE) {
            mPendingData = null;
        }
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onStateChanged(mState);
            }
        }
    }

    // Implementation

    public interface Listener {
        /**
         * Delivered from setState, after the new state is stored.
         */
        @MainThread
        void onStateChanged(int newState);
    }

    // Audio data is delivered on the audio record thread
    public interface ExtendedListener extends Listener {
        /**
         * The same array is reused for every read, and only the first audioDataLength bytes are
         * valid. The call is made while mAudioRecordLock is held, so addListener and
         * removeListener wait until it returns.
         */
        void onAudioCaptured(byte[] audioBuffer, int audioDataLength);
    }

    public interface BitmapFactory {
        /**
         * clipRect marks the columns that hold image data, and captureSnapshot clears the rest
         * after copying. Returning null makes captureSnapshot return null.
         */
        Bitmap getBitmap(int width, int height, Rect clipRect, Bitmap.Config config);
    }

    /**
     * Immutable settings: Data is copied both in build and in the constructor, so reusing a
     * Builder never alters Params that were already built.
     */
    public static class Params {

        private static class Data {
            /**
             * Integer.MAX_VALUE limits mean no downscaling, and audio is off unless enabled.
             */
            private int mVirtualDisplayMaxWideWidth = Integer.MAX_VALUE;
            private int mVirtualDisplayMaxNarrowWidth = Integer.MAX_VALUE;
            private boolean mIsAudioCaptureAllowed = false;
            public Data() {
            }
            public Data(Data other) {
                this.mVirtualDisplayMaxWideWidth = other.mVirtualDisplayMaxWideWidth;
                this.mVirtualDisplayMaxNarrowWidth = other.mVirtualDisplayMaxNarrowWidth;
                this.mIsAudioCaptureAllowed = other.mIsAudioCaptureAllowed;
            }
        }

        public static class Builder {
            final private Data mData = new Data();
            public Builder() {}
            public Builder setVirtualDisplayMaxWideWidth(int maxWidth) {
                mData.mVirtualDisplayMaxWideWidth = maxWidth;
                return this;
            }
            public Builder setVirtualDisplayMaxNarrowWidth(int maxWidth) {
                mData.mVirtualDisplayMaxNarrowWidth = maxWidth;
                return this;
            }
            public Builder setAudioCaptureAllowed(boolean isAllowed) {
                mData.mIsAudioCaptureAllowed = isAllowed;
                return this;
            }
            public Params build() {
                return new Params(mData);
            }
        }

        final private Data mData;

        private Params(Data data) {
            mData = new Data(data);
        }

        public int getVirtualDisplayMaxWideWidth() {
            return mData.mVirtualDisplayMaxWideWidth;
        }

        public int getVirtualDisplayMaxNarrowWidth() {
            return mData.mVirtualDisplayMaxNarrowWidth;
        }

        public boolean isAudioCaptureAllowed() {
            return mData.mIsAudioCaptureAllowed;
        }
    }

    /**
     * Default factory, used when captureSnapshot receives null; it sizes the shared buffer to each
     * frame.
     */
    private final BitmapFactory mBitmapFactory = new BitmapFactory() {
        @Override
        public Bitmap getBitmap(int width, int height, Rect clipRect, Bitmap.Config config) {
            mSnapshotBitmapBuffer.reset(width, height, config);
            return mSnapshotBitmapBuffer.getBitmap();
        }
    };

    /**
     * Rechecks the state because capture may have stopped between post and run. If the rebuild
     * fails, the whole session is stopped.
     */
    private final Runnable mCreateVirtualDisplayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState == ScreenCaptureController.STATE_ACTIVE) {
                if (!createVirtualDisplay()) {
                    stopScreenCapture();
                }
            }
        }
    };

    // All callbacks below are invoked on the audio record thread
    private interface AudioRecordReader {

        void initialize(AudioRecord audioRecord, int readBufferSize);
        boolean read();
        void dispose();
    }

    private final AudioRecordReader mAudioRecordReader = new AudioRecordReader() {

        // Fields are touched only on the audio thread. One reader instance serves every session,
        // so dispose resets the counters before the next one.
        private AudioRecord mAudioRecord = null;
        private byte[] mAudioRecordBuffer = null;
        private long mBytesRead = 0;
        private boolean mDataRead = false;

        @Override
        public void initialize(AudioRecord audioRecord, int readBufferSize) {
            LOGGER.i("Audio record reader started");
            mAudioRecord = audioRecord;
            mAudioRecordBuffer = new byte[readBufferSize];
        }

        @Override
        public boolean read() {

            if ((mAudioRecord == null) || (mAudioRecordBuffer == null)) {
                return false;
            }

            try {
                // Blocking read that requests a whole buffer.
                final int bytesCount = mAudioRecord.read(mAudioRecordBuffer, 0, mAudioRecordBuffer.length);
                // Zero bytes returns false and negative error codes are logged as exceptions. The
                // loop ignores the result and calls read again until it is stopped.
                if (bytesCount <= 0) {
                    if (bytesCount < 0) {
                        throw new Exception("Error: " + bytesCount);
                    }
                    return false;
                }

                mBytesRead += bytesCount;
                // Cheap non-silence check on three bytes, the first, middle and last (0, 2048 and
                // 4095 for 4096 bytes); it only feeds the log line in dispose.
                mDataRead = (mDataRead || (mAudioRecordBuffer[0] != 0) || (mAudioRecordBuffer[bytesCount / 2] != 0) || (mAudioRecordBuffer[bytesCount - 1] != 0));

                // Holds the lock during delivery so the main thread cannot change the list while
                // it is being iterated.
                synchronized (mAudioRecordLock) {
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener instanceof ExtendedListener) {
                            ((ExtendedListener)listener).onAudioCaptured(mAudioRecordBuffer, bytesCount);
                        }
                    }
                }

                return true;

            } catch (Exception e) {
                LOGGER.e("Failed to capture audio record: " + e);
            }
            return false;
        }

        @Override
        public void dispose() {
            LOGGER.i("Audio record reader stopped (bytes read: " + mBytesRead + ", with data: " + mDataRead + ")");
            mAudioRecord = null;
            mAudioRecordBuffer = null;
            mBytesRead = 0;
            mDataRead = false;
        }
    };

    private static class AudioRecordThread extends Thread {
        public AudioRecordThread(AudioRecordThreadLoop loop) {
            super(loop, "Audio Capture Recorder Thread");
        }
    }

    private static class AudioRecordThreadLoop implements Runnable {

        /**
         * volatile so that stop() on the main thread is seen by the loop on the audio thread.
         */
        private volatile boolean mIsAlive = true;
        private final AudioRecord mAudioRecord;
        private final AudioRecordReader mReader;
        private final int mBufferSize;

        public AudioRecordThreadLoop(AudioRecord audioRecord, AudioRecordReader reader, int bufferSize) {
            mAudioRecord = audioRecord;
            mReader = reader;
            mBufferSize = bufferSize;
        }

        public void stop() {
            mIsAlive = false;
        }

        /**
         * initialize, the read loop and dispose all run on the audio thread, and dispose runs once
         * the loop sees the stop flag. With no reader the thread ends at once.
         */
        public void run() {
            if (mReader != null) {
                mReader.initialize(mAudioRecord, mBufferSize);
                while (mIsAlive) {
                    mReader.read();
                }
                mReader.dispose();
            }
        }
    }
}
