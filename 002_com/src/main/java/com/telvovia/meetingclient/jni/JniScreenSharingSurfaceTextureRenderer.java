/*
 * Renders shared-screen content into an Android SurfaceTexture using the OpenGL renderer owned by
 * the client's screen-sharing controller. The constructor registers for client lifecycle and
 * controller callbacks, binds to the controller's OpenGL thread when a client exists, and posts a
 * redraw; dispose undoes these steps. Controller callbacks notify the snapshot listener, first
 * bind or resize the surface texture when the snapshot clip size changes, and post
 * mUpdateOpenGlSceneAction. That action runs on the OpenGL thread and, unless rendering is
 * suspended, renders through mSurfaceRenderer, which was built with this object as its render
 * listener. onSurfaceRender clears the viewport and draws the snapshot, an optional drawing
 * overlay and the cursor, in that order.
 */
package com.telvovia.meetingclient.jni;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;

import androidx.annotation.UiThread;

import com.telvovia.commonlib.opengl.OpenGLSurfaceRenderer;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlProgram;
import com.telvovia.commonlib.opengl.OpenGlTextureLayer;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.opengl.OpenGlUtils;
import com.telvovia.commonlib.utils.Assert;

public class JniScreenSharingSurfaceTextureRenderer implements OpenGLSurfaceRenderer.SurfaceRenderListener {

    /**
     * Callbacks annotated for the UI thread, made by the controller listener before it posts a
     * redraw, so views can follow the shared content's size and cursor.
     */
    public interface JniScreenSharingSurfaceSnapshotChangeListener {

        @UiThread
        void onSnapshotUpdated(JniScreenSharingController.SnapshotParams params);

        @UiThread
        void onCursorImageUpdated(JniScreenSharingController.CursorParams cursorParams);

        @UiThread
        void onCursorPositionUpdated(JniScreenSharingController.CursorParams cursorParams);
    }

    /**
     * Bound to the looper of the constructing thread; dispose() removes any callbacks or messages
     * queued on it.
     */
    private final Handler mHandler = new Handler();
    private final SurfaceTexture mSurfaceTexture;
    private final JniScreenSharingSurfaceSnapshotChangeListener mSurfaceSnapshotChangeListener;
    /**
     * Must be initialized before mUpdateOpenGlSceneAction, whose constructor reads its
     * mOpenGlActionTag. Java runs field initializers in textual order, which ensures this.
     */
    private final OpenGLSurfaceRenderer mSurfaceRenderer = new OpenGLSurfaceRenderer(this);
    /**
     * Holds rendering flags shared across threads; the OpenGL thread reads them through
     * syncThreadLocalFields.
     */
    private final SharedContext mSharedContext = new SharedContext();
    /**
     * A single layer reused for the snapshot, the drawing overlay and the cursor. Each draw uses
     * whatever layout was set last, so the layout call must come before the draw.
     */
    private final OpenGlTextureLayer mSnapshotTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * Null until a meeting client exists and again after it is destroyed; both render paths assert
     * that it is non-null.
     */
    private JniScreenSharingOpenGlRenderer mScreenSharingRenderer = null;

    public JniScreenSharingSurfaceTextureRenderer(SurfaceTexture surface,
                                                  JniScreenSharingSurfaceSnapshotChangeListener listener) {
        mSurfaceTexture = surface;
        mSurfaceSnapshotChangeListener = listener;

        // Registering before bindRenderer lets a client created later still trigger binding
        // through onJniMeetingClientCreated.
        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.addScreenSharingControllerListener(mJniScreenSharingControllerListener);

        bindRenderer();
        // Posts a redraw even when bindRenderer found no client and therefore posted nothing.
        update();
    }

