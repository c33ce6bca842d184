/*
 * Draws camera frames onto an Android SurfaceTexture on the OpenGL thread that belongs to the
 * camera extension's renderer. A frame is built from a Y texture plus either separate U and V
 * textures or one combined UV texture. Each frame-updated callback posts a scene-update action to
 * that thread. The action renders the surface unless rendering is suspended, then records the Y
 * texture's size. Size and frame-availability changes reach the UI side through a handler, which
 * resizes the SurfaceTexture, binds it on the first size and notifies the StreamChangedListener.
 * Camera-active state and frame size live under one lock, and each thread reads its own copy of
 * them; dispose undoes the constructor's registrations and binding.
 */
package com.telvovia.meetingclient.jni;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.telvovia.commonlib.camera.CameraManager;
import com.telvovia.commonlib.opengl.OpenGLSurfaceRenderer;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlProgram;
import com.telvovia.commonlib.opengl.OpenGlTextureLayer;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.opengl.OpenGlUtils;
import com.telvovia.commonlib.utils.Assert;

import java.lang.ref.WeakReference;

public class JniCameraSurfaceTextureRenderer implements OpenGLSurfaceRenderer.SurfaceRenderListener {

    /**
     * Both callbacks are delivered from mHandler messages; onSizeChanged runs before the
     * SurfaceTexture buffer is resized.
     */
    @UiThread
    public interface StreamChangedListener {
        void onFrameAvailabilityChanged(boolean hasFrames);
        void onSizeChanged(int width, int height);
    }

    private final StreamChangedListener streamChangedListener;
    private final SurfaceTexture mSurfaceTexture;

    /**
     * Passing this as the render listener makes the surface renderer's render calls land in
     * onSurfaceRender.
     */
    private final OpenGLSurfaceRenderer mSurfaceRenderer = new OpenGLSurfaceRenderer(this);
    /**
     * Holds state that the camera-state listener writes and the OpenGL thread reads.
     */
    private final SharedContext mSharedContext = new SharedContext();
    private final OpenGlTextureLayer mFrameTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");

    /**
     * Last size applied to the SurfaceTexture; 0x0 means it has not yet been bound to the surface
     * renderer.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Last availability reported, written only from onSurfaceRender, so only transitions are sent
     * to the UI side.
     */
    private boolean mFrameAvailable = false;

    /**
     * Set by bindRenderer and cleared by unbindRenderer; both OpenGL paths assert it is non-null
     * before use.
     */
    private JniCameraOpenGlRenderer mOpenGlRenderer = null;
    private final Handler mHandler = new Handler(this);

    //-------------------------------------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------------------------------------

    public JniCameraSurfaceTextureRenderer(@NonNull SurfaceTexture texture, StreamChangedListener listener) {
        mSurfaceTexture = texture;
        streamChangedListener = listener;
        JniCameraExtension.getInstance().addListener(mCameraExtensionListener);
        CameraManager.getInstance().addStateListener(mCameraManagerStateListener);
        // Listeners are registered first, so camera changes arriving while binding still trigger a
        // scene update; update(true, ...) posts an action even if the camera state did not change.
        bindRenderer();
        update(true, false);
    }

    public void dispose() {
        // The surface texture is unbound before the OpenGL thread is dropped. Pending size
        // messages are removed so that updateSize cannot bind the texture again after disposal.
        mSurfaceRenderer.unbindSurfaceTexture(mSurfaceTexture);
        unbindRenderer();
        mHandler.removeMessages(MSG_SIZE_CHANGED);
        JniCameraExtension.getInstance().removeListener(mCameraExtensionListener);
        CameraManager.getInstance().removeStateListener(mCameraManagerStateListener);
    }

    //-------------------------------------------------------------------------------------------------------
    // Utilities
    //-------------------------------------------------------------------------------------------------------

