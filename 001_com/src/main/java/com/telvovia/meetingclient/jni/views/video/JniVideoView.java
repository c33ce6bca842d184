/*
 * Draws one meeting video stream from the client's shared OpenGL renderer onto this texture view,
 * and shows a spinning progress graphic when no frame can be drawn. Setters on the UI thread write
 * into a lock-guarded ContextFields held by SharedContext. Any thread that needs those values
 * copies them into its own snapshot with syncThreadLocalFields before reading them. update()
 * gathers the padded bounds, visibility and stream availability, then posts
 * mUpdateOpenGlSceneAction to the bound OpenGL thread. That action renders, works out the frame's
 * aspect ratio and posts requestLayout back to the handler, so that onMeasure sizes the view to
 * that ratio.
 */
package com.telvovia.meetingclient.jni.views.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlProgram;
import com.telvovia.commonlib.opengl.OpenGlTextureLayer;
import com.telvovia.commonlib.opengl.OpenGlThread;
import com.telvovia.commonlib.opengl.OpenGlUtils;
import com.telvovia.commonlib.ui.TextureLayout;
import com.telvovia.commonlib.ui.views.AbsOpenGlTextureView;
import com.telvovia.commonlib.ui.views.AbsViewSavedState;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.MathUtils;
import com.telvovia.commonlib.utils.TouchEventsTranslator;
import com.telvovia.commonlib.utils.ViewUtils;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniVideoController;
import com.telvovia.meetingclient.jni.JniVideoOpenGlRenderer;

import java.lang.ref.WeakReference;

/**
 * Implements ViewUtils.MeasureFunction so that measureViewByAspectRatio can report its result
 * through onMeasureFunctionComplete, or ask for the default measuring through
 * onMeasureFunctionFailed.
 */
public class JniVideoView extends AbsOpenGlTextureView implements ViewUtils.MeasureFunction {

    /**
     * Stored in the shared fields and saved with the instance state; its only effect here is that
     * switching to MODE_CAST forces fit-to-bounds scaling.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CAST = 1;

    /**
     * Threshold on the larger-over-smaller ratio of the frame and bounds aspect ratios; below it
     * the frame is stretched to fill the bounds and no blur is drawn. Example: a 16:9 frame
     * (1.778) in 4:3 bounds (1.333) gives 1.333, which fills; the same frame in 9:16 bounds
     * (0.5625) gives 3.16, which letterboxes.
     */
    private static final float SCALE_MODE_TOLERANCE = 1.4f;

    /**
     * Created on the constructing thread's looper; OpenGL-side code uses it to hop back for
     * requestLayout, redraw scheduling and the onScaleModeToggled hook.
     */
    private final Handler mHandler = new Handler();
    /**
     * Shared by drawStream for the blurred background, the graphics overlay and the main frame, in
     * that order; it is laid out again before each draw.
     */
    private final OpenGlTextureLayer mFrameTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * Used only by drawProgress, which rotates it before drawing, so that transform stays apart
     * from the frame layer.
     */
    private final OpenGlTextureLayer mExtraTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * Holds the main frame's scale mode and animation; it is used on the OpenGL thread, and
     * directly only while no OpenGL thread is bound.
     */
    private final TextureLayout mFrameLayout = new TextureLayout();
    /**
     * Separate layout that always fills the bounds with the blurred texture, so it never disturbs
     * the main layout's scale mode.
     */
    private final TextureLayout mBlurredFrameLayout = new TextureLayout();
    /**
     * Scratch rectangle that the graphics texture's calc methods fill with a sub-texture region;
     * it is reused on every draw.
     */
    private final Rect mSubTextureRect = new Rect();
    private final SharedContext mSharedContext = new SharedContext();
    /**
     * Non-null between bindRenderer and unbindRenderer; every OpenGL action asserts this before
     * touching textures.
     */
    private JniVideoOpenGlRenderer mVideoRenderer = null;
    private TouchEventsTranslator mTouchEventsTranslator = null;
    /**
     * Stays false while the superclass constructor runs, since this class's field initializers
     * have not run yet; setPadding, onSizeChanged and onVisibilityChanged can be called then and
     * must not reach update() with null fields.
     */
    private boolean mIsInitialized = false;
    /**
     * Stream index passed to the controller's availability check and to the renderer's texture
     * getters; it defaults to 1.
     */
    private int mStream = 1;
    /**
     * When true, onTouchEvent takes every event and feeds it to the translator.
     */
    private boolean mTrackTouchGestures = false;

    public JniVideoView(Context context) {
        super(context);
        // Runs after the superclass constructor, so the translator exists before any touch event
        // can arrive.
        init();
    }

