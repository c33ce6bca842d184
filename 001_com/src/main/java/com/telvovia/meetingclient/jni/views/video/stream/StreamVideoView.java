/*
 * Renders the shared video stream from StreamVideoController into an OpenGL texture view. It can
 * also show a spinning progress indicator while frames are not yet available. On attach the view
 * registers with the controller and binds to the renderer's OpenGL thread. UI-thread changes are
 * written into lock-guarded ContextFields, and a scene-update action is posted to that thread;
 * these include size, padding, visibility, scale mode, background and suspension. The OpenGL
 * thread takes a thread-local snapshot of those fields, lays out the frame through TextureLayout
 * and draws it. It also writes back the frame aspect ratio, and onMeasure later reads that ratio
 * after a posted requestLayout.
 */
package com.telvovia.meetingclient.jni.views.video.stream;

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
import com.telvovia.commonlib.utils.MathUtils;
import com.telvovia.commonlib.utils.TouchEventsTranslator;
import com.telvovia.commonlib.utils.ViewUtils;
import com.telvovia.meetingclient.jni.JniYUVOpenGlRenderer;

public class StreamVideoView extends AbsOpenGlTextureView implements ViewUtils.MeasureFunction {

    public static final int DEFAULT_SCENE_BACKGROUND_COLOR = Color.BLACK;
    public static final int TRANSPARENT_BACKGROUND_COLOR = Color.TRANSPARENT;

    /**
     * Limit on the ratio of the larger aspect ratio to the smaller, below which the frame is
     * stretched over the whole bounds. A 16:9 frame (1.778) in 4:3 bounds (1.333) gives 1.333,
     * which is below 1.4, so it fills. The same frame in square bounds gives 1.778, so the
     * layout's texture rect is used instead.
     */
    private static final float SCALE_MODE_TOLERANCE = 1.4f;

    /**
     * All state shared between the UI thread and the OpenGL thread. One instance lives under
     * SharedContext's lock, and each thread reads a copy of it. A NaN aspect ratio means no valid
     * frame has been measured yet.
     */
    protected static class ContextFields {
        float mAspectRatio = Float.NaN;
        boolean mIsShown = false;
        boolean mIsStreamAvailable = false;
        boolean mIsRenderingSuspended = false;
        int mViewportBoundsLeft = 0;
        int mViewportBoundsTop = 0;
        int mViewportBoundsRight = 0;
        int mViewportBoundsBottom = 0;
        int mScaleMode = TextureLayout.SCALE_MODE_FILL_BOUNDS;
        boolean mScaleModeAnimationRequested = false;
        int mBackgroundColor = DEFAULT_SCENE_BACKGROUND_COLOR;

        /**
         * Copies every field, so a new field must also be added here or thread-local snapshots
         * will keep its default value.
         */
        void assign(final ContextFields other) {
            this.mAspectRatio = other.mAspectRatio;
            this.mIsShown = other.mIsShown;
            this.mIsStreamAvailable = other.mIsStreamAvailable;
            this.mIsRenderingSuspended = other.mIsRenderingSuspended;
            this.mViewportBoundsLeft = other.mViewportBoundsLeft;
            this.mViewportBoundsTop = other.mViewportBoundsTop;
            this.mViewportBoundsRight = other.mViewportBoundsRight;
            this.mViewportBoundsBottom = other.mViewportBoundsBottom;
            this.mScaleMode = other.mScaleMode;
            this.mScaleModeAnimationRequested = other.mScaleModeAnimationRequested;
            this.mBackgroundColor = other.mBackgroundColor;
        }
    }

    /*
    * Saved state
    * */

    private static class SavedState extends AbsViewSavedState {
        /**
         * Volatile because onSaveInstanceState assigns it on the OpenGL thread and reads it on the
         * caller's thread after waiting.
         */
        private volatile Parcelable mFrameLayoutState = null;
        private float mAspectRatio = Float.NaN;
        private int mBackgroundColor = DEFAULT_SCENE_BACKGROUND_COLOR;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        protected SavedState(final Parcel parcel, final ClassLoader classLoader) {
            super(parcel, classLoader);
            this.mFrameLayoutState = parcel.readParcelable(classLoader);
            this.mAspectRatio = parcel.readFloat();
            this.mBackgroundColor = parcel.readInt();
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(mFrameLayoutState, flags);
            dest.writeFloat(this.mAspectRatio);
            dest.writeInt(this.mBackgroundColor);
        }