    /**
     * Reverses construction: detaches the surface texture, drops the OpenGL thread, unregisters
     * both listeners and clears pending handler work.
     */
    public void dispose() {
        mSurfaceRenderer.unbindSurfaceTexture(mSurfaceTexture);
        unbindRenderer();
        JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.removeScreenSharingControllerListener(mJniScreenSharingControllerListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Takes the controller's OpenGL renderer and moves mSurfaceRenderer onto that renderer's
     * thread. With no client it does nothing, leaving mScreenSharingRenderer null.
     */
    private void bindRenderer() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
        if (jniClient != null) {
            mScreenSharingRenderer = jniClient.getJniScreenSharingController().getOpenGlRenderer();
            mSurfaceRenderer.bindOpenGlThread(mScreenSharingRenderer.getOpenGlThread());
            update();
        }
    }

    /**
     * Binding a null thread detaches mSurfaceRenderer before the renderer reference is dropped.
     */
    private void unbindRenderer() {
        mSurfaceRenderer.bindOpenGlThread(null);
        mScreenSharingRenderer = null;
    }

    private final JniMeetingClient.InstanceListener mJniMeetingClientListener =
            new JniMeetingClient.InstanceListenerImpl() {

                @Override
                public void onJniMeetingClientCreated(final JniMeetingClient jniClient) {
                    bindRenderer();
                }

                @Override
                public void onJniMeetingClientDestroyed() {
                    unbindRenderer();
                }
            };

    /**
     * White only when the drawing overlay is set up with no snapshot underneath it; every other
     * case clears to black.
     */
    private int getOpenGlSceneBackgroundColor() {
        final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mScreenSharingRenderer.getSnapshotTexture();
        final JniScreenSharingOpenGlRenderer.DrawingTexture drawingTexture = mScreenSharingRenderer.getDrawingTexture();
        return ((!snapshotTexture.isSetup() && drawingTexture.isSetup()) ? Color.WHITE : Color.BLACK);
    }

    @Override
    public void onSurfaceRender(final OpenGlThread thread,
                                final OpenGlCore openGlCore,
                                int surfaceWidth, int surfaceHeight) {
        // Drawing proceeds only when Assert.ASSERT returns true for the renderer check. A
        // zero-sized surface or an invalid program skips straight to the final error check.
        if (Assert.ASSERT(mScreenSharingRenderer != null)) {
            if ((surfaceWidth > 0) && (surfaceHeight > 0)) {
                final OpenGlProgram program = mScreenSharingRenderer.getProgram();
                if (program.isValid()) {
                    final int backgroundColor = getOpenGlSceneBackgroundColor();
                    GLES20.glUseProgram(program.getProgramId());
                    GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                    // Unpacks the ARGB int into GL's RGBA floats. For Color.BLACK (0xFF000000),
                    // this gives 0 for red, green and blue, and 255/255 = 1.0 for alpha.
                    GLES20.glClearColor(((backgroundColor >> 16) & 255) / 255.f,
                            ((backgroundColor >> 8) & 255) / 255.f,
                            (backgroundColor & 255) / 255.f,
                            ((backgroundColor >> 24) & 255) / 255.f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                    // Textures are drawn only when no GL error is pending after the program,
                    // viewport and clear calls.
                    if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                        final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mScreenSharingRenderer.getSnapshotTexture();
                        final JniScreenSharingOpenGlRenderer.DrawingTexture drawingTexture = mScreenSharingRenderer.getDrawingTexture();
                        final JniScreenSharingOpenGlRenderer.CursorTexture cursorTexture = mScreenSharingRenderer.getCursorTexture();

                        // The snapshot takes priority; the drawing texture is drawn on its own
                        // only when no snapshot is set up.
                        if (snapshotTexture.isSetup()) {
                            if ((snapshotTexture.getWidth() > 0) && (snapshotTexture.getHeight() > 0)) {
                                snapshotTexture.activate();
                                mSnapshotTextureLayer.layout(snapshotTexture.getWidth(), snapshotTexture.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
                                mSnapshotTextureLayer.draw();

                                // The drawing overlay is drawn only when it matches the snapshot size
                                if (drawingTexture.isSetup()
                                        && (drawingTexture.getWidth() == snapshotTexture.getWidth())
                                        && (drawingTexture.getHeight() == snapshotTexture.getHeight())) {
                                    // No new layout call is made, so the overlay reuses the
                                    // snapshot's layout and lands exactly on top of it.
                                    drawingTexture.activate();
                                    mSnapshotTextureLayer.draw();
                                }
                            }
                        } else if (drawingTexture.isSetup()) {
                            if ((drawingTexture.getWidth() > 0) && (drawingTexture.getHeight() > 0)) {
                                drawingTexture.activate();
                                mSnapshotTextureLayer.layout(drawingTexture.getWidth(), drawingTexture.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
                                mSnapshotTextureLayer.draw();
                            }
                        }

                        // The cursor position is in source coordinates, so the snapshot clip
                        // origin is subtracted. For example, cursor left 500 with clip left 200
                        // and width 32 gives a destination from 300 to 332.
                        if (cursorTexture.isSetup()) {
                            final int cursorDestLeft = cursorTexture.getLeft() - snapshotTexture.getClipRect().left;
                            final int cursorDestTop = cursorTexture.getTop() - snapshotTexture.getClipRect().top;
                            final int cursorDestRight = cursorDestLeft + cursorTexture.getWidth();
                            final int cursorDestBottom = cursorDestTop + cursorTexture.getHeight();
                            mSnapshotTextureLayer.layout(cursorDestLeft, cursorDestTop, cursorDestRight, cursorDestBottom,
                                                         cursorTexture.getWidth(), cursorTexture.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
                            cursorTexture.activate();
                            mSnapshotTextureLayer.draw();
                        }
                    }
                }
            }
        }
        // Runs even when drawing was skipped, so it catches errors from any partial pass.
        OpenGlUtils.checkGlError("onSurfaceRender");
    }

    /**
     * Queued on the OpenGL thread rather than drawn here, because GL calls must run on the thread
     * that owns the context.
     */
    private void update() {
        mSurfaceRenderer.postOpenGlAction(mUpdateOpenGlSceneAction);
    }

    private final JniScreenSharingController.Listener mJniScreenSharingControllerListener =
            new JniScreenSharingController.ListenerImpl() {

                // Records whether bindSurfaceTexture has run, so later size changes go to
                // onSurfaceTextureSizeChanged instead.
                private boolean mIsTextureBound = false;
                // The last clip size pushed to the surface texture. It starts as default params
                // and is replaced only when the size changes.
                private JniScreenSharingController.SnapshotParams mSnapshotParams = new JniScreenSharingController.SnapshotParams();

                // Any state change only needs a redraw.
                @Override
                public void onStateChanged(int state, int flags) {
                    update();
                }

                @Override
                public void onSnapshotUpdated() {
                    final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
                    if (jniClient != null) {
                        final JniScreenSharingController.SnapshotParams snapshotParams =
                                jniClient.getJniScreenSharingController().getSnapshotParams();
                        final int width = snapshotParams.getClipWidth();
                        final int height = snapshotParams.getClipHeight();

                        // Only a change in clip width or height notifies the listener and resizes
                        // the texture buffer; same-size updates just redraw. For example, going
                        // from 1280x720 to 1920x1080 resizes, while a later frame at 1920x1080
                        // does not.
                        if ((width != mSnapshotParams.getClipWidth()) || (height != mSnapshotParams.getClipHeight())) {
                            mSurfaceSnapshotChangeListener.onSnapshotUpdated(snapshotParams);
                            // The buffer size is set to the new clip size before the renderer is
                            // bound or told about the change.
                            mSurfaceTexture.setDefaultBufferSize(width, height);
                            if (!mIsTextureBound) {
                                mIsTextureBound = true;
                                mSurfaceRenderer.bindSurfaceTexture(mSurfaceTexture, width, height);
                            } else {
                                mSurfaceRenderer.onSurfaceTextureSizeChanged(mSurfaceTexture, width, height);
                            }
                            mSnapshotParams = snapshotParams;
                        }
                    }
                    // The redraw is posted even when there is no client.
                    update();
                }

                // Passes fresh cursor params to the listener, then redraws to show the new cursor
                // image.
                @Override
                public void onCursorImageUpdated() {
                    final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
                    if (jniClient != null) {
                        final JniScreenSharingController.CursorParams params = jniClient.getJniScreenSharingController().getCursorParams();
                        mSurfaceSnapshotChangeListener.onCursorImageUpdated(params);
                    }
                    update();
                }

                // Same as for the cursor image, but for a moved cursor.
                @Override
                public void onCursorPositionUpdated() {
                    final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
                    if (jniClient != null) {
                        final JniScreenSharingController.CursorParams params = jniClient.getJniScreenSharingController().getCursorParams();
                        mSurfaceSnapshotChangeListener.onCursorPositionUpdated(params);
                    }
                    update();
                }
            };

    /**
     * Skips rendering while the shared context marks rendering as suspended. It carries
     * mSurfaceRenderer's action tag.
     */
    private final OpenGlThread.Action mUpdateOpenGlSceneAction =
            new OpenGlThread.ActionWithTag(mSurfaceRenderer.mOpenGlActionTag) {
                @Override
                public void performAction(final OpenGlThread thread,
                                          OpenGlCore openGlCore) {
                    if (Assert.ASSERT(mScreenSharingRenderer != null)
                            && !mSharedContext.syncThreadLocalFields().mIsRenderingSuspended) {
                        mSurfaceRenderer.renderSurface(thread, openGlCore);
                    }
                }
            };

    /**
     * assign copies fields one by one, so any new field must be added there or the thread-local
     * copy will not see it.
     */
    protected static class ContextFields {

        boolean mIsRenderingSuspended = false;

        void assign(final ContextFields other) {
            mIsRenderingSuspended = other.mIsRenderingSuspended;
        }
    }

    private static class SharedContext {

        /**
         * One instance per thread, created on the first get, so each thread keeps its own copy to
         * read without holding the lock.
         */
        final static ThreadLocal<ContextFields> THREAD_LOCAL_FIELDS =
                new ThreadLocal<ContextFields>() {

                    @Override
                    protected ContextFields initialValue() {
                        return new ContextFields();
                    }
                };

        final Object mLock = new Object();
        final ContextFields mFields = new ContextFields();

        /**
         * Copies the shared fields into this thread's copy under mLock and returns that copy, so
         * the caller sees all flags from one consistent moment.
         */
        ContextFields syncThreadLocalFields() {
            final ContextFields threadLocalFields = THREAD_LOCAL_FIELDS.get();
            synchronized (mLock) {
                threadLocalFields.assign(mFields);
            }
            return threadLocalFields;
        }
    }
}