    public JniVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JniVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The view is not opaque, so the alpha of the cleared background color shows through to
        // whatever lies beneath it.
        setOpaque(false);
        mTouchEventsTranslator = new TouchEventsTranslator(getContext());
        mIsInitialized = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are registered before binding, so a client created later still binds through
        // onJniMeetingClientCreated; bindRenderer does nothing while no client exists.
        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.addVideoControllerListener(mJniVideoControllerListener);
        mTouchEventsTranslator.setListener(mTouchEventsTranslatorListener);
        bindRenderer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The OpenGL thread is unbound before the listeners are removed; after this line, actions
        // posted by a late callback have no thread to run on.
        unbindRenderer();
        JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.removeVideoControllerListener(mJniVideoControllerListener);
        mTouchEventsTranslator.setListener(null);
        // Queued gestures and pending handler posts (redraws, requestLayout, the toggle hook) are
        // dropped so none runs against a detached view.
        mTouchEventsTranslator.removeQueuedEvents();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Stores only the frame layout state, the mode and the aspect ratio; scale mode, blur,
        // stream and touch tracking are not saved.
        final SavedState savedState = new SavedState(super.onSaveInstanceState());

        // The layout belongs to the OpenGL thread, so its state is read there, and the call waits
        // so the value is set before the method returns.
        postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
            @Override
            public void performAction(OpenGlThread thread, OpenGlCore openGlCore) {
                savedState.mFrameLayoutState = mFrameLayout.storeState();
            }
        }, 0);

        synchronized (mSharedContext.mLock) {
            savedState.mMode = mSharedContext.mFields.mMode;
            savedState.mAspectRatio = mSharedContext.mFields.mAspectRatio;
        }

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other Parcelable goes to the superclass unchanged, and only update() runs
        // afterwards.
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState)state;
            super.onRestoreInstanceState(savedState.getSuperState());

            if (savedState.mFrameLayoutState != null) {
                // With a bound thread the restore runs there to avoid racing the renderer;
                // otherwise no rendering thread can be using the layout, so it is restored in
                // place.
                if (isOpenGlThreadBound()) {
                    postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                        @Override
                        public void performAction(OpenGlThread thread, OpenGlCore openGlCore) {
                            mFrameLayout.restoreState(savedState.mFrameLayoutState);
                        }
                    }, 0);
                } else {
                    mFrameLayout.restoreState(savedState.mFrameLayoutState);
                }
            }

            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mMode = savedState.mMode;
                mSharedContext.mFields.mAspectRatio = savedState.mAspectRatio;
            }
        } else {
            super.onRestoreInstanceState(state);
        }

        // Waits for the scene update, but only posts it when the cached bounds, visibility or
        // availability differ and the view is shown.
        update(false, true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The super implementation is skipped while tracking, so click handling of the base view
        // does not see these events.
        if (mIsInitialized && mTrackTouchGestures) {
            mTouchEventsTranslator.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mIsInitialized) {
            // Forced, so a scene update is posted even when nothing cached changed, for example
            // when the view becomes hidden.
            update(true, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mIsInitialized) {
            // Waits for the redraw so the surface shows the new bounds by the time this call
            // returns.
            update(false, true);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (mIsInitialized) {
            // Padding changes the viewport bounds that update() compares, so the scene is redrawn
            // inside the new padded area.
            update(false, true);
        }
    }

    /**
     *
     * @param mode {@link #MODE_DEFAULT} or {@link #MODE_CAST}
     */
    public void setMode(int mode) {
        // The snapshot is only used to skip an unchanged mode; the write itself goes to the locked
        // fields.
        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        if (fields.mMode != mode) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mMode = mode;
            }

            // Cast mode forces fit-to-bounds without animation before the scene update is queued.
            if (mode == MODE_CAST) {
                setScaleMode(TextureLayout.SCALE_MODE_FIT_TO_BOUNDS, false);
            }

            update();
        }
    }

    /**
     *
     * @return {@link #MODE_DEFAULT} or {@link #MODE_CAST}
     */
    public int getMode() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mMode;
        }
    }

    /**
     *
     * @param scaleMode the scale mode of the frame layout
     * @param animated whether to use animation or not
     */
    public void setScaleMode(int scaleMode, boolean animated) {
        // Compares against the snapshot; an unchanged mode posts nothing, so an animation request
        // with the same mode is ignored.
        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        if (fields.mScaleMode != scaleMode) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mScaleMode = scaleMode;
                mSharedContext.mFields.mScaleModeAnimationRequested = animated;
            }

            // Mode and animation flag are left in the shared fields for mSetScaleModeAction to
            // read on the OpenGL thread; without a thread the layout is set directly, unanimated.
            if (isOpenGlThreadBound()) {
                postOpenGlAction(mSetScaleModeAction);
            } else {
                mFrameLayout.setScaleMode(scaleMode, false, false);
            }
        }
    }

    /**
     *
     * @param animated whether to use animation or not
     */
    public void applyScaleMode(boolean animated) {
        // Unlike setScaleMode, this always writes back the current mode and posts, so the layout
        // gets the mode again even if it has not changed.
        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        synchronized (mSharedContext.mLock) {
            mSharedContext.mFields.mScaleMode = fields.mScaleMode;
            mSharedContext.mFields.mScaleModeAnimationRequested = animated;
        }

        if (isOpenGlThreadBound()) {
            postOpenGlAction(mApplyScaleModeAction);
        } else {
            mFrameLayout.setScaleMode(fields.mScaleMode, true, false);
        }
    }

    /**
     *
     * @return the scale mode of the frame layout
     */
    public int getScaleMode() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mScaleMode;
        }
    }

    /**
     *
     * @param enabled provides blurred picture in background if set to true
     */
    public void setBlurEnabled(boolean enabled) {
        // Only a change triggers update(); the new flag is read by drawStream on the next render.
        final ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (fields.mBlurEnabled != enabled) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mBlurEnabled = enabled;
            }
            update();
        }
    }

    /**
     *
     * @return provides blurred picture in background if true
     */
    public boolean getBlurEnabled() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mBlurEnabled;
        }
    }

    /**
     *
     * @return
     * <p> valid ratio if stream picture is available</p>
     * <p> Float.NaN otherwise </p>
     */
    public float getAspectRatio() {
        // NaN until mUpdateOpenGlSceneAction has seen a set-up frame texture with positive width
        // and height.
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mAspectRatio;
        }
    }

    /**
     *
     * @param stream to render
     */
    public void setStream(int stream) {
        // The scene update is forced because the cached fields do not include the stream; the
        // aspect ratio and layout follow after that render.
        if (mStream != stream) {
            mStream = stream;
            update(true, false);
        }
    }

    /**
     *
     * @return stream that used to render
     */
    public int getStream() {
        return mStream;
    }

    /**
     *
     * @param trackTouchGestures - tracks touch gestures if set to true
     */
    public void setTrackTouchGestures(boolean trackTouchGestures) {
        // Takes effect at the next onTouchEvent; gestures already in the translator are not
        // cleared.
        if (mTrackTouchGestures != trackTouchGestures) {
            mTrackTouchGestures = trackTouchGestures;
        }
    }

    /**
     *
     * @return true if touch gestures are tracked
     */
    public boolean getTrackTouchGestures() {
        return mTrackTouchGestures;
    }

    /**
     * Suspends OpenGl rendering.
     */
    public void suspendRendering() {
        // mUpdateOpenGlSceneAction still runs while suspended; it skips renderSurface but keeps
        // updating the aspect ratio.
        synchronized (mSharedContext.mLock) {
            mSharedContext.mFields.mIsRenderingSuspended = true;
        }
    }

    /**
     * Resumes OpenGl rendering.
     */
    public void resumeRendering() {
        // A redraw is posted only on a real change from suspended to running, so that one frame
        // covers what was skipped.
        boolean isOpenGlSceneUpdateRequired = false;
        synchronized (mSharedContext.mLock) {
            if (mSharedContext.mFields.mIsRenderingSuspended) {
                isOpenGlSceneUpdateRequired = true;
                mSharedContext.mFields.mIsRenderingSuspended = false;
            }
        }

        if (isOpenGlSceneUpdateRequired) {
            postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    }

    /**
     * @return true if OpenGl rendering is suspended.
     */
    public boolean isRenderingSuspended() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mIsRenderingSuspended;
        }
    }

    @Override
    public void onMeasureFunctionComplete(int width, int height) {
        setMeasuredDimension(width, height);
    }

    /**
     * Lint flags direct calls to onMeasure, which this fallback needs.
     */
    @Override
    @SuppressLint("WrongCall")
    public void onMeasureFunctionFailed(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to the default measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        // Before any frame has a known ratio the view is measured as a square, ratio 1.0.
        final float aspectRatio = (Float.isNaN(fields.mAspectRatio)) ? (1.0f) : (fields.mAspectRatio);
        ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec, aspectRatio, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    private void bindRenderer() {
        // A null client leaves mVideoRenderer null; binding happens later through the instance
        // listener.
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.get();
        if (jniMeetingClient != null) {
            mVideoRenderer = jniMeetingClient.getJniVideoController().getOpenGlRenderer();
            // Binding the renderer's thread decides where posted actions and onSurfaceRender run.
            bindOpenGlThread(mVideoRenderer.getOpenGlThread());
            // Forced so the newly bound thread draws at once, even though the cached fields may
            // still match.
            update(true, false);
        }
    }

    private void unbindRenderer() {
        // The thread is unbound before the renderer reference is cleared.
        bindOpenGlThread(null);
        mVideoRenderer = null;
    }

    private void update() {
        update(false, false);
    }

    private void update(boolean forceOpenGlSceneUpdate, boolean waitOpenGlActionCompletion) {

        // A null result leaves isStreamAvailable false, which shows the progress graphic.
        final JniMeetingClient jniMeetingClient = JniMeetingClient.Instance.getForActiveState();

        // Collect the viewport bounds and the visibility flag.
        final int boundsLeft = getPaddingLeft();
        final int boundsTop = getPaddingTop();
        final int boundsRight = getWidth() - getPaddingRight();
        final int boundsBottom = getHeight() - getPaddingBottom();
        final boolean isShown = isShown();
        boolean isStreamAvailable = false;
        boolean isOpenGlSceneUpdateRequired = false;

        if (jniMeetingClient != null) {
            final int clientState = jniMeetingClient.getState();
            final int videoState = jniMeetingClient.getJniVideoController().getState();
            // The stream counts as available only when the client state, the controller state and
            // the controller's per-stream check all pass together.
            if (clientState == 8 &&
                videoState == JniVideoController.STATE_ACTIVE &&
                jniMeetingClient.getJniVideoController().isStreamAvailable(mStream)) {
                isStreamAvailable = true;
            }
        }

        // Compares against the cached values and stores them in one locked section, so the OpenGL
        // thread never sees a half-written set of bounds.
        synchronized (mSharedContext.mLock) {
            if (mSharedContext.mFields.mViewportBoundsLeft != boundsLeft ||
                mSharedContext.mFields.mViewportBoundsTop != boundsTop ||
                mSharedContext.mFields.mViewportBoundsRight != boundsRight ||
                mSharedContext.mFields.mViewportBoundsBottom != boundsBottom ||
                mSharedContext.mFields.mIsShown != isShown ||
                mSharedContext.mFields.mIsStreamAvailable != isStreamAvailable) {
                isOpenGlSceneUpdateRequired = true;
                mSharedContext.mFields.mViewportBoundsLeft = boundsLeft;
                mSharedContext.mFields.mViewportBoundsTop = boundsTop;
                mSharedContext.mFields.mViewportBoundsRight = boundsRight;
                mSharedContext.mFields.mViewportBoundsBottom = boundsBottom;
                mSharedContext.mFields.mIsShown = isShown;
                mSharedContext.mFields.mIsStreamAvailable = isStreamAvailable;
            }
        }

        // A forced update always posts. Otherwise the view posts only when something changed while
        // it is shown, so changes while hidden are stored but not drawn until a forced update.
        if (forceOpenGlSceneUpdate || (isOpenGlSceneUpdateRequired && isShown)) {
            if (waitOpenGlActionCompletion) {
                postOpenGlActionAndWait(mUpdateOpenGlSceneAction);
            } else {
                postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }
    }

    /**
     * Hook run on the handler's thread after a double tap changes the scale mode; empty by
     * default.
     */
    protected void onScaleModeToggled(int newScaleMode) {

    }

    /**
     * Called on the OpenGL thread with that thread's snapshot; subclasses may pick the color from
     * those fields.
     */
    protected int getOpenGlSceneBackgroundColor(ContextFields fields) {
        return Color.BLACK;
    }

    @Override
    public void onSurfaceRender(OpenGlThread glThread, OpenGlCore openGlCore, int surfaceWidth, int surfaceHeight) {

        // Snapshot for this frame; later syncThreadLocalFields calls on the same thread refresh
        // the same object.
        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        // Assert.ASSERT is used as the condition, so the body runs only when it returns true for a
        // bound renderer.
        if (Assert.ASSERT(mVideoRenderer != null)) {

            final OpenGlProgram program = mVideoRenderer.getProgram();

            // With an invalid program or a zero-sized surface nothing is cleared or drawn, but the
            // error check below still runs.
            if (program.isValid() && surfaceWidth > 0 && surfaceHeight > 0) {

                final JniVideoOpenGlRenderer.FrameTexture frameTexture = mVideoRenderer.getFrameTexture(mStream);
                final int backgroundColor = getOpenGlSceneBackgroundColor(fields);

                // Prepare the rendering context.
                GLES20.glUseProgram(program.getProgramId());
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                // Splits the ARGB int into RGBA floats; Color.BLACK (alpha 0xff, color bytes zero)
                // gives 0, 0, 0, 1.
                GLES20.glClearColor(
                    (float) ((backgroundColor >> 16) & 0xff) / 0xff,
                    (float) ((backgroundColor >> 8) & 0xff) / 0xff,
                    (float) ((backgroundColor) & 0xff) / 0xff,
                    (float) ((backgroundColor >> 24) & 0xff) / 0xff);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                // The stream path is taken only when the texture is set up and the error check
                // after glUseProgram returns true; otherwise the progress graphic is drawn.
                if (frameTexture != null &&
                    frameTexture.isSetup() &&
                    Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {

                    // Configure the main frame layout.
                    mFrameLayout.setIsSnapEnabled(false);
                    mFrameLayout.setExtraScaleEnabled(false, false);
                    mFrameLayout.setBounds(fields.mViewportBoundsLeft, fields.mViewportBoundsTop, fields.mViewportBoundsRight, fields.mViewportBoundsBottom);
                    mFrameLayout.setTextureDimensions(frameTexture.getWidth(), frameTexture.getHeight());
                    mFrameLayout.updateAnimation();

                    // drawStream returns false when the frame texture is missing or not set up,
                    // which falls back to the progress graphic.
                    if (fields.mIsStreamAvailable) {
                        if (!drawStream(surfaceWidth, surfaceHeight)) {
                            drawProgress(surfaceWidth, surfaceHeight);
                        }
                    } else {
                        drawProgress(surfaceWidth, surfaceHeight);
                    }

                } else {
                    drawProgress(surfaceWidth, surfaceHeight);
                }
            }

            OpenGlUtils.checkGlError("onSurfaceRender");
        }
    }

    /**
     * Draws the optional blurred background and overlay, then the frame, from the rectangles
     * mFrameLayout has just computed; it returns true once the frame texture is set up, even if
     * zero sizes meant nothing was drawn.
     */
    private boolean drawStream(int surfaceWidth, int surfaceHeight) {

        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        if (Assert.ASSERT(mVideoRenderer != null)) {

            final JniVideoOpenGlRenderer.FrameTexture frameTexture = mVideoRenderer.getFrameTexture(mStream);
            final JniVideoOpenGlRenderer.GraphicsTexture graphicsTexture = mVideoRenderer.getGraphicsTexture();

            if (frameTexture != null && frameTexture.isSetup()) {

                final Rect boundsRect = mFrameLayout.getBoundsRect();
                final Rect destRect = mFrameLayout.getTextureRect();

                if (frameTexture.getWidth() > 0 &&
                    frameTexture.getHeight() > 0 &&
                    destRect.width() > 0 &&
                    destRect.height() > 0) {

                    // Example: a 1280x720 frame (1.778) in 1080x1920 bounds (0.5625) gives 1.778 /
                    // 0.5625 = 3.16, which is above the tolerance, so the frame is not forced to
                    // fill.
                    final float frameAspectRatio = (float)frameTexture.getWidth() / frameTexture.getHeight();
                    final float boundsAspectRatio = (float)boundsRect.width() / boundsRect.height();
                    final float scalesRatio = (frameAspectRatio > boundsAspectRatio)
                        ? (frameAspectRatio / boundsAspectRatio)
                        : (boundsAspectRatio / frameAspectRatio);
                    final boolean forceFillBounds = (scalesRatio < SCALE_MODE_TOLERANCE);

                    // Blur is drawn only in fit mode or mid-animation, with blur enabled, without
                    // forced fill, and when the frame leaves part of the bounds uncovered.
                    if ((mFrameLayout.getScaleMode() == TextureLayout.SCALE_MODE_FIT_TO_BOUNDS || mFrameLayout.isAnimationActive()) &&
                        fields.mBlurEnabled &&
                        !forceFillBounds &&
                        (boundsRect.width() > destRect.width() || boundsRect.height() > destRect.height())) {

                        // Draw the blurred frame behind the main frame.
                        final JniVideoOpenGlRenderer.BlurredFrameTexture blurredFrameTexture = mVideoRenderer.getBlurredFrameTexture(mStream);

                        if (blurredFrameTexture != null && blurredFrameTexture.isSetup()) {

                            // The blurred texture is scaled to fill the whole bounds and drawn
                            // first, so the frame covers it where they overlap.
                            blurredFrameTexture.activate();
                            mBlurredFrameLayout.setIsSnapEnabled(false);
                            mBlurredFrameLayout.setBounds(boundsRect);
                            mBlurredFrameLayout.setTextureDimensions(blurredFrameTexture.getWidth(), blurredFrameTexture.getHeight());
                            mBlurredFrameLayout.setScaleMode(TextureLayout.SCALE_MODE_FILL_BOUNDS, true, false);

                            final Rect blurredDestRect = mBlurredFrameLayout.getTextureRect();
                            mFrameTextureLayer.layout(blurredDestRect.left, blurredDestRect.top, blurredDestRect.right, blurredDestRect.bottom,
                                blurredFrameTexture.getWidth(), blurredFrameTexture.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
                            mFrameTextureLayer.draw();

                            // When the ratios differ, a graphics sub-texture is drawn over the
                            // frame rectangle grown by one eighteenth on each side. Example: a 900
                            // px wide frame rectangle gives 50 px; a frame narrower than the
                            // bounds uses the width and the horizontal rectangle.
                            if (!CommonUtils.floatEquals(frameAspectRatio, boundsAspectRatio, Float.NaN)) {

                                final int rectDiff;

                                graphicsTexture.activate();

                                if (frameAspectRatio < boundsAspectRatio) {
                                    rectDiff = destRect.width() / 18;
                                    graphicsTexture.calcHorizontallyBlurredBackgroundTextureRect(mSubTextureRect);
                                } else {
                                    rectDiff = destRect.height() / 18;
                                    graphicsTexture.calcVerticallyBlurredBackgroundTextureRect(mSubTextureRect);
                                }

                                mFrameTextureLayer.layout(destRect.left - rectDiff, destRect.top - rectDiff, destRect.right + rectDiff, destRect.bottom + rectDiff,
                                    graphicsTexture.getWidth(), graphicsTexture.getHeight(), mSubTextureRect.left, mSubTextureRect.top, mSubTextureRect.right, mSubTextureRect.bottom, OpenGlTextureLayer.GRAVITY_NONE);
                                mFrameTextureLayer.draw();
                            }
                        }
                    }

                    // Draw the frame with the current layout.
                    frameTexture.activate();
                    // Forced fill lays the frame over the full bounds with fill-and-center
                    // gravity, ignoring the layout's own rectangle.
                    if (forceFillBounds) {
                        mFrameTextureLayer.layout(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom,
                            frameTexture.getWidth(), frameTexture.getHeight(), OpenGlTextureLayer.GRAVITY_HFILL | OpenGlTextureLayer.GRAVITY_HCENTER | OpenGlTextureLayer.GRAVITY_VFILL | OpenGlTextureLayer.GRAVITY_VCENTER);
                    } else {
                        mFrameTextureLayer.layout(destRect.left, destRect.top, destRect.right, destRect.bottom,
                            frameTexture.getWidth(), frameTexture.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
                    }
                    mFrameTextureLayer.draw();
                }

                // Update the OpenGl scene once again if the main frame layout is animating.
                if (mFrameLayout.isAnimationActive() && fields.mIsShown) {
                    mHandler.removeCallbacks(mUpdateOpenGlSceneRunnable);
                    mHandler.post(mUpdateOpenGlSceneRunnable);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a square progress graphic centered on the surface, rotated by an angle taken from the
     * current time, so each redraw shows the next step of the spin.
     */
    private void drawProgress(int surfaceWidth, int surfaceHeight) {

        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        if (Assert.ASSERT(mVideoRenderer != null)) {
            final JniVideoOpenGlRenderer.GraphicsTexture graphicsTexture = mVideoRenderer.getGraphicsTexture();

            if (graphicsTexture.isSetup() && graphicsTexture.activate()) {
                final int layerHorizontalSize = surfaceWidth / 10;
                final int layerVerticalSize = surfaceHeight / 10;
                // Side is the mean of a tenth of each dimension, at least 1: a 1080x1920 surface
                // gives (108 + 192) / 2 = 150, placed from (465, 885) to (615, 1035).
                final int layerSize = Math.max((layerHorizontalSize + layerVerticalSize) / 2, 1);

                graphicsTexture.calcProgressTextureRect(mSubTextureRect);

                mExtraTextureLayer.layout(
                    (surfaceWidth / 2) - (layerSize / 2),
                    (surfaceHeight / 2) - (layerSize / 2),
                    (surfaceWidth / 2) + (layerSize / 2),
                    (surfaceHeight / 2) + (layerSize / 2),
                    graphicsTexture.getWidth(),
                    graphicsTexture.getHeight(),
                    mSubTextureRect.left,
                    mSubTextureRect.top,
                    mSubTextureRect.right,
                    mSubTextureRect.bottom,
                    OpenGlTextureLayer.GRAVITY_HCENTER | OpenGlTextureLayer.GRAVITY_VCENTER);

                mExtraTextureLayer.rotate(surfaceWidth, surfaceHeight, -(float) MathUtils.calcRadianAngle(System.nanoTime(), 2.0));
                mExtraTextureLayer.draw();

                // Keeps redrawing for as long as the view is shown, which drives the spin; once
                // hidden the loop stops until another update.
                if (fields.mIsShown) {
                    mHandler.removeCallbacks(mUpdateOpenGlSceneRunnable);
                    mHandler.post(mUpdateOpenGlSceneRunnable);
                }
            }
        }
    }

    //**********************************************************************************************
    // JniClientListener
    //**********************************************************************************************

    private final JniMeetingClient.InstanceListener mJniMeetingClientListener = new JniMeetingClient.InstanceListenerImpl() {
        // Covers a client that appears after attach; bindRenderer reads the instance itself, not
        // the argument.
        @Override
        public void onJniMeetingClientCreated(JniMeetingClient jniMeetingClient) {
            bindRenderer();
        }

        @Override
        public void onJniMeetingClientDestroyed() {
            unbindRenderer();
        }
    };

    //**********************************************************************************************
    // JniVideoController Listener
    //**********************************************************************************************

    private final JniVideoController.Listener mJniVideoControllerListener = new JniVideoController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            // Controller state and stream changes can change availability, which update()
            // re-checks.
            update();
        }

        @Override
        public void onStreamsUpdated(int accessibleStreams, int availableStreams) {
            update();
        }

        @Override
        public void onFrameUpdated(int stream, long sessionId) {
            // Redraws only for the rendered stream and only while the snapshot says the view is
            // shown; the snapshot belongs to whichever thread delivers the callback.
            if (mStream == stream && mSharedContext.syncThreadLocalFields().mIsShown) {
                postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }
    };

    //**********************************************************************************************
    // TouchEventsTranslator Listener
    //**********************************************************************************************

    private final TouchEventsTranslator.Listener mTouchEventsTranslatorListener = new TouchEventsTranslator.ListenerImpl() {
        @Override
        public void onDoubleTap(int x, int y) {
            // The tap position is ignored; the toggle runs on the OpenGL thread and this call
            // waits for it.
            postOpenGlActionAndWait(mToggleScaleModeAction, 0);
        }
    };

    //**********************************************************************************************
    // Render OpenGl screen
    //**********************************************************************************************

    /**
     * Renders and presents the surface.
     */
    private final OpenGlThread.Action mUpdateOpenGlSceneAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
        // Renders the surface, then derives the aspect ratio from the current frame texture and
        // queues a layout pass on the handler when it changes.
        @Override
        public void performAction(OpenGlThread glThread, OpenGlCore openGlCore) {

            if (Assert.ASSERT(mVideoRenderer != null)) {
                // Render.
                if (!mSharedContext.syncThreadLocalFields().mIsRenderingSuspended) {
                    renderSurface(glThread, openGlCore);
                }

                final JniVideoOpenGlRenderer.FrameTexture frameTexture = mVideoRenderer.getFrameTexture(mStream);

                final boolean isTextureValid = (frameTexture != null &&
                    frameTexture.isSetup() &&
                    frameTexture.getWidth() > 0 &&
                    frameTexture.getHeight() > 0);

                // Example: a 1280x720 texture gives 1.778; a missing or zero-sized texture gives
                // NaN, which onMeasure treats as 1.0.
                final float aspectRatio = (isTextureValid) ? ((float) frameTexture.getWidth() / frameTexture.getHeight()) : Float.NaN;
                synchronized (mSharedContext.mLock) {
                    if (mSharedContext.mFields.mAspectRatio != aspectRatio) {
                        mSharedContext.mFields.mAspectRatio = aspectRatio;
                        // requestLayout has to run on the view's thread, so it is posted, and
                        // removing first collapses repeated changes into one pass.
                        mHandler.removeCallbacks(mRequestLayoutRunnable);
                        mHandler.post(mRequestLayoutRunnable);
                    }
                }
            }
        }

        private final Runnable mRequestLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        };
    };

    /**
     * Sets the scale mode and updates the OpenGl scene.
     */
    private final OpenGlThread.Action mSetScaleModeAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
        // Applies the mode stored by setScaleMode with the requested animation flag, then renders
        // inline in the same action instead of posting again.
        @Override
        public void performAction(OpenGlThread glThread, OpenGlCore openGlCore) {
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            mFrameLayout.setScaleMode(fields.mScaleMode, false, fields.mScaleModeAnimationRequested);
            mUpdateOpenGlSceneAction.performAction(glThread, openGlCore);
        }
    };

    /**
     * Applies the scale mode and updates the OpenGl scene.
     */
    private final OpenGlThread.Action mApplyScaleModeAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
        // Same as mSetScaleModeAction, but passes true as the layout's second argument, matching
        // the direct call in applyScaleMode.
        @Override
        public void performAction(OpenGlThread glThread, OpenGlCore openGlCore) {
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            mFrameLayout.setScaleMode(fields.mScaleMode, true, fields.mScaleModeAnimationRequested);
            mUpdateOpenGlSceneAction.performAction(glThread, openGlCore);
        }
    };

    /**
     * Toggles the scale mode and updates the OpenGl scene.
     */
    private final OpenGlThread.Action mToggleScaleModeAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
        // Toggles only when the frame texture is set up and the layout has a non-empty texture
        // rectangle; otherwise a double tap does nothing.
        @Override
        public void performAction(OpenGlThread glThread, OpenGlCore openGlCore) {

            if (Assert.ASSERT(mVideoRenderer != null)) {
                final JniVideoOpenGlRenderer.FrameTexture frameTexture = mVideoRenderer.getFrameTexture(mStream);

                if (frameTexture != null &&
                    frameTexture.isSetup() &&
                    !mFrameLayout.getTextureRect().isEmpty()) {

                    // The layout picks the next mode, which is copied to the shared fields so
                    // getScaleMode and later snapshots agree with it.
                    final int scaleMode = mFrameLayout.toggleScaleMode(true);
                    synchronized (mSharedContext.mLock) {
                        mSharedContext.mFields.mScaleMode = scaleMode;
                    }
                    mUpdateOpenGlSceneAction.performAction(glThread, openGlCore);

                    // The hook runs on the handler's thread with the final mode value, after this
                    // frame has been rendered.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onScaleModeToggled(scaleMode);
                        }
                    });
                }
            }
        }
    };

    /**
     * Will post the {@link #mUpdateOpenGlSceneAction} action.
     */
    private final Runnable mUpdateOpenGlSceneRunnable = new Runnable() {
        @Override
        public void run() {
            postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    };

    /**
     * Shared context fields
     */
    protected static class ContextFields {

        // JNI controller fields
        int mMode = MODE_DEFAULT;
        /**
         * NaN until a valid frame has been measured.
         */
        float mAspectRatio = Float.NaN;
        /**
         * Last visibility recorded by update(); OpenGL-side code checks it before scheduling more
         * redraws.
         */
        boolean mIsShown = false;
        boolean mIsStreamAvailable = false;
        boolean mIsRenderingSuspended = false;

        // OpenGl view fields.
        int mViewportBoundsLeft = 0;
        int mViewportBoundsTop = 0;
        int mViewportBoundsRight = 0;
        int mViewportBoundsBottom = 0;
        /**
         * New views fill the bounds until setScaleMode or a double tap changes that.
         */
        int mScaleMode = TextureLayout.SCALE_MODE_FILL_BOUNDS;
        boolean mScaleModeAnimationRequested = false;
        boolean mBlurEnabled = false;

        /**
         * Copies all twelve fields, so a field added to this class has to be added here too, or
         * snapshots will miss it.
         */
        void assign(ContextFields fields) {
            mMode = fields.mMode;
            mAspectRatio = fields.mAspectRatio;
            mIsShown = fields.mIsShown;
            mIsStreamAvailable = fields.mIsStreamAvailable;
            mIsRenderingSuspended = fields.mIsRenderingSuspended;
            mViewportBoundsLeft = fields.mViewportBoundsLeft;
            mViewportBoundsTop = fields.mViewportBoundsTop;
            mViewportBoundsRight = fields.mViewportBoundsRight;
            mViewportBoundsBottom = fields.mViewportBoundsBottom;
            mScaleMode = fields.mScaleMode;
            mScaleModeAnimationRequested = fields.mScaleModeAnimationRequested;
            mBlurEnabled = fields.mBlurEnabled;
        }
    }

    /**
     * The only place that can hand another thread a copy of the shared fields, taken under mLock.
     */
    private static class SharedContext {

        /**
         * Static, so all instances on one thread share a single snapshot object; another view's
         * sync on the same thread overwrites it, so a snapshot must be read before any call that
         * may sync again.
         */
        final static ThreadLocal<ContextFields> THREAD_LOCAL_FIELDS = new ThreadLocal<ContextFields>() {
            @Override
            protected ContextFields initialValue() {
                return new ContextFields();
            }
        };

        final Object mLock = new Object();
        final ContextFields mFields = new ContextFields();

        /**
         * Returns the calling thread's snapshot after copying the shared fields into it under the
         * lock; writes made later are not seen until the next call.
         */
        ContextFields syncThreadLocalFields() {
            // Get the thread local fields set.
            final ContextFields fields = THREAD_LOCAL_FIELDS.get();

            // Sync synchronized fields.
            synchronized (mLock) {
                fields.assign(mFields);
            }

            return fields;
        }
    }

    /**
     * Lets another view's touch events drive a double-tap toggle on a weakly held video view; the
     * proxy owns its own translator.
     */
    public static class TouchEventsProxy {
        private WeakReference<JniVideoView> mVideoViewRef = null;
        private TouchEventsTranslator mTouchEventsTranslator = null;

        public TouchEventsProxy(Context context) {
            this(context, null);
        }

        public TouchEventsProxy(Context context, JniVideoView videoView) {
            // A null context leaves no translator, so onTouchEvent ignores every event.
            mTouchEventsTranslator = (context != null) ? (new TouchEventsTranslator(context)) : (null);
            mVideoViewRef = (videoView != null) ? (new WeakReference<>(videoView)) : (null);
            if (mTouchEventsTranslator != null) {
                mTouchEventsTranslator.setListener(mTouchEventsTranslatorListener);
            }
        }

        public void bindVideoView(JniVideoView videoView) {
            final JniVideoView boundVideoView = (mVideoViewRef != null) ? mVideoViewRef.get() : null;
            // Switching to a different view clears queued events, so a gesture begun for the old
            // view cannot fire on the new one.
            if (boundVideoView != videoView) {
                mVideoViewRef = (videoView != null) ? (new WeakReference<>(videoView)) : (null);
                if (mTouchEventsTranslator != null) {
                    mTouchEventsTranslator.removeQueuedEvents();
                }
            }
        }

        public void unbindVideoView() {
            // Only drops the reference; queued events stay, and a double tap then finds no view.
            mVideoViewRef = null;
        }

        public void onTouchEvent(MotionEvent motionEvent) {
            if (mTouchEventsTranslator != null && motionEvent != null) {
                mTouchEventsTranslator.onTouchEvent(motionEvent);
            }
        }

        //**********************************************************************************************
        // TouchEventsTranslator Listener
        //**********************************************************************************************

        private final TouchEventsTranslator.Listener mTouchEventsTranslatorListener = new TouchEventsTranslator.ListenerImpl() {
            @Override
            public void onDoubleTap(int x, int y) {
                final JniVideoView videoView = (mVideoViewRef != null) ? (mVideoViewRef.get()) : (null);
                if (videoView != null) {
                    // Forwards the tap to the view's own listener using the view's center; that
                    // listener ignores the coordinates.
                    videoView.mTouchEventsTranslatorListener.onDoubleTap(videoView.getWidth() / 2, videoView.getHeight() / 2);
                }
            }
        };
    }

    /**
     * Holds the frame layout state, the mode and the aspect ratio across instance-state save and
     * restore.
     */
    private static class SavedState extends AbsViewSavedState {
        /**
         * Volatile because onSaveInstanceState writes it on the OpenGL thread and reads it back on
         * the calling thread.
         */
        private volatile Parcelable mFrameLayoutState = null;
        private int mMode = MODE_DEFAULT;
        private float mAspectRatio = Float.NaN;

        //**********************************************************************************************
        // Creator
        //**********************************************************************************************

        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                // The one-argument form uses the creator class's own class loader.
                return createFromParcel(source, getClass().getClassLoader());
            }

            @Override
            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        //**********************************************************************************************
        // Parcelable
        //**********************************************************************************************

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in exactly the order writeToParcel writes: layout state, mode, then aspect ratio.
         */
        protected SavedState(Parcel parcel, ClassLoader loader) {
            super(parcel, loader);
            mFrameLayoutState = parcel.readParcelable(loader);
            mMode = parcel.readInt();
            mAspectRatio = parcel.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(mFrameLayoutState, flags);
            dest.writeInt(mMode);
            dest.writeFloat(mAspectRatio);
        }
    }
}
