/*
 * Keeps one main-thread camera session in line with what callers want. The setters for facing,
 * resolution, frame rate, preview surface and capturing listeners each store the wanted value and
 * call syncWithCameraController, which either starts CameraController with a matching camera index
 * and rotation or stops it. The camera is wanted while a preview surface is set or a primary
 * frames listener is still reachable; secondary listeners only get frames while it runs.
 * CameraController callbacks feed updateState, which packs the controller's condition into one int
 * and tells weakly held state listeners when it changes. Frame converts between NV21 bytes and
 * ARGB ints.
 */
package com.telvovia.commonlib.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Hardware;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;

public class CameraManager {

    /**
     * Base states live in the low byte of mCompoundState, and getState extracts them with
     * STATE_MASK.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_BUSY = 1;
    public static final int STATE_ACTIVE = 2;

    /**
     * Flags sit in the top two bits, outside STATE_MASK, and are only set together with
     * STATE_BUSY. STARTING is the sign bit, so a compound value that carries it is negative.
     */
    public static final int STATE_FLAG_STARTING = 0x80000000;
    public static final int STATE_FLAG_STOPPING = 0x40000000;

    public static final int DEFAULT_RESOLUTION = 76800;
    public static final int DEFAULT_FRAME_RATE = 15000;

    private static final int STATE_MASK = 0xFF;

    private static final Log.Logger LOGGER = new Log.Logger(CameraManager.class);
    /**
     * Built during class initialization, so the first use of CameraManager must happen on the main
     * thread or the constructor's assertion fires.
     */
    private static final CameraManager INSTANCE = new CameraManager();

    /**
     * Every listener list holds weak references, so a listener that no caller keeps strongly
     * reachable can be collected and is then skipped or pruned.
     */
    private final Listeners<WeakReference<StateListener>> mStateListeners = new Listeners<>();

    /**
     * Primary listeners keep the camera wanted, while secondary ones only observe frames.
     */
    private final Listeners<WeakReference<FramesListener>> mPrimaryFramesListeners = new Listeners<>();
    private final Listeners<WeakReference<FramesListener>> mSecondaryFramesListeners = new Listeners<>();

    private int mCompoundState = 0;
    /**
     * True only while syncWithCameraController runs. It turns updateState into a no-op, so
     * controller callbacks fired during the sync don't publish intermediate states.
     */
    private boolean mSyncInProgress = false;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mResolution = DEFAULT_RESOLUTION;
    private int mFrameRate = DEFAULT_FRAME_RATE;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * Whether the camera was wanted at the last sync. onCameraStopped uses it to tell an
     * unrequested stop from one this class asked for.
     */
    private boolean mIsActive = false;