    private void bindRenderer() {
        // The extension's renderer owns the OpenGL thread and the YUV textures; this renderer only
        // draws them.
        mOpenGlRenderer = JniCameraExtension.getInstance().getOpenGlRenderer();
        mSurfaceRenderer.bindOpenGlThread(mOpenGlRenderer.getOpenGlThread());
        update(true, false);
    }

    private void unbindRenderer() {
        // Disconnects from the OpenGL thread. At this time, the OpenGL rendering will not
        // be performed but at least nothing should crash.
        mSurfaceRenderer.bindOpenGlThread(null);
        mOpenGlRenderer = null;
    }

    //-------------------------------------------------------------------------------------------------------
    // Methods
    //-------------------------------------------------------------------------------------------------------

    @WorkerThread
    @Override
    public void onSurfaceRender(OpenGlThread thread, OpenGlCore gl, int width, int height) {
        // Copies the shared fields into this thread's object under the lock, so the rest of the
        // frame reads consistent values without holding it.
        ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        // Draws only when the camera is active, the viewport is non-empty and a renderer is bound;
        // otherwise execution falls to the final line and reports no frame.
        if (contextFields.mIsCameraActive && width > 0 && height > 0 && Assert.ASSERT(mOpenGlRenderer != null)) {
            final OpenGlProgram glProgram = mOpenGlRenderer.getProgram();
            if (glProgram.isValid()) {

                int clearColor = Color.BLACK;
                GLES20.glUseProgram(glProgram.getProgramId());
                GLES20.glViewport(0, 0, width, height);
                // Splits the ARGB int into float components. For Color.BLACK (0xFF000000), red,
                // green and blue are 0/255 = 0.0 and alpha is 255/255 = 1.0.
                GLES20.glClearColor(((clearColor >> 16) & 0xff) / 255.0f, ((clearColor >> 8) & 0xff) / 255.0f, (clearColor & 0xff) / 255.0f, ((clearColor >> 24) & 0xff) / 255.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                // On a GL error, no textures are bound and the frame is reported unavailable; this
                // return also skips the final error check.
                if (!Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                    updateFrameAvailable(false);
                    return;
                }

                final JniYUVOpenGlRenderer.FrameTexture yFrameTexture = mOpenGlRenderer.getFrameYTexture();
                final JniYUVOpenGlRenderer.FrameTexture uFrameTexture = mOpenGlRenderer.getFrameUTexture();
                final JniYUVOpenGlRenderer.FrameTexture vFrameTexture = mOpenGlRenderer.getFrameVTexture();
                final JniYUVOpenGlRenderer.FrameTexture uvFrameTexture = mOpenGlRenderer.getFrameUVTexture();

                // && binds tighter than ||, so a frame needs a set-up Y texture plus either both U
                // and V set up, or a set-up UV texture.
                boolean isValidFrame = yFrameTexture != null && yFrameTexture.isSetup() && (uFrameTexture != null && vFrameTexture != null && uFrameTexture.isSetup() && vFrameTexture.isSetup()
                        || uvFrameTexture != null && uvFrameTexture.isSetup());

                if (isValidFrame && yFrameTexture.getWidth() > 0 && yFrameTexture.getHeight() > 0) {
                    yFrameTexture.activate();
                    // A set-up UV texture is used in place of the separate U and V textures.
                    if (uvFrameTexture != null && uvFrameTexture.isSetup()) {
                        uvFrameTexture.activate();
                    }
                    else {
                        uFrameTexture.activate();
                        vFrameTexture.activate();
                    }

                    // The layer is laid out from the Y texture's dimensions; the chroma textures
                    // are sampled through the same layer.
                    mFrameTextureLayer.layout(yFrameTexture.getWidth(), yFrameTexture.getHeight(), 0);

                    if (yFrameTexture.getRotation() != 0) {
                        // Rotation is in degrees, converted to radians and negated. For example,
                        // 90 gives -(90 * π / 180) ≈ -1.5708.
                        mFrameTextureLayer.rotate(width, height, -(yFrameTexture.getRotation() * (float) Math.PI / 180.0f));
                    }
                    if (yFrameTexture.getMirrorMode()) {
                        mFrameTextureLayer.flipHorizontally();
                    }

                    mFrameTextureLayer.draw();

                    updateFrameAvailable(true);
                }
                else {
                    updateFrameAvailable(false);
                }
            }

            // Also reached when the program is invalid; in that case mFrameAvailable is left
            // unchanged.
            OpenGlUtils.checkGlError("onSurfaceRender");

            return;
        }

        updateFrameAvailable(false);
    }

    private void update() {
        update(false, false);
    }

    /**
     * Reads the camera state outside the lock and stores it only when it differs. A scene-update
     * action is posted only on a change or when forced; block waits for the OpenGL thread to run
     * it.
     */
    private void update(boolean force, boolean block) {
        boolean updateOpenGlScene = false;
        boolean cameraActive = CameraManager.Utils.isActive();

        synchronized(mSharedContext.mLock) {
            if (mSharedContext.mFields.mIsCameraActive != cameraActive) {
                updateOpenGlScene = true;
                mSharedContext.mFields.mIsCameraActive = cameraActive;
            }
        }

        if (!force && !updateOpenGlScene) {
            return;
        }

        if (block) {
            mSurfaceRenderer.postOpenGlActionAndWait(mUpdateOpenGlSceneAction);
        }
        else {
            mSurfaceRenderer.postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    }

    /**
     * Called only on the OpenGL thread. A sequence of true, true, false sends two messages, not
     * three.
     */
    private void updateFrameAvailable(boolean available) {
        if (mFrameAvailable != available) {
            mFrameAvailable = available;
            mHandler.sendMessage(Message.obtain(mHandler, MSG_AVAILABLE, available));
        }
    }

    @UiThread
    private void updateSize(int width, int height) {
        // A repeated size does nothing. A new size is passed to the listener and the texture
        // buffer, then either bound for the first time (while the stored size is still 0x0) or
        // reported as a resize.
        if (width != mWidth || height != mHeight) {
            streamChangedListener.onSizeChanged(width, height);

            mSurfaceTexture.setDefaultBufferSize(width, height);
            if (mWidth == 0 && mHeight == 0) {
                mSurfaceRenderer.bindSurfaceTexture(mSurfaceTexture, width, height);
            }
            else {
                mSurfaceRenderer.onSurfaceTextureSizeChanged(mSurfaceTexture, width, height);
            }
            mWidth = width;
            mHeight = height;
        }
    }

    //-------------------------------------------------------------------------------------------------------
    // Internals
    //-------------------------------------------------------------------------------------------------------

    protected static class ContextFields {
        boolean mIsCameraActive = false;
        boolean mIsRenderingSuspended = false;
        int mFrameWidth = 0;
        int mFrameHeight = 0;

        void assign(@NonNull ContextFields that) {
            mIsCameraActive = that.mIsCameraActive;
            mIsRenderingSuspended = that.mIsRenderingSuspended;
            mFrameWidth = that.mFrameWidth;
            mFrameHeight = that.mFrameHeight;
        }
    }

    /**
     * Tagged with the surface renderer's action tag, and posted both from update and for every
     * camera frame.
     */
    private final OpenGlThread.Action mUpdateOpenGlSceneAction = new OpenGlThread.ActionWithTag(mSurfaceRenderer.mOpenGlActionTag) {
        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGl) {

            if (!Assert.ASSERT(mOpenGlRenderer != null)) {
                return;
            }

            if (!mSharedContext.syncThreadLocalFields().mIsRenderingSuspended) {
                mSurfaceRenderer.renderSurface(openGlThread, openGl);
            }

            final JniYUVOpenGlRenderer.FrameTexture yFrameTexture = mOpenGlRenderer.getFrameYTexture();
            // Without a set-up, non-empty Y texture there is no size to report.
            if (yFrameTexture == null || !yFrameTexture.isSetup() || yFrameTexture.getWidth() <= 0 || yFrameTexture.getHeight() <= 0) {
                return;
            }

            synchronized(mSharedContext.mLock) {
                // Only a changed frame size posts MSG_SIZE_CHANGED. The handler re-reads the
                // shared fields, so it applies the latest size even if several messages queue up.
                if (mSharedContext.mFields.mFrameWidth != yFrameTexture.getWidth() || mSharedContext.mFields.mFrameHeight != yFrameTexture.getHeight()) {
                    mSharedContext.mFields.mFrameWidth = yFrameTexture.getWidth();
                    mSharedContext.mFields.mFrameHeight = yFrameTexture.getHeight();
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_SIZE_CHANGED));
                }
            }
        }
    };

    //-------------------------------------------------------------------------------------------------------
    // Handler
    //-------------------------------------------------------------------------------------------------------

    static final int MSG_AVAILABLE = 1;
    static final int MSG_SIZE_CHANGED = 2;

    /**
     * Holds the renderer weakly; messages that arrive after it has been collected are dropped.
     */
    private static class Handler extends JniHandler {
        private final WeakReference<JniCameraSurfaceTextureRenderer> mControllerRef;

        public Handler(@NonNull JniCameraSurfaceTextureRenderer controller) {
            mControllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {

            final JniCameraSurfaceTextureRenderer controller = mControllerRef.get();
            if (controller != null) {

                switch (msg.what) {

                    case MSG_AVAILABLE: {
                        // msg.obj is the boxed Boolean sent by updateFrameAvailable.
                        boolean available = (boolean) msg.obj;
                        controller.streamChangedListener.onFrameAvailabilityChanged(available);
                        break;
                    }

                    case MSG_SIZE_CHANGED: {
                        final ContextFields contextFields = controller.mSharedContext.syncThreadLocalFields();
                        controller.updateSize(contextFields.mFrameWidth, contextFields.mFrameHeight);
                        break;
                    }

                    default: {
                        // Any unknown message code trips an assertion.
                        Assert.ASSERT();
                    }
                }
            }
        }
    }

    //-------------------------------------------------------------------------------------------------------
    // Camera Listeners
    //-------------------------------------------------------------------------------------------------------

    private final JniCameraExtension.Listener mCameraExtensionListener = new JniCameraExtension.ListenerImpl() {

        @Override
        public void onFrameUpdated() {
            // Every camera frame triggers the scene-update action, which is what drives rendering
            // and size detection.
            mSurfaceRenderer.postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    };

    private final CameraManager.StateListener mCameraManagerStateListener = new CameraManager.StateListenerImpl() {

        @Override
        public void onStateChanged(int state, int flags) {
            // A non-forced update posts work only when the camera's active state actually flipped.
            update();
        }
    };

    //-------------------------------------------------------------------------------------------------------
    // Shared Context
    //-------------------------------------------------------------------------------------------------------

    private static class SharedContext {

        /**
         * Guards mFields, the master copy written by update and the scene-update action.
         */
        final Object mLock = new Object();
        final ContextFields mFields = new ContextFields();

        /**
         * Static, so every instance uses the same per-thread object. Each sync overwrites it, so a
         * returned object is valid only until the next sync on the same thread.
         */
        static final ThreadLocal<ContextFields> THREAD_LOCAL_FIELDS = new ThreadLocal<ContextFields>() {
            @Override
            protected ContextFields initialValue() {
                return new ContextFields();
            }
        };

        ContextFields syncThreadLocalFields() {
            final ContextFields threadFields = THREAD_LOCAL_FIELDS.get();
            synchronized(mLock) {
                threadFields.assign(mFields);
            }
            return threadFields;
        }
    }
}
