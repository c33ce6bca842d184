/*
 * Renders one attendee's video into a SurfaceTexture by drawing a frame texture owned by the
 * meeting client's shared OpenGL renderer, through an OpenGLSurfaceRenderer bound to that
 * renderer's GL thread. The constructor resolves the attendee's video session id, registers
 * client, video-controller and attendee-controller listeners, and binds the renderer. dispose
 * undoes these steps, and until it is called the callbacks keep arriving. The callbacks track the
 * session id, frame size and frame availability, report changes to the frame-change listener, and
 * post mUpdateOpenGlSceneAction to the GL thread, which renders unless the shared context marks
 * rendering as suspended.
 */
package com.telvovia.meetingclient.jni;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import androidx.annotation.UiThread;

import com.telvovia.commonlib.opengl.OpenGLSurfaceRenderer;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlProgram;
import com.telvovia.commonlib.opengl.OpenGlTextureLayer;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.opengl.OpenGlUtils;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

public class JniVideoSurfaceTextureRenderer implements OpenGLSurfaceRenderer.SurfaceRenderListener {

    /**
     * assign copies every field, so any field added here must also be copied there or thread
     * snapshots will miss it.
     */
    protected static class ContextFields {
        boolean mIsRenderingSuspended = false;

        void assign(ContextFields fields) {
            this.mIsRenderingSuspended = fields.mIsRenderingSuspended;
        }
    }

    private static class SharedContext {
        /**
         * Static, so each thread has one ContextFields shared by all renderers. Each sync
         * overwrites it, so a returned object is only valid until the next sync on that thread.
         */
        static final ThreadLocal<ContextFields> THREAD_LOCAL_FIELDS = new ThreadLocal<ContextFields>() {
            @Override
            protected ContextFields initialValue() {
                return new ContextFields();
            }
        };

        final Object mLock = new Object();
        final ContextFields mFields = new ContextFields();

        /**
         * Copies the shared fields under mLock and returns the calling thread's copy, so the
         * caller reads a consistent value without holding the lock.
         */
        ContextFields syncThreadLocalFields() {
            final JniVideoSurfaceTextureRenderer.ContextFields contextFields = THREAD_LOCAL_FIELDS.get();
            synchronized (mLock) {
                contextFields.assign(mFields);
            }
            return contextFields;
        }
    }

    public interface JniVideoSurfaceFrameChangeListener {
        @UiThread
        void onSizeChanged(int width, int height);

        @UiThread
        void onFrameAvailabilityChanged(boolean available);
    }

    private final long mAttendeeId;
    private final OpenGLSurfaceRenderer mSurfaceRenderer = new OpenGLSurfaceRenderer(this);
    private final SurfaceTexture mSurfaceTexture;
    private final JniVideoSurfaceFrameChangeListener mFrameChangeListener;
    private final JniVideoSurfaceTextureRenderer.SharedContext mSharedContext = new SharedContext();
    private final OpenGlTextureLayer mFrameTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * 0 means no video session is tracked. In that state update reports no frame, and
     * onAttendeeAfterAction may adopt a new session.
     */
    private long mSessionId = 0;
    /**
     * Last frame size applied to the surface. 0 by 0 means the SurfaceTexture has not been bound
     * yet, as onFrameSize checks.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mFrameAvailable = false;
    /**
     * Set by bindRenderer and cleared by unbindRenderer. Both GL paths draw only while it is
     * non-null.
     */
    private JniVideoOpenGlRenderer mVideoRenderer = null;

    public JniVideoSurfaceTextureRenderer(long attendeeId, SurfaceTexture surfaceTexture, JniVideoSurfaceFrameChangeListener frameChangeListener) {
        mAttendeeId = attendeeId;
        mSurfaceTexture = surfaceTexture;
        mFrameChangeListener = frameChangeListener;

        final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
        final Attendee attendee = (jniClient != null
                ? jniClient.getJniAttendeeController().getAttendees().findAttendeeById(mAttendeeId)
                : null);

        // A missing client, attendee or video session leaves mSessionId at 0 until
        // onAttendeeAfterAction supplies one.
        if (attendee != null) {
            // 16: video media type
            final Session session = attendee.findSessionByMediaType(16);
            if (session != null) {
                mSessionId = session.getBaseAttributes().mSessionId;
            } else {
                mSessionId = 0;
            }
        } else {
            mSessionId = 0;
        }

        // Because listeners are registered before binding, a client created later still reaches
        // bindRenderer through onJniMeetingClientCreated.
        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.addVideoControllerListener(mJniVideoControllerListener);
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);

