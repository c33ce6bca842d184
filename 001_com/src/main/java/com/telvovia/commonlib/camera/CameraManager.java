/*
 * Keeps one camera manager for the main thread. It turns the requested facing, resolution, preview
 * surface and frame listeners into start and stop calls on CameraController, and reports a
 * combined state to weakly held listeners. Every setter stores its value and then runs
 * syncWithCameraController, which drops collected listeners, decides whether the camera is wanted,
 * starts or stops it, and then publishes the state once. Controller callbacks also recompute the
 * state, and frames from the controller go to primary listeners first, then secondary ones. init
 * must be given a Context before the camera is wanted.
 */
package com.telvovia.commonlib.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Hardware;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;

import java.lang.ref.WeakReference;

public class CameraManager {

    private final static Log.Logger LOGGER = new Log.Logger(CameraManager.class);

    /**
     * Flag bits sit in the high bits of the compound state and the state value in the low byte, so
     * BUSY while opening is stored as 0x80000001.
     */
    public final static int STATE_FLAG_STARTING                 = 0x80000000;
    public final static int STATE_FLAG_STOPPING                 = 0x40000000;

    /**
     * getState keeps the bits under this mask and getStateFlags keeps the rest, so 0x80000001
     * yields state 1 (BUSY) and flags 0x80000000.
     */
    private final static int STATE_MASK                         = 0x000000FF;

    public static final int STATE_IDLE                          = 0;
    public static final int STATE_BUSY                          = 1;
    public static final int STATE_ACTIVE                        = 2;

    public interface StateListener {
        /**
         * flags is a combination of STATE_FLAG_* bits and is only non-zero when state is BUSY.
         */
        void onStateChanged(int state, int flags);
        /**
         * Called when the controller stops the camera while this manager still wants it running.
         */
        void onInterrupted();
    }

    public static class StateListenerImpl implements StateListener {
        @Override
        public void onStateChanged(int state, int flags) {}
        @Override
        public void onInterrupted() {}
    }

    public interface FramesListener {
        /**
         * The same byte array is handed to every listener for a frame, together with the active
         * camera's configuration.
         */
        void onFrameCaptured(CameraConfiguration configuration, final byte[] frame);
    }

    /**
     * Created during class initialisation, and the constructor asserts the main thread, so the
     * class must first be touched from that thread.
     */
    private static final CameraManager INSTANCE = new CameraManager();

    private final Listeners<WeakReference<StateListener>> mStateListeners = new Listeners<>();
    /**
     * Any live listener here keeps the camera running; because references are weak, a collected
     * listener stops counting at the next sync.
     */
    final Listeners<WeakReference<FramesListener>> mPrimaryFramesListeners = new Listeners<>();
    /**
     * These listeners only receive frames while a surface or a primary listener keeps the camera
     * running.
     */
    final Listeners<WeakReference<FramesListener>> mSecondaryFramesListeners = new Listeners<>();
    /**
     * Low byte holds STATE_IDLE, STATE_BUSY or STATE_ACTIVE, and the high bits hold the
     * STATE_FLAG_* values.
     */
    private int mCompoundState = 0;
    /**
     * While set, updateState publishes nothing, so controller callbacks arriving during a sync
     * cannot push intermediate states to listeners.
     */
    private boolean mSyncInProgress = false;
    /**
     * True when a preview surface is set or at least one primary frames listener is alive; it
     * decides between starting and stopping.
     */
    private boolean mIsActive;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    // 320x240 pixels
    private int mResolution = 76800;
    private SurfaceTexture mSurfaceTexture = null;
    private Context mContext;