    private CameraManager() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        Application.getInstance().addListener(mApplicationListener);
        CameraController.getInstance().setStateListener(mCameraControllerStateListener);
    }

    @NonNull
    public static CameraManager getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void addStateListener(final StateListener l) {
        Listeners.addWeakListener(l, mStateListeners);
    }

    public void removeStateListener(final StateListener l) {
        Listeners.removeWeakListener(l, mStateListeners);
    }

    /**
     * Any facing other than front switches to front, and front switches to back.
     */
    public void toggleFacing() {
        setFacing((mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) ?
                Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void setFacing(final int facing) {
        mFacing = facing;
        syncWithCameraController();
    }

    public int getFacing() {
        return mFacing;
    }

    public void setResolution(final int value) {
        mResolution = value;
        syncWithCameraController();
    }

    public int getResolution() {
        return mResolution;
    }

    public void setFrameRate(final int value) {
        mFrameRate = value;
        syncWithCameraController();
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public void startPreview(final SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
        syncWithCameraController();
    }

    public void stopPreview() {
        mSurfaceTexture = null;
        syncWithCameraController();
    }

    /**
     * Adding a primary listener makes the camera wanted, so this may start it.
     */
    public void startCapturing(final FramesListener listener) {
        Listeners.addWeakListener(listener, mPrimaryFramesListeners);
        syncWithCameraController();
    }

    /**
     * The camera stops only if no reachable primary listener and no preview surface remain
     * afterwards.
     */
    public void stopCapturing(final FramesListener listener) {
        Listeners.removeWeakListener(listener, mPrimaryFramesListeners);
        syncWithCameraController();
    }

    /**
     * No sync happens here, so a secondary listener never starts the camera.
     */
    public void addFramesListener(final FramesListener l) {
        Listeners.addWeakListener(l, mSecondaryFramesListeners);
    }

    public void removeFramesListener(final FramesListener l) {
        Listeners.removeWeakListener(l, mSecondaryFramesListeners);
    }

    /**
     * Re-syncing recomputes the rotation from the current display rotation before it is passed to
     * startCamera.
     */
    public void onSystemConfigurationChanged() {
        syncWithCameraController();
    }

    /**
     * Example: the compound value STATE_BUSY | STATE_FLAG_STOPPING (0x40000001) gives state 1 here
     * and flags 0x40000000 from getStateFlags.
     */
    public int getState() {
        return (mCompoundState & STATE_MASK);
    }

    public int getStateFlags() {
        return (mCompoundState & ~STATE_MASK);
    }

    /**
     * Checks run in priority order: an active camera wins over busy, and the opening and releasing
     * flags are read only when busy. As a result IDLE and ACTIVE never carry flags.
     */
    private void updateState() {
        if (!mSyncInProgress) {
            int state = STATE_IDLE;
            int stateFlags = 0;
            if (CameraController.getInstance().getActiveCamera() != null) {
                state = STATE_ACTIVE;
            } else if (CameraController.getInstance().isBusy()) {
                state = STATE_BUSY;
                if (CameraController.getInstance().isOpening()) {
                    stateFlags |= STATE_FLAG_STARTING;
                }
                if (CameraController.getInstance().isReleasing()) {
                    stateFlags |= STATE_FLAG_STOPPING;
                }
            }
            final int compoundState = (state | stateFlags);
            setCompoundState(compoundState);
        }
    }

    /**
     * Listeners are called only when the compound value really changes, each getting state and
     * flags split apart again.
     */
    private void setCompoundState(final int newState) {
        if (mCompoundState != newState) {
            mCompoundState = newState;
            for (final WeakReference<StateListener> ref : mStateListeners) {
                final StateListener l = ref.get();
                if (l != null) {
                    l.onStateChanged(getState(), getStateFlags());
                }
            }
        }
    }

    /**
     * Collected listeners are pruned first; otherwise a garbage-collected primary listener would
     * keep mIsActive true. The flag is cleared in finally so a throwing sync can't leave
     * updateState disabled. updateState then runs once to publish the settled state.
     */
    private void syncWithCameraController() {
        mSyncInProgress = true;
        try {
            Listeners.removeUnreachableListeners(mPrimaryFramesListeners);
            Listeners.removeUnreachableListeners(mSecondaryFramesListeners);
            mIsActive = ((mSurfaceTexture != null) || !mPrimaryFramesListeners.isEmpty());
            doSyncWithCameraController();
        } finally {
            mSyncInProgress = false;
        }
        updateState();
    }

    /**
     * When the camera is wanted, this finds the camera for mFacing and derives the rotation from
     * its facing, its mounting orientation and the display rotation. It then hands the controller
     * the index, resolution, rotation and frame rate, the possibly null surface, and the frames
     * listener. If no camera is found, nothing is called on the controller.
     */
    private void doSyncWithCameraController() {
        if (mIsActive) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            final int index = getCameraInfo(mFacing, cameraInfo);
            if (index != -1) {

                WindowManager wm = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);
                // Without a WindowManager the display counts as unrotated (0).
                int deviceRotation = 0;
                if (wm != null) {
                    deviceRotation = wm.getDefaultDisplay().getRotation();
                }
                final int rotation = CameraConfiguration.getCameraRotation(cameraInfo.facing, cameraInfo.orientation, deviceRotation);

                CameraController.getInstance().startCamera(index, mResolution, rotation, mFrameRate, false);
                CameraController.getInstance().setSurfaceTexture(mSurfaceTexture);
                // Frames are requested whenever the camera is wanted, so secondary listeners also
                // receive them while only a preview surface keeps it running.
                CameraController.getInstance().setFramesListener(mCameraControllerFramesListener);
            }
        } else {
            CameraController.getInstance().stopCamera();
        }
    }

    /**
     * Returns the first index whose facing matches and leaves its info in outCameraInfo. If
     * cameras exist but none match, it falls back to index 0 and refills the info, since the loop
     * left the last camera's info there. It returns -1 when there are no cameras or the query
     * throws.
     */
    private int getCameraInfo(final int facing, Camera.CameraInfo outCameraInfo) {
        try {
            final int numberOfCameras = getCamerasCount();
            if (numberOfCameras > 0) {
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, outCameraInfo);
                    if (outCameraInfo.facing == facing) {
                        return i;
                    }
                }
                Camera.getCameraInfo(0, outCameraInfo);
                return 0;
            }
        } catch (Exception e) {
            LOGGER.e("Failed to retrieve list of cameras", e);
        }
        return -1;
    }

    public CameraConfiguration getActiveCameraConfiguration() {
        return CameraController.getInstance().getActiveCameraConfiguration();
    }

    public int getCamerasCount() {
        // Yields 0 without querying when the device lacks the camera feature, and also when the
        // query throws.
        if (Hardware.hasCameraFeature(Application.getInstance())) {
            try {
                return Camera.getNumberOfCameras();
            } catch (Exception e) {
                LOGGER.e("Failed to retrieve number of cameras");
                return 0;
            }
        }
        return 0;
    }

    /**
     * On return to the foreground the controller is asked to restart directly, without a re-sync.
     */
    private final Application.Listener mApplicationListener = new Application.ListenerImpl() {
        @Override
        public void onAppMovedToForeground() {
            CameraController.getInstance().restartCamera();
        }
    };

    private final CameraController.StateListener mCameraControllerStateListener = new CameraController.StateListener() {
        @Override
        public void onCameraStarted() {
            updateState();
        }

        @Override
        public void onCameraStopped() {
            // doSyncWithCameraController only stops the camera after mIsActive turns false. A stop
            // that arrives while mIsActive is true was therefore not requested, and listeners hear
            // of the interruption before the new state.
            if (mIsActive) {
                for (final WeakReference<StateListener> ref : mStateListeners) {
                    final StateListener l = ref.get();
                    if (l != null) {
                        l.onInterrupted();
                    }
                }
            }
            updateState();
        }

        @Override
        public void onCameraBusy() {
            updateState();
        }
    };

    /**
     * Each frame goes with the camera's configuration to primary listeners first and then to
     * secondary ones, all sharing the same byte array.
     */
    private final CameraController.FramesListener mCameraControllerFramesListener = new CameraController.FramesListener() {
        @Override
        public void onFrameCaptured(final ActiveCamera camera, final byte[] frame) {
            for (final WeakReference<FramesListener> ref : mPrimaryFramesListeners) {
                final FramesListener l = ref.get();
                if (l != null) {
                    l.onFrameCaptured(camera.mConfiguration, frame);
                }
            }
            for (final WeakReference<FramesListener> ref : mSecondaryFramesListeners) {
                final FramesListener l = ref.get();
                if (l != null) {
                    l.onFrameCaptured(camera.mConfiguration, frame);
                }
            }
        }
    };

    public interface StateListener {
        void onStateChanged(int state, int flags);

        void onInterrupted();
    }

    public interface FramesListener {
        void onFrameCaptured(CameraConfiguration cfg, byte[] frame);
    }

    public static class StateListenerImpl implements StateListener {
        @Override
        public void onStateChanged(int state, int flags) {
        }

        @Override
        public void onInterrupted() {
        }
    }

    /**
     * These read the singleton through getInstance, so they must run on the main thread.
     */
    public static class Utils {

        public static boolean isBusy() {
            return (CameraManager.getInstance().getState() == STATE_BUSY);
        }

        public static boolean isStarting() {
            return CameraManager.getInstance().getState() == STATE_BUSY &&
                    (CameraManager.getInstance().getStateFlags() & STATE_FLAG_STARTING) != 0;
        }

        public static boolean isStopping() {
            return CameraManager.getInstance().getState() == STATE_BUSY &&
                    (CameraManager.getInstance().getStateFlags() & STATE_FLAG_STOPPING) != 0;
        }

        public static boolean isActive() {
            return (CameraManager.getInstance().getState() == STATE_ACTIVE);
        }
    }

    public static class Frame {
        /**
         * frame must hold width*height luma bytes followed by one row of interleaved V,U pairs for
         * every two luma rows, and outputBuffer needs width*height ints. An index past either
         * array is caught, logged and reported as false.
         */
        public static boolean decode(final byte[] frame, final int[] outputBuffer, final int width, final int height) {
            try {
                final int size = (width * height);
                int y, u, v;
                int r, g, b;
                int rgb_index = 0;
                int uv_index = size;
                for (int j = 0; j < height; j++) {
                    u = v = 0;
                    // Luma rows 2k and 2k+1 both restart at chroma row k, because each chroma row
                    // is shared by two luma rows.
                    uv_index = (size + ((j >> 1) * width));
                    for (int i = 0; i < width; i++) {
                        y = Math.max((0xFF & (int) frame[rgb_index]) - 16, 0);
                        // One V,U pair covers two adjacent pixels. It is read on even columns and
                        // reused on the odd column that follows.
                        if ((i & 0x01) == 0) {
                            v = (0xFF & (int) frame[uv_index++]) - 128;
                            u = (0xFF & (int) frame[uv_index++]) - 128;
                        }
                        // The arithmetic is fixed point with 10 fractional bits, as the final
                        // shifts show. Clamping to 262143 (2^18 - 1) leaves 8 integer bits per
                        // channel.
                        y = y * 1192;
                        r = y + (1634 * v);
                        g = y - (833 * v) - (400 * u);
                        b = y + (2066 * u);
                        if (r < 0) {
                            r = 0;
                        } else if (r > 262143) {
                            r = 262143;
                        }
                        if (g < 0) {
                            g = 0;
                        } else if (g > 262143) {
                            g = 262143;
                        }
                        if (b < 0) {
                            b = 0;
                        } else if (b > 262143) {
                            b = 262143;
                        }
                        // Bits 10..17 of each clamped channel become the red, green and blue
                        // bytes, with alpha set to opaque. Example: luma 235 with chroma 128,128
                        // gives y=219*1192=261048, so every channel is 261048>>10=254 and the
                        // pixel is 0xFFFEFEFE.
                        outputBuffer[rgb_index] =
                                (0xFF000000) |
                                        ((r << 6) & 0xFF0000) |
                                        ((g >> 2) & 0xFF00) |
                                        ((b >> 10) & 0xFF);
                        rgb_index += 1;
                    }
                }
                return true;
            } catch (Exception e) {
                LOGGER.e("Failed to decode camera frame", e);
                return false;
            }
        }

        /**
         * Writes width*height luma bytes, then V,U pairs after them. Alpha is ignored and each
         * value is clamped to 0..255, and an index out of range is caught and reported as false.
         */
        public static boolean encode(final int[] frame, final byte[] outputBuffer, final int width, final int height) {
            try {
                final int yuv_size = (width * height);
                int rgb_index = 0;
                int y_index = 0;
                int u_index = yuv_size;
                int r, g, b, y, u, v;
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        r = (frame[rgb_index] >> 16) & 0xFF;
                        g = (frame[rgb_index] >> 8) & 0xFF;
                        b = (frame[rgb_index] >> 0) & 0xFF;
                        // The +128 rounds before the >>8. Example: white (255,255,255) gives
                        // y=((56100+128)>>8)+16=235, and u and v both come out as 128.
                        y = (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                        u = (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        v = (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                        outputBuffer[y_index++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                        // Chroma comes from pixels on even rows whose running pixel index is even.
                        // With an even width that is the top-left pixel of each 2x2 block.
                        if (j % 2 == 0 && rgb_index % 2 == 0) {
                            // Interleaved chroma: V first, then U
                            outputBuffer[u_index++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                            outputBuffer[u_index++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                        }
                        rgb_index++;
                    }
                }
                return true;
            } catch (Exception e) {
                LOGGER.e("Failed to encode camera frame", e);
                return false;
            }
        }
    }
}