        /**
         * The creator without a loader falls back to SavedState's own class loader, so the nested
         * layout Parcelable can still be read.
         */
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            public SavedState createFromParcel(final Parcel source) {
                return createFromParcel(source, SavedState.class.getClassLoader());
            }

            public SavedState createFromParcel(final Parcel source, final ClassLoader loader) {
                return new SavedState(source, loader);
            }

            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

    //
    // Variables
    //

    private final Handler mHandler = new Handler();
    /**
     * The frame layer draws video frames and the extra layer draws the progress indicator; both
     * use the same attribute names because onSurfaceRender binds a single renderer program before
     * either draws.
     */
    private final OpenGlTextureLayer mFrameTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    private final OpenGlTextureLayer mExtraTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * Once the OpenGL thread is bound, only actions on that thread touch this layout; the UI
     * thread uses it directly only while unbound.
     */
    private final TextureLayout mFrameLayout = new TextureLayout();
    private final SharedContext mSharedContext = new SharedContext();

    /**
     * Taken from the controller in bindRenderer and cleared on detach or when the renderer is
     * destroyed; the OpenGL actions assert that it is set.
     */
    private JniYUVOpenGlRenderer mVideoRenderer = null;
    private TouchEventsTranslator mTouchEventsTranslator = null;
    /**
     * Guards overridden callbacks that may arrive before init has run, when mTouchEventsTranslator
     * is still null.
     */
    private boolean mIsInitialized = false;
    private boolean mTrackTouchGestures = false;
    /**
     * Reused on each progress frame to receive the progress sub-rectangle without allocating.
     */
    private final Rect mSubTextureRect = new Rect();

    //
    // Lifecycle
    //

    public StreamVideoView(Context context) {
        super(context);
        init();
    }

    public StreamVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StreamVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Non-opaque, so the transparent clear used when no stream is available lets whatever is
        // behind the view show through.
        setOpaque(false);

        mTouchEventsTranslator = new TouchEventsTranslator(getContext());

        mIsInitialized = true;
    }