    @NonNull
    public static CameraManager getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    private CameraManager() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        // Registered once, for the lifetime of the static instance.
        CameraController.getInstance().setStateListener(mCameraControllerStateListener);
    }

    /**
     * Must come before any request that wants the camera, because mContext is used for the window
     * service and the camera feature check.
     */
    public void init(Context context) {
        mContext = context;
    }

    public void addStateListener(StateListener listener) {
        Listeners.addWeakListener(listener, mStateListeners);
    }

    public void removeStateListener(StateListener listener) {
        Listeners.removeWeakListener(listener, mStateListeners);
    }

    public void toggleFacing() {
        // Any facing other than front switches to front.
        setFacing(mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void setFacing(int facing) {
        // Each setter stores its value and resyncs at once, so the controller is handed the new
        // index, resolution or surface right away.
        mFacing = facing;
        syncWithCameraController();
    }

    public int getFacing() {
        return mFacing;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
        syncWithCameraController();
    }

    public int getResolution() {
        return mResolution;
    }

    public void startPreview(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
        syncWithCameraController();
    }

    public void stopPreview() {
        // Clearing the surface stops the camera only when no primary frames listener is left.
        mSurfaceTexture = null;
        syncWithCameraController();
    }

    public void startCapturing(FramesListener listener) {
        // Adding a primary listener makes the camera wanted; the same listener must be passed to
        // stopCapturing to drop it.
        Listeners.addWeakListener(listener, mPrimaryFramesListeners);
        syncWithCameraController();
    }

    public void stopCapturing(FramesListener listener) {
        Listeners.removeWeakListener(listener, mPrimaryFramesListeners);
        syncWithCameraController();
    }

    public void addFramesListener(FramesListener listener) {
        // No sync here, because secondary listeners neither start nor stop the camera.
        Listeners.addWeakListener(listener, mSecondaryFramesListeners);
    }

    public void removeFramesListener(FramesListener listener) {
        Listeners.removeWeakListener(listener, mSecondaryFramesListeners);
    }

    public void onSystemConfigurationChanged() {
        syncWithCameraController();
    }

    public int getState() {
        return mCompoundState & STATE_MASK;
    }

    public int getStateFlags() {
        return mCompoundState & ~STATE_MASK;
    }

    private void updateState() {
        // Skipped during a sync; syncWithCameraController calls it again after clearing the flag.
        if (!mSyncInProgress) {
            int state = 0;
            int flags = 0;
            // An open camera wins over busy. BUSY also carries STARTING and/or STOPPING from the
            // controller, and otherwise the result is IDLE with no flags.
            if (CameraController.getInstance().getActiveCamera() != null) {
                state |= STATE_ACTIVE;
            } else if (CameraController.getInstance().isBusy()) {
                state |= STATE_BUSY;
                if (CameraController.getInstance().isOpening()) {
                    flags |= STATE_FLAG_STARTING;
                }
                if (CameraController.getInstance().isReleasing()) {
                    flags |= STATE_FLAG_STOPPING;
                }
            }
            state |= flags;
            setCompoundState(state);
        }
    }

    private void setCompoundState(int compoundState) {
        // Listeners hear only real changes of state or flags, so repeated identical results stay
        // silent.
        if (mCompoundState != compoundState) {
            mCompoundState = compoundState;
            for (WeakReference<StateListener> listenerRef : mStateListeners) {
                StateListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onStateChanged(getState(), getStateFlags());
                }
            }
        }
    }

    private void syncWithCameraController() {
        mSyncInProgress = true;
        try {
            // Dropping collected references first keeps a garbage-collected primary listener from
            // holding the camera on.
            Listeners.removeUnreachableListeners(mPrimaryFramesListeners);
            Listeners.removeUnreachableListeners(mSecondaryFramesListeners);
            mIsActive = mSurfaceTexture != null || !mPrimaryFramesListeners.isEmpty();
            doSyncWithCameraController();
        } finally {
            // Cleared in finally so a throwing start or stop cannot leave state updates
            // suppressed.
            mSyncInProgress = false;
        }
        // Publishes one final state after the controller calls have been made.
        updateState();
    }

    private void doSyncWithCameraController() {
        if (mIsActive) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            final int num = getCameraInfo(mFacing, info);
            // -1 means no camera or a failed lookup; the request is then dropped without starting
            // anything.
            if (num != -1) {
                final int degrees;
                // getRotation supplies the display's rotation value; 0 is used when no
                // WindowManager is available.
                final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    degrees = wm.getDefaultDisplay().getRotation();
                } else {
                    degrees = 0;
                }
                int rotation = CameraConfiguration.getCameraRotation(info.facing, info.orientation, degrees);
                CameraController.getInstance().startCamera(num, mResolution, rotation, false);
                CameraController.getInstance().setSurfaceTexture(mSurfaceTexture);
                // The controller frames listener is attached whenever the camera is wanted, so
                // secondary listeners also receive frames while only a preview surface is running.
                CameraController.getInstance().setFramesListener(mCameraControllerFramesListener);
            }
        } else {
            // Reached when neither a surface nor a live primary listener remains.
            CameraController.getInstance().stopCamera();
        }
    }

    /**
     * Returns the first index whose facing matches, with outInfo filled for that index.
     */
    private int getCameraInfo(int cameraFacing, Camera.CameraInfo outInfo) {
        try {
            final int numCameras = getCamerasCount();
            if (numCameras > 0) {
                for (int i = 0; i < numCameras; i++) {
                    Camera.getCameraInfo(i, outInfo);
                    if (outInfo.facing == cameraFacing) {
                        return i;
                    }
                }
                // Without a match it falls back to camera 0 and refills outInfo, so outInfo always
                // describes the returned index.
                Camera.getCameraInfo(0, outInfo);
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
        // Returns 0 when the device lacks the camera feature or the count cannot be read.
        if (Hardware.hasCameraFeature(mContext)) {
            try {
                return Camera.getNumberOfCameras();
            } catch (Exception e) {
                LOGGER.e("Failed to retrieve number of cameras");
            }
        }
        return 0;
    }

    public void onAppMovedToForeground() {
        CameraController.getInstance().restartCamera();
    }

    private final CameraController.StateListener mCameraControllerStateListener = new CameraController.StateListener() {
        @Override
        public void onCameraStarted() {
            updateState();
        }

        @Override
        public void onCameraStopped() {
            // Interruption is reported only while the camera is still wanted; a stop caused by
            // this manager's own sync finds mIsActive already false.
            if (mIsActive) {
                for (WeakReference<StateListener> listenerRef : mStateListeners) {
                    StateListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onInterrupted();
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

    private final CameraController.FramesListener mCameraControllerFramesListener = new CameraController.FramesListener() {
        @Override
        public void onFrameCaptured(ActiveCamera activeCamera, final byte[] frame) {
            // Primary listeners are served before secondary ones, and cleared references are
            // skipped.
            for (WeakReference<FramesListener> listenerRef : mPrimaryFramesListeners) {
                FramesListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onFrameCaptured(activeCamera.mConfiguration, frame);
                }
            }
            for (WeakReference<FramesListener> listenerRef : mSecondaryFramesListeners) {
                FramesListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onFrameCaptured(activeCamera.mConfiguration, frame);
                }
            }
        }
    };

    //
    //  Utils
    //

    public static class Utils {
        public static boolean isBusy() {
            return CameraManager.getInstance().getState() == STATE_BUSY;
        }
        public static boolean isStarting() {
            // Starting and stopping count only together with the BUSY state, not from the flag
            // alone.
            return (CameraManager.getInstance().getState() == CameraManager.STATE_BUSY) && ((CameraManager.getInstance().getStateFlags() & CameraManager.STATE_FLAG_STARTING) != 0);
        }
        public static boolean isStopping() {
            return (CameraManager.getInstance().getState() == CameraManager.STATE_BUSY) && ((CameraManager.getInstance().getStateFlags() & CameraManager.STATE_FLAG_STOPPING) != 0);
        }
        public static boolean isActive() {
            return CameraManager.getInstance().getState() == CameraManager.STATE_ACTIVE;
        }
    }

    //
    //  Frame
    //

    public static class Frame {

        /**
         * Turns a frame made of a full Y plane followed by interleaved V,U pairs into opaque ARGB
         * pixels in out. It logs and returns false if an index runs past either array.
         */
        public static boolean decode(byte frame[], int[] out, int width, int height) {
            try {
                final int frameSize = width * height;
                int yp = 0;
                for (int j = 0; j < height; j++) {
                    // Each chroma row serves two pixel rows; with width 4, rows 0 and 1 both start
                    // at frameSize and row 2 at frameSize + 4.
                    int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
                    for (int i = 0; i < width; i++) {
                        int y = (0xff & ((int) frame[yp])) - 16;
                        if (y < 0) y = 0;
                        // A new V,U pair is read on every even column, so each pair of
                        // neighbouring pixels shares it.
                        if ((i & 1) == 0) {
                            v = (0xff & frame[uvp++]) - 128;
                            u = (0xff & frame[uvp++]) - 128;
                        }

                        int y1192 = 1192 * y;
                        int r = (y1192 + 1634 * v);
                        int g = (y1192 - 833 * v - 400 * u);
                        int b = (y1192 + 2066 * u);

                        // Clamping to 0..262143 (18 bits) lets the shifts below keep the top 8
                        // bits of each channel: r<<6, g>>2 and b>>10 land in the red, green and
                        // blue bytes.
                        if (r < 0) r = 0;
                        else if (r > 262143) r = 262143;
                        if (g < 0) g = 0;
                        else if (g > 262143) g = 262143;
                        if (b < 0) b = 0;
                        else if (b > 262143) b = 262143;

                        // Alpha is always set to 0xff.
                        out[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
                        yp++;
                    }
                }
                return true;
            } catch (Exception e) {
                LOGGER.e("Failed to decode camera frame", e);
                return false;
            }
        }

        /**
         * Writes Y for every pixel into out[0..frameSize) and V,U pairs after that point; if out
         * is too small, the method logs and returns false.
         */
        public static boolean encode(int[] rgb, byte[] out, int width, int height) {
            try {
                final int frameSize = width * height;
                int yIndex = 0;
                int rgbIndex = 0;
                int uvIndex = frameSize;
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        int r = (rgb[rgbIndex] >> 16) & 0xFF;
                        int g = (rgb[rgbIndex] >> 8) & 0xFF;
                        int b = rgb[rgbIndex] & 0xFF;

                        // Convert RGB to YUV420 semi-planar format
                        int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                        int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                        int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                        // Y, V and U are clamped to 0..255 before being narrowed to bytes.
                        out[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));

                        // Write interleaved V and U samples for every second pixel of every second row
                        if (j % 2 == 0 && rgbIndex % 2 == 0) {
                            out[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                            out[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                        }
                        rgbIndex++;
                    }
                }
                return true;
            } catch (Exception e) {
                LOGGER.e("Failed to encode camera frame", e);
            }
            return false;
        }
    }
}