        bindRenderer();
        // Forces a scene update even when bindRenderer found no client and skipped its own update.
        update(true, false);
    }

    public void dispose() {
        mSurfaceRenderer.unbindSurfaceTexture(mSurfaceTexture);
        unbindRenderer();
        JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.removeVideoControllerListener(mJniVideoControllerListener);
        JniMeetingClient.Instance.removeAttendeeControllerListener(mJniAttendeeControllerListener);
    }

    /**
     * Does nothing without a client. Otherwise it takes the controller's shared renderer, moves
     * surface rendering onto that renderer's GL thread and forces a scene update.
     */
    private void bindRenderer() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
        if (jniClient != null) {
            mVideoRenderer = jniClient.getJniVideoController().getOpenGlRenderer();
            mSurfaceRenderer.bindOpenGlThread(mVideoRenderer.getOpenGlThread());
            update(true, false);
        }
    }

    /**
     * After this, onSurfaceRender and the scene action skip drawing because mVideoRenderer is
     * null.
     */
    private void unbindRenderer() {
        mSurfaceRenderer.bindOpenGlThread(null);
        mVideoRenderer = null;
    }

    private final JniMeetingClient.InstanceListener mJniMeetingClientListener = new JniMeetingClient.InstanceListenerImpl() {
        @Override
        public void onJniMeetingClientCreated(JniMeetingClient jniClient) {
            bindRenderer();
        }

        @Override
        public void onJniMeetingClientDestroyed() {
            unbindRenderer();
        }
    };

    @Override
    public void onSurfaceRender(OpenGlThread thread, OpenGlCore openGlCore, int width, int height) {
        // Draws only with a renderer and a non-empty viewport. The final checkGlError runs in
        // every case.
        if (Assert.ASSERT(mVideoRenderer != null) && width > 0 && height > 0) {
            final OpenGlProgram program = mVideoRenderer.getProgram();
            if (program.isValid()) {
                // Color.BLACK is ARGB 0xFF000000, so the shifts give red, green and blue 0 and
                // alpha 255, which makes glClearColor(0, 0, 0, 1).
                final int bgColor = Color.BLACK;
                GLES20.glUseProgram(program.getProgramId());
                GLES20.glViewport(0, 0, width, height);
                GLES20.glClearColor(((bgColor >> 16) & 0xff) / 255f, ((bgColor >> 8) & 0xff) / 255f, (bgColor & 0xff) / 255f, ((bgColor >> 24) & 0xff) / 255f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                    // With mSessionId 0, or a texture that is missing, not set up or zero-sized,
                    // nothing is drawn over the cleared black surface.
                    final JniVideoOpenGlRenderer.FrameTexture frameTexture = mVideoRenderer.getFrameTexture(mSessionId);
                    if (frameTexture != null && frameTexture.isSetup() && frameTexture.getWidth() > 0 && frameTexture.getHeight() > 0) {
                        frameTexture.activate();
                        // Fill and centre gravity on both axes, laid out from the frame texture's
                        // own size.
                        final int gravity = OpenGlTextureLayer.GRAVITY_HFILL | OpenGlTextureLayer.GRAVITY_HCENTER
                                | OpenGlTextureLayer.GRAVITY_VFILL | OpenGlTextureLayer.GRAVITY_VCENTER;
                        mFrameTextureLayer.layout(frameTexture.getWidth(), frameTexture.getHeight(), gravity);
                        mFrameTextureLayer.draw();
                    }
                }
            }
        }

        OpenGlUtils.checkGlError("onSurfaceRender");
    }

    private void update() {
        update(false, false);
    }

    /**
     * Recomputes frame availability from the active client and session, so it is always false
     * while mSessionId is 0. A change is recorded and reported under mLock and forces a scene
     * update. forceOpenGlSceneUpdate posts one even without a change, and
     * waitOpenGlActionCompletion chooses a blocking post over an asynchronous one.
     */
    private void update(boolean forceOpenGlSceneUpdate, boolean waitOpenGlActionCompletion) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        final boolean frameAvailable = (jniClient != null && mSessionId != 0 && jniClient.getJniVideoController().isAvailableStreamSession(mSessionId));

        boolean isOpenGlSceneUpdateRequired = false;
        synchronized (mSharedContext.mLock) {
            if (mFrameAvailable != frameAvailable) {
                isOpenGlSceneUpdateRequired = true;
                updateFrameAvailable(frameAvailable);
            }
        }

        if (forceOpenGlSceneUpdate || isOpenGlSceneUpdateRequired) {
            if (waitOpenGlActionCompletion) {
                mSurfaceRenderer.postOpenGlActionAndWait(mUpdateOpenGlSceneAction);
            } else {
                mSurfaceRenderer.postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }
    }

    private final JniVideoController.Listener mJniVideoControllerListener = new JniVideoController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            update();
        }

        @Override
        public void onStreamsUpdated(int accessibleStreams, int availableStreams) {
            update();
        }

        @Override
        public void onStreamSessionsUpdated() {
            update();
        }

        @Override
        public void onFrameSize(int streamIndex, long sessionId, int width, int height) {
            // Ignores other sessions and unchanged sizes. The listener and the SurfaceTexture
            // buffer size are updated before the surface renderer learns the new size.
            if (((mWidth != width || mHeight != height) && mSessionId == sessionId)) {
                mFrameChangeListener.onSizeChanged(width, height);
                mSurfaceTexture.setDefaultBufferSize(width, height);

                // The first size binds the surface texture, and later sizes only report a resize.
                // For example, 0x0 then 640x360 binds, then 1280x720 resizes.
                if (mWidth == 0 && mHeight == 0) {
                    mSurfaceRenderer.bindSurfaceTexture(mSurfaceTexture, width, height);
                } else {
                    mSurfaceRenderer.onSurfaceTextureSizeChanged(mSurfaceTexture, width, height);
                }

                // Stored last so that the 0-by-0 test above sees the previous size.
                mWidth = width;
                mHeight = height;
            }
        }

        @Override
        public void onFrameUpdated(int streamIndex, long sessionId) {
            // Each new frame of the tracked session posts a redraw without rechecking
            // availability.
            if (mSessionId == sessionId) {
                mSurfaceRenderer.postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }
    };

    private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeBeforeAction(Session session, int action, int actionFlags) {
            // 1: session is being removed
            if (action == 1 && session.getBaseAttributes().mSessionId == mSessionId) {
                // Cleared before update() so availability turns false and a later video session
                // can be adopted.
                mSessionId = 0;
                update();
            }
        }

        @Override
        public void onAttendeeAfterAction(Session session, int action, int actionFlags) {
            // 0: session added, 2: session updated; 0x10: video media type
            if ((action == JniAttendeeController.ACTION_JOIN || action == JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES)
                    && mSessionId == 0
                    && ((session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_VIDEO_PRESENTER) != 0)) {
                // Adopts the session only if the attendee owning it is this renderer's attendee.
                final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
                final Attendee attendee = (jniClient != null
                        ? jniClient.getJniAttendeeController().getAttendees().findAttendeeBySessionId(session.getBaseAttributes().mSessionId)
                        : null);
                if (attendee != null && attendee.getId() == mAttendeeId) {
                    mSessionId = session.getBaseAttributes().mSessionId;
                    update();
                }
            }
        }
    };

    /**
     * Called only from update while mSharedContext.mLock is held, so the listener callback runs
     * under that lock.
     */
    private void updateFrameAvailable(boolean frameAvailable) {
        if (mFrameAvailable != frameAvailable) {
            mFrameAvailable = frameAvailable;
            mFrameChangeListener.onFrameAvailabilityChanged(mFrameAvailable);
        }
    }

    /**
     * Runs on the GL thread and reads the suspension flag through the thread-local snapshot
     * instead of locking mFields itself.
     */
    private final OpenGlThread.Action mUpdateOpenGlSceneAction = new OpenGlThread.ActionWithTag(mSurfaceRenderer.mOpenGlActionTag) {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore openGlCore) {
            if (Assert.ASSERT(mVideoRenderer != null)) {
                final boolean isRenderingSuspended = mSharedContext.syncThreadLocalFields().mIsRenderingSuspended;
                if (!isRenderingSuspended) {
                    mSurfaceRenderer.renderSurface(thread, openGlCore);
                }
            }
        }
    };

}