    /**
     * The listener is registered before binding, so if the renderer does not exist yet, a later
     * onRendererCreated still binds it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        mTouchEventsTranslator.setListener(mTouchEventsTranslatorListener);

        StreamVideoController.getInstance().addListener(mVideoControllerListener);

        bindRenderer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unbinds before removing the listener. Clearing the handler at the end drops queued
        // redraw, layout and scale-toggle callbacks so they cannot run after detach.
        unbindRenderer();

        StreamVideoController.getInstance().removeListener(mVideoControllerListener);

        mTouchEventsTranslator.setListener(null);
        mTouchEventsTranslator.removeQueuedEvents();

        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        // The layout state belongs to the OpenGL thread, so it is captured there and the caller
        // waits for it.
        postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
            @Override
            public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
                savedState.mFrameLayoutState = mFrameLayout.storeState();
            }
        }, 0);
        synchronized (mSharedContext.mLock) {
            savedState.mAspectRatio = mSharedContext.mFields.mAspectRatio;
            savedState.mBackgroundColor = mSharedContext.mFields.mBackgroundColor;
        }
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState == false) {
            super.onRestoreInstanceState(state);
        } else {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Restores the layout on the OpenGL thread when one is bound, otherwise directly. The
            // final update waits so the restored state is drawn before returning.
            if (savedState.mFrameLayoutState != null) {
                if (isOpenGlThreadBound()) {
                    postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                        @Override
                        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
                            mFrameLayout.restoreState(savedState.mFrameLayoutState);
                        }
                    }, 0);
                } else {
                    mFrameLayout.restoreState(savedState.mFrameLayoutState);
                }
            }
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mAspectRatio = savedState.mAspectRatio;
                mSharedContext.mFields.mBackgroundColor = savedState.mBackgroundColor;
            }
        }
        update(false, true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While gesture tracking is on, every event is consumed and handed to the translator,
        // whose double-tap callback toggles the scale mode.
        if (mIsInitialized && mTrackTouchGestures) {
            mTouchEventsTranslator.onTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mIsInitialized) {
            // Forces a scene update, so visibility changes redraw even if no tracked field
            // differs.
            update(true, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mIsInitialized) {
            update(false, true);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (mIsInitialized) {
            update(false, true);
        }
    }

    public void setSceneBackgroundColor(final int backgroundColor) {
        // Compares against a fresh snapshot and posts a redraw only when the color actually
        // changes.
        final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();
        if (threadLocalFields.mBackgroundColor != backgroundColor) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mBackgroundColor = backgroundColor;
            }
            postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    }

    /**
     * When bound, the change is applied on the OpenGL thread, which honors the animation flag.
     * When unbound it is applied directly, with animation off.
     */
    public void setScaleMode(final int scaleMode, final boolean animated) {
        final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();
        if (threadLocalFields.mScaleMode != scaleMode) {

            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mScaleMode = scaleMode;
                mSharedContext.mFields.mScaleModeAnimationRequested = animated;
            }

            if (isOpenGlThreadBound()) {
                postOpenGlAction(mSetScaleModeAction);
            } else {
                mFrameLayout.setScaleMode(scaleMode, false, false);
            }
        }
    }

    public void setStreamAvailable(final boolean isStreamAvailable) {
        final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();
        // update() later overwrites this flag with the controller's own availability whenever it
        // runs.
        if (threadLocalFields.mIsStreamAvailable != isStreamAvailable) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mIsStreamAvailable = isStreamAvailable;
            }
            if (isOpenGlThreadBound()) {
                postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }
    }

    /**
     * Unlike setScaleMode, runs even when the mode is unchanged, writing the current mode back
     * with the new animation flag and passing true as TextureLayout's second argument.
     */
    public void applyScaleMode(final boolean animated) {
        final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();

        synchronized (mSharedContext.mLock) {
            mSharedContext.mFields.mScaleMode = threadLocalFields.mScaleMode;
            mSharedContext.mFields.mScaleModeAnimationRequested = animated;
        }

        if (isOpenGlThreadBound()) {
            postOpenGlAction(mApplyScaleModeAction);
        } else {
            mFrameLayout.setScaleMode(threadLocalFields.mScaleMode, true, false);
        }
    }

    public int getScaleMode() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mScaleMode;
        }
    }

    public float getAspectRatio() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mAspectRatio;
        }
    }

    public void setTrackTouchGestures(final boolean trackTouchGestures) {
        if (mTrackTouchGestures != trackTouchGestures) {
            mTrackTouchGestures = trackTouchGestures;
        }
    }

    public boolean getTrackTouchGestures() {
        return mTrackTouchGestures;
    }

    /**
     * Only sets the flag. The update action keeps running and recomputing the aspect ratio, but
     * skips renderSurface.
     */
    public void suspendRendering() {
        synchronized (mSharedContext.mLock) {
            mSharedContext.mFields.mIsRenderingSuspended = true;
        }
    }

    public void resumeRendering() {
        // A redraw is posted only if rendering was actually suspended, so repeated calls cost
        // nothing.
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

    public boolean isRenderingSuspended() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mIsRenderingSuspended;
        }
    }

    //
    // ViewUtils.MeasureFunction
    //

    @Override
    public void onMeasureFunctionComplete(final int measuredWidth, final int measuredHeight) {
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @SuppressWarnings("WrongCall")
    @SuppressLint("WrongCall")
    @Override
    public void onMeasureFunctionFailed(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();
        // A NaN ratio, meaning no frame yet, measures as square (1.0). The helper receives this
        // view as its MeasureFunction, whose callbacks set the size or fall back to default
        // measurement.
        ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec, Float.isNaN(threadLocalFields.mAspectRatio) ? 1.0f : threadLocalFields.mAspectRatio, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    //
    // Implementation
    //

    private void bindRenderer() {
        // No-op when the controller has no renderer; onRendererCreated calls this again once one
        // exists. Binding forces a scene update.
        final JniYUVOpenGlRenderer renderer = StreamVideoController.getInstance().getRenderer();
        if (renderer != null) {
            mVideoRenderer = renderer;
            final OpenGlThread openGlThread = mVideoRenderer.getOpenGlThread();
            bindOpenGlThread(openGlThread);
            update(true, false);
        }
    }

    private void unbindRenderer() {
        bindOpenGlThread(null);
        mVideoRenderer = null;
    }

    private void update() {
        update(false, false);
    }

    /**
     * The viewport is the view minus padding; a 400x300 view with 10 padding on every side gives
     * (10, 10, 390, 290). Changes are stored under the lock. A redraw is posted when forced, or
     * when something changed and the view is shown, so hidden views record changes without
     * drawing. Becoming shown counts as a change.
     */
    private void update(final boolean forceOpenGlSceneUpdate, final boolean waitOpenGlActionCompletion) {
        final int viewportLeft = getPaddingLeft();
        final int viewportTop = getPaddingTop();
        final int viewportRight = getWidth() - getPaddingRight();
        final int viewportBottom = getHeight() - getPaddingBottom();
        final boolean isShown = isShown();
        final boolean isStreamAvailable = StreamVideoController.getInstance().isStreamAvailable();

        boolean isOpenGlSceneUpdateRequired = false;

        synchronized (mSharedContext.mLock) {
            if (mSharedContext.mFields.mViewportBoundsLeft != viewportLeft
                    || mSharedContext.mFields.mViewportBoundsTop != viewportTop
                    || mSharedContext.mFields.mViewportBoundsRight != viewportRight
                    || mSharedContext.mFields.mViewportBoundsBottom != viewportBottom
                    || mSharedContext.mFields.mIsShown != isShown
                    || mSharedContext.mFields.mIsStreamAvailable != isStreamAvailable) {
                isOpenGlSceneUpdateRequired = true;
                mSharedContext.mFields.mViewportBoundsLeft = viewportLeft;
                mSharedContext.mFields.mViewportBoundsTop = viewportTop;
                mSharedContext.mFields.mViewportBoundsRight = viewportRight;
                mSharedContext.mFields.mViewportBoundsBottom = viewportBottom;
                mSharedContext.mFields.mIsShown = isShown;
                mSharedContext.mFields.mIsStreamAvailable = isStreamAvailable;
            }
        }

        if (forceOpenGlSceneUpdate || (isOpenGlSceneUpdateRequired && isShown)) {
            if (waitOpenGlActionCompletion) {
                postOpenGlActionAndWait(mUpdateOpenGlSceneAction);
            } else {
                postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }
    }

    /**
     * Subclass hook, called on the UI thread through mHandler after a double-tap toggle.
     */
    protected void onScaleModeToggled(final int newScaleMode) {

    }

    /**
     * Subclass hook for the clear color, consulted only while the stream is available.
     */
    protected int getOpenGlSceneBackgroundColor(final ContextFields threadLocalFields) {
        return threadLocalFields.mBackgroundColor;
    }

    @Override
    public void onSurfaceRender(final OpenGlThread openGlThread, final OpenGlCore openGlCore, final int surfaceWidth, final int surfaceHeight) {
        // Runs on the OpenGL thread. When no stream is available the surface is cleared
        // transparent; when frames are not ready yet, the progress indicator is drawn instead.
        final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();

        if (Assert.ASSERT(mVideoRenderer != null)) {

            final OpenGlProgram program = mVideoRenderer.getProgram();
            if (program.isValid() && surfaceWidth > 0 && surfaceHeight > 0) {

                final int backgroundColor = threadLocalFields.mIsStreamAvailable ? getOpenGlSceneBackgroundColor(threadLocalFields) : TRANSPARENT_BACKGROUND_COLOR;
                GLES20.glUseProgram(program.getProgramId());
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                // Unpacks the ARGB int into GL's RGBA order. Black 0xFF000000 gives (0, 0, 0, 1);
                // transparent 0 gives all zeros.
                GLES20.glClearColor((float) ((backgroundColor >> 16) & 0xFF) / 255, (float) ((backgroundColor >> 8) & 0xFF) / 255, (float) ((backgroundColor) & 0xFF) / 255, (float) ((backgroundColor >> 24) & 0xFF) / 255);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                if (threadLocalFields.mIsStreamAvailable) {
                    if (mVideoRenderer.areTexturesSetup() && Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                        // The layout is refreshed every frame with snapping and extra scale off
                        // and current bounds and frame size, then its animation is stepped before
                        // drawing.
                        mFrameLayout.setIsSnapEnabled(false);
                        mFrameLayout.setExtraScaleEnabled(false, false);
                        mFrameLayout.setBounds(threadLocalFields.mViewportBoundsLeft, threadLocalFields.mViewportBoundsTop, threadLocalFields.mViewportBoundsRight, threadLocalFields.mViewportBoundsBottom);
                        mFrameLayout.setTextureDimensions(mVideoRenderer.getFrameWidth(), mVideoRenderer.getFrameHeight());
                        mFrameLayout.updateAnimation();
                        drawStream();
                    } else {
                        drawProgress(surfaceWidth, surfaceHeight);
                    }
                }
            }

            OpenGlUtils.checkGlError("onSurfaceRender");
        }
    }

    private void drawStream() {
        // Re-syncs the snapshot because the thread-local instance is shared and may have been
        // refreshed since onSurfaceRender took it.
        final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();
        final Rect boundsRect = mFrameLayout.getBoundsRect();
        final Rect destRect = mFrameLayout.getTextureRect();
        // Skips drawing for empty frames or an empty texture rect, which would also make the
        // ratios divide by zero.
        if (mVideoRenderer.getFrameWidth() > 0 && mVideoRenderer.getFrameHeight() > 0 && destRect.width() > 0 && destRect.height() > 0) {

            final float frameAspectRatio = (float) mVideoRenderer.getFrameWidth() / (float) mVideoRenderer.getFrameHeight();
            final float boundsAspectRatio = (float) boundsRect.width() / (float) boundsRect.height();
            final float scalesRatio = frameAspectRatio > boundsAspectRatio ? frameAspectRatio / boundsAspectRatio : boundsAspectRatio / frameAspectRatio;
            // Nearly matching aspect ratios fill the whole bounds
            final boolean forceFillBounds = scalesRatio < SCALE_MODE_TOLERANCE;

            mVideoRenderer.drawTextures();

            if (forceFillBounds) {
                mFrameTextureLayer.layout(boundsRect.left, boundsRect.top, boundsRect.right, boundsRect.bottom, mVideoRenderer.getFrameWidth(), mVideoRenderer.getFrameHeight(), OpenGlTextureLayer.GRAVITY_HFILL | OpenGlTextureLayer.GRAVITY_HCENTER | OpenGlTextureLayer.GRAVITY_VFILL | OpenGlTextureLayer.GRAVITY_VCENTER);
            } else {
                mFrameTextureLayer.layout(destRect.left, destRect.top, destRect.right, destRect.bottom, mVideoRenderer.getFrameWidth(), mVideoRenderer.getFrameHeight(), OpenGlTextureLayer.GRAVITY_NONE);
            }

            mFrameTextureLayer.draw();
        }
        // While a layout animation runs and the view is shown, another redraw is scheduled through
        // the UI handler; removing the callback first keeps at most one queued.
        if (mFrameLayout.isAnimationActive() && threadLocalFields.mIsShown) {
            mHandler.removeCallbacks(mUpdateOpenGlSceneRunnable);
            mHandler.post(mUpdateOpenGlSceneRunnable);
        }
    }

    private void drawProgress(final int surfaceWidth, final int surfaceHeight) {
        final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();

        final JniYUVOpenGlRenderer.GraphicsTexture graphicsTexture = mVideoRenderer.getGraphicsTexture();
        if (graphicsTexture.isSetup() && graphicsTexture.activate()) {
            // The indicator is a square sized to the average of a tenth of each side, at least 1
            // pixel. For 1080x720 that is (108 + 72) / 2 = 90, centered at (540, 360), covering
            // 495..585 by 315..405.
            final int progressWidth = surfaceWidth / 10;
            final int progressHeight = surfaceHeight / 10;
            final int progressSize = Math.max((progressWidth + progressHeight) / 2, 1);
            graphicsTexture.calcProgressTextureRect(mSubTextureRect);
            mExtraTextureLayer.layout(surfaceWidth / 2 - progressSize / 2, surfaceHeight / 2 - progressSize / 2, surfaceWidth / 2 + progressSize / 2, surfaceHeight / 2 + progressSize / 2, graphicsTexture.getWidth(), graphicsTexture.getHeight(), mSubTextureRect.left, mSubTextureRect.top, mSubTextureRect.right, mSubTextureRect.bottom, OpenGlTextureLayer.GRAVITY_HCENTER | OpenGlTextureLayer.GRAVITY_VCENTER);
            // The angle comes from the current time, so each redraw turns the indicator further.
            mExtraTextureLayer.rotate(surfaceWidth, surfaceHeight, -(float) MathUtils.calcRadianAngle(System.nanoTime(), 2.0));
            mExtraTextureLayer.draw();

            // Keeps re-posting redraws while shown, so the indicator animates continuously until
            // textures are set up.
            if (threadLocalFields.mIsShown) {
                mHandler.removeCallbacks(mUpdateOpenGlSceneRunnable);
                mHandler.post(mUpdateOpenGlSceneRunnable);
            }
        }
    }

    /*
    * StreamVideoController.Listener
    * */

    private final StreamVideoController.Listener mVideoControllerListener = new StreamVideoController.Listener() {
        @Override
        public void onRendererCreated() {
            bindRenderer();
        }

        @Override
        public void onRendererDestroyed() {
            unbindRenderer();
        }

        @Override
        public void onFrameUpdated() {
            final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();
            if (threadLocalFields.mIsShown) {
                postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }

        @Override
        public void onStreamAvailable(final boolean isAvailable) {
            update();
        }
    };

    /*
    * TouchEventsTranslator.Listener
    * */

    private final TouchEventsTranslator.Listener mTouchEventsTranslatorListener = new TouchEventsTranslator.ListenerImpl() {
        @Override
        public void onDoubleTap(final int x, final int y) {
            // Waits for the toggle to finish on the OpenGL thread before returning to touch
            // handling.
            postOpenGlActionAndWait(mToggleScaleModeAction, 0);
        }
    };

    /*
    * Actions
    * */

    private final OpenGlThread.Action mUpdateOpenGlSceneAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {

        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            // Draws unless suspended, then derives the frame aspect ratio, which is NaN without
            // valid textures. A changed ratio posts requestLayout so onMeasure picks it up;
            // removing the callback first coalesces repeated requests.
            if (Assert.ASSERT(StreamVideoView.this.mVideoRenderer != null)) {

                if (!mSharedContext.syncThreadLocalFields().mIsRenderingSuspended) {
                    StreamVideoView.this.renderSurface(openGlThread, openGlCore);
                }

                final boolean isTextureValid = StreamVideoView.this.mVideoRenderer.areTexturesSetup() && StreamVideoView.this.mVideoRenderer.getFrameWidth() > 0 && StreamVideoView.this.mVideoRenderer.getFrameHeight() > 0;
                final float aspectRatio = isTextureValid ? (float) StreamVideoView.this.mVideoRenderer.getFrameWidth() / (float) StreamVideoView.this.mVideoRenderer.getFrameHeight() : Float.NaN;

                synchronized (mSharedContext.mLock) {
                    if (mSharedContext.mFields.mAspectRatio != aspectRatio) {
                        mSharedContext.mFields.mAspectRatio = aspectRatio;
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
     * Both scale-mode actions run the update action inline, because they already execute on the
     * OpenGL thread.
     */
    private final OpenGlThread.Action mSetScaleModeAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();
            mFrameLayout.setScaleMode(threadLocalFields.mScaleMode, false, threadLocalFields.mScaleModeAnimationRequested);
            mUpdateOpenGlSceneAction.performAction(openGlThread, openGlCore);
        }
    };

    private final OpenGlThread.Action mApplyScaleModeAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            final ContextFields threadLocalFields = mSharedContext.syncThreadLocalFields();
            mFrameLayout.setScaleMode(threadLocalFields.mScaleMode, true, threadLocalFields.mScaleModeAnimationRequested);
            mUpdateOpenGlSceneAction.performAction(openGlThread, openGlCore);
        }
    };

    private final OpenGlThread.Action mToggleScaleModeAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
        @Override
        public void performAction(final OpenGlThread openGlThread, final OpenGlCore openGlCore) {
            // Toggles only when frame textures exist and the layout has a non-empty texture rect.
            // The new mode is written back so getScaleMode reflects it, and subclasses are
            // notified on the UI thread.
            if (Assert.ASSERT(StreamVideoView.this.mVideoRenderer != null) && StreamVideoView.this.mVideoRenderer.areTexturesSetup() && !StreamVideoView.this.mFrameLayout.getTextureRect().isEmpty()) {

                final int newScaleMode = mFrameLayout.toggleScaleMode(true);
                synchronized (mSharedContext.mLock) {
                    mSharedContext.mFields.mScaleMode = newScaleMode;
                }
                mUpdateOpenGlSceneAction.performAction(openGlThread, openGlCore);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onScaleModeToggled(newScaleMode);
                    }
                });
            }
        }
    };

    /*
    * Runnables
    * */

    private final Runnable mUpdateOpenGlSceneRunnable = new Runnable() {
        @Override
        public void run() {
            postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    };

    /*
    * SharedContext
    * */

    private static class SharedContext {

        static final ThreadLocal<ContextFields> THREAD_LOCAL_FIELDS = new ThreadLocal<ContextFields>() {
            @Override
            protected ContextFields initialValue() {
                return new ContextFields();
            }
        };

        final Object mLock = new Object();
        final ContextFields mFields = new ContextFields();

        /**
         * Copies the master fields under the lock into this thread's instance and returns it.
         * Callers then read it without locking, and writes to it are not propagated back.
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
