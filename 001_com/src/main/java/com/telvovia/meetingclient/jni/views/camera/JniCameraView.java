/*
 * Renders live camera frames from the JNI camera extension's OpenGL renderer into a texture view,
 * and draws a spinning progress graphic whenever no frame can be shown. UI-thread setters and
 * lifecycle callbacks write settings and viewport geometry into a lock-guarded SharedContext.
 * GL-thread code reads a per-thread copy of that state obtained from syncThreadLocalFields.
 * Attaching registers listeners and binds the renderer's OpenGL thread, and detaching undoes both.
 * Geometry changes, visibility, camera state changes and new frames all lead to
 * mUpdateOpenGlSceneAction, which renders and then feeds the frame's aspect ratio back into
 * measurement through a requestLayout posted to the UI handler.
 */
package com.telvovia.meetingclient.jni.views.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.telvovia.commonlib.camera.CameraConfiguration;
import com.telvovia.commonlib.camera.CameraManager;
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
import com.telvovia.commonlib.utils.ViewUtils;
import com.telvovia.meetingclient.jni.JniCameraExtension;
import com.telvovia.meetingclient.jni.JniCameraOpenGlRenderer;
import com.telvovia.meetingclient.jni.JniYUVOpenGlRenderer;

/**
 * Sizes itself from an aspect ratio through ViewUtils.measureViewByAspectRatio, which reports the
 * result back through onMeasureFunctionComplete or onMeasureFunctionFailed.
 */
public class JniCameraView extends AbsOpenGlTextureView implements ViewUtils.MeasureFunction {

    /**
     * DEFAULT leaves placement entirely to the TextureLayout's scale mode; AUTO, in drawStream,
     * may instead stretch the frame to fill the viewport bounds when frame and bounds shapes are
     * close enough.
     */
    public static final int SCALE_MODE_ADJUSTMENT_DEFAULT = 0;
    public static final int SCALE_MODE_ADJUSTMENT_AUTO = 1;

    /**
     * Example with AUTO: a 16:9 frame (1.78) in 4:3 bounds (1.33) gives a ratio of 1.33, which is
     * under 1.4, so the frame is stretched to fill.
     */
    private static final float DEFAULT_SCALE_MODE_TOLERANCE = 1.4f;

    /**
     * Created with no looper argument, so it posts to the thread that constructs the view;
     * GL-thread code uses it to get requestLayout and repeat scene updates onto that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Quad for the camera frame; only used from drawStream on the GL thread.
     */
    private final OpenGlTextureLayer mFrameTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * Quad for the progress graphic; only used from drawProgress on the GL thread.
     */
    private final OpenGlTextureLayer mExtraTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * Places the frame inside the viewport according to scale mode and animation; touched on the
     * GL thread while one is bound, otherwise directly by setScaleMode and onRestoreInstanceState.
     */
    private final TextureLayout mFrameLayout = new TextureLayout();
    /**
     * Scratch rectangle filled on every progress draw, so no Rect is allocated per frame.
     */
    private final Rect mSubTextureRect = new Rect();

    private final SharedContext mSharedContext = new SharedContext();

    /**
     * Non-null only between bindRenderer and unbindRenderer; every GL-side entry point asserts on
     * it before use.
     */
    private JniCameraOpenGlRenderer mOpenGlRenderer = null;
    /**
     * Stays false while the superclass constructor runs, because field initializers and init() run
     * after super(); this keeps overrides that the superclass may call early from reaching
     * update().
     */
    private boolean mIsInitialized = false;

    public JniCameraView(Context context) {
        super(context);
        init();
    }

    public JniCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JniCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Non-opaque, so the alpha of the clear color in onSurfaceRender blends with whatever lies
     * behind the view.
     */
    private void init() {
        setOpaque(false);
        mIsInitialized = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final JniCameraExtension cameraExtension = JniCameraExtension.getInstance();
        cameraExtension.addListener(mCameraExtensionListener);
        final CameraManager cameraManager = CameraManager.getInstance();
        cameraManager.addStateListener(mCameraManagerStateListener);
        bindRenderer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbindRenderer();
        final JniCameraExtension cameraExtension = JniCameraExtension.getInstance();
        cameraExtension.removeListener(mCameraExtensionListener);
        final CameraManager cameraManager = CameraManager.getInstance();
        cameraManager.removeStateListener(mCameraManagerStateListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        final SavedState savedState = new SavedState(super.onSaveInstanceState());

        postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
            @Override
            public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
                savedState.mFrameLayoutState = mFrameLayout.storeState();
            }
        }, 0);

        synchronized (mSharedContext.mLock) {
            savedState.mAspectRatio = mSharedContext.mFields.mAspectRatio;
            savedState.mScaleMode = mSharedContext.mFields.mScaleMode;
            savedState.mScaleModeAdjustment = mSharedContext.mFields.mScaleModeAdjustment;
            savedState.mScaleModeTolerance = mSharedContext.mFields.mScaleModeTolerance;
        }

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        if (state instanceof SavedState) {

            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());

            if (savedState.mFrameLayoutState != null) {
                if (isOpenGlThreadBound()) {
                    postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                        @Override
                        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {
                            mFrameLayout.restoreState(savedState.mFrameLayoutState);
                        }
                    }, 0);
                } else {
                    mFrameLayout.restoreState(savedState.mFrameLayoutState);
                }
            }

            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mAspectRatio = savedState.mAspectRatio;
                mSharedContext.mFields.mScaleMode = savedState.mScaleMode;
                mSharedContext.mFields.mScaleModeAdjustment = savedState.mScaleModeAdjustment;
                mSharedContext.mFields.mScaleModeTolerance = savedState.mScaleModeTolerance;
            }

        } else {
            super.onRestoreInstanceState(state);
        }

        update(false, true);
    }

    /**
     * Forces a scene update even when no tracked value changed, so the view repaints when it is
     * shown again.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mIsInitialized) {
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
    public void onMeasureFunctionComplete(int measuredWidth, int measuredHeight) {
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onMeasureFunctionFailed(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final ContextFields fields = mSharedContext.syncThreadLocalFields();
        float aspectRatio = fields.mAspectRatio;

        // The active camera's oriented capture size takes precedence over the stored aspect ratio
        final CameraManager cameraManager = CameraManager.getInstance();
        final CameraConfiguration cameraConfiguration = cameraManager.getActiveCameraConfiguration();
        if (cameraConfiguration != null) {

            final int width;
            final int height;

            if(cameraConfiguration.mRotation % 180 == 0) {
                width = cameraConfiguration.mCapability.mWidth;
                height = cameraConfiguration.mCapability.mHeight;
            } else {
                width = cameraConfiguration.mCapability.mHeight;
                height = cameraConfiguration.mCapability.mWidth;
            }

            if(width > 0 && height > 0) {
                aspectRatio = width / (float) height;
            }
        }

        // No upper limit is imposed; only the measure specs constrain the size.
        final int maxWidth = Integer.MAX_VALUE;
        final int maxHeight = Integer.MAX_VALUE;

        ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec, aspectRatio, maxWidth, maxHeight);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (mIsInitialized) {
            update(false, true);
        }
    }

    /**
     * Only requests a new layout and does not repaint. Each scene update overwrites the stored
     * ratio with the current frame's ratio, so a value set here lasts only until the next update
     * action.
     */
    public void setAspectRatio(float aspectRatio) {

        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        if (!CommonUtils.floatEquals(fields.mAspectRatio, aspectRatio, Float.NaN)) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mAspectRatio = aspectRatio;
            }
            requestLayout();
        }
    }

    public float getAspectRatio() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mAspectRatio;
        }
    }

    /**
     * Stores the mode and the animation flag together under the lock. When bound,
     * mSetScaleModeAction applies them on the GL thread and renders. Otherwise the layout switches
     * immediately, without animation, and nothing is drawn.
     */
    public void setScaleMode(int scaleMode, boolean animated) {
        final ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (fields.mScaleMode != scaleMode) {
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

    public int getScaleMode() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mScaleMode;
        }
    }

    /**
     * Read only by drawStream, so the change forces a repaint without waiting for it.
     */
    public void setScaleModeAdjustment(int adjustment) {
        final ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (fields.mScaleModeAdjustment != adjustment) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mScaleModeAdjustment = adjustment;
            }
            update(true, false);
        }
    }

    public int getScaleModeAdjustment() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mScaleModeAdjustment;
        }
    }

    /**
     * Compared against the frame/bounds ratio only when the adjustment is AUTO; an infinite
     * tolerance always fills.
     */
    public void setScaleModeTolerance(float tolerance) {

        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        if (!CommonUtils.floatEquals(fields.mScaleModeTolerance, tolerance, Float.NaN)) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mScaleModeTolerance = tolerance;
            }
            update(true, false);
        }
    }

    public float getScaleModeTolerance() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mScaleModeTolerance;
        }
    }

    /**
     * Only renderSurface is skipped in the update action; aspect-ratio tracking and requestLayout
     * continue while suspended.
     */
    public void suspendRendering() {
        synchronized (mSharedContext.mLock) {
            mSharedContext.mFields.mIsRenderingSuspended = true;
        }
    }

    /**
     * The check and the clear happen under one lock, so a scene update is posted only if rendering
     * was actually suspended; concurrent resumes post at most once.
     */
    public void resumeRendering() {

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

    /**
     * Uses the extension singleton's renderer and adopts its OpenGL thread as this view's GL
     * thread; the forced update draws the initial scene.
     */
    private void bindRenderer() {
        final JniCameraExtension cameraExtension = JniCameraExtension.getInstance();
        mOpenGlRenderer = cameraExtension.getOpenGlRenderer();
        bindOpenGlThread(mOpenGlRenderer.getOpenGlThread());
        update(true, false);
    }

    private void unbindRenderer() {
        bindOpenGlThread(null);
        mOpenGlRenderer = null;
    }

    /**
     * Posts without waiting, and only when a tracked value changed while the view is shown.
     */
    private void update() {
        update(false, false);
    }

    /**
     * The viewport is the content rectangle inside the padding; for example, a 400x300 view with
     * 10 px padding gives (10, 10, 390, 290). Changes found while hidden are recorded but not
     * drawn. A later forced call draws them, or a change that occurs while the view is shown.
     */
    private void update(boolean forceOpenGlSceneUpdate, boolean waitOpenGlActionCompletion) {

        final int boundsLeft = getPaddingLeft();
        final int boundsTop = getPaddingTop();
        final int boundsRight = getWidth() - getPaddingRight();
        final int boundsBottom = getHeight() - getPaddingBottom();

        final boolean isShown = isShown();
        final boolean isCameraActive = CameraManager.Utils.isActive();

        boolean isOpenGlSceneUpdateRequired = false;

        synchronized (mSharedContext.mLock) {
            if (mSharedContext.mFields.mViewportBoundsLeft != boundsLeft
                    || mSharedContext.mFields.mViewportBoundsTop != boundsTop
                    || mSharedContext.mFields.mViewportBoundsRight != boundsRight
                    || mSharedContext.mFields.mViewportBoundsBottom != boundsBottom
                    || mSharedContext.mFields.mIsShown != isShown
                    || mSharedContext.mFields.mIsCameraActive != isCameraActive) {

                isOpenGlSceneUpdateRequired = true;

                mSharedContext.mFields.mViewportBoundsLeft = boundsLeft;
                mSharedContext.mFields.mViewportBoundsTop = boundsTop;
                mSharedContext.mFields.mViewportBoundsRight = boundsRight;
                mSharedContext.mFields.mViewportBoundsBottom = boundsBottom;
                mSharedContext.mFields.mIsShown = isShown;
                mSharedContext.mFields.mIsCameraActive = isCameraActive;
            }
        }

        // Waiting blocks the caller until the GL thread has run the action, as onSizeChanged and
        // onRestoreInstanceState ask for.
        if (forceOpenGlSceneUpdate || (isOpenGlSceneUpdateRequired && isShown)) {
            if (waitOpenGlActionCompletion) {
                postOpenGlActionAndWait(mUpdateOpenGlSceneAction);
            } else {
                postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }
    }

    /**
     * Hook for subclasses, given the current thread's snapshot; the ARGB result is unpacked into
     * the clear color below.
     */
    protected int getOpenGlSceneBackgroundColor(ContextFields fields) {
        return Color.BLACK;
    }

    @Override
    public void onSurfaceRender(OpenGlThread openGlThread, OpenGlCore openGlCore, int width, int height) {

        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        if (!Assert.ASSERT(mOpenGlRenderer != null)) {
            return;
        }

        final OpenGlProgram program = mOpenGlRenderer.getProgram();
        if (program.isValid() && width > 0 && height > 0) {

            final JniYUVOpenGlRenderer.FrameTexture frameY = mOpenGlRenderer.getFrameYTexture();
            final int backgroundColor = getOpenGlSceneBackgroundColor(fields);

            GLES20.glUseProgram(program.getProgramId());

            GLES20.glViewport(0, 0, width, height);

            // Unpacks ARGB channels to 0..1; Color.BLACK (0xFF000000) gives red, green and blue of
            // 0 and alpha of 1.
            final float red = ((backgroundColor >> 16 & 0x000000FF) / 255f);
            final float green = ((backgroundColor >> 8 & 0x000000FF) / 255f);
            final float blue = ((backgroundColor >> 0 & 0x000000FF) / 255f);
            final float alpha = ((backgroundColor >> 24 & 0x000000FF) / 255f);

            GLES20.glClearColor(red, green, blue, alpha);

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // Requires the Y plane to be ready and no GL error after glUseProgram; otherwise the
            // progress graphic is drawn instead.
            if (frameY != null && frameY.isSetup() && Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {

                // The layout is reconfigured from the snapshot on every frame, so geometry and
                // frame size changes take effect without extra bookkeeping; updateAnimation
                // advances any running scale-mode animation.
                mFrameLayout.setIsSnapEnabled(false);
                mFrameLayout.setExtraScaleEnabled(false, false);
                mFrameLayout.setBounds(fields.mViewportBoundsLeft, fields.mViewportBoundsTop, fields.mViewportBoundsRight, fields.mViewportBoundsBottom);
                mFrameLayout.setTextureDimensions(frameY.getWidth(), frameY.getHeight());
                mFrameLayout.updateAnimation();

                // A false return from drawStream means the frame planes are not ready, and the
                // progress graphic is shown instead.
                if (fields.mIsCameraActive) {
                    if (!drawStream(width, height)) {
                        drawProgress(width, height);
                    }
                } else {
                    drawProgress(width, height);
                }
            } else {
                drawProgress(width, height);
            }
        }

        OpenGlUtils.checkGlError("onSurfaceRender");
    }

    /**
     * Returns false when the Y plane or the chroma data is not ready; chroma counts as ready with
     * either separate U and V planes or one interleaved UV plane. Returns true even when zero
     * sizes leave nothing drawn.
     */
    private boolean drawStream(int width, int height) {

        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        if (!Assert.ASSERT(mOpenGlRenderer != null)) {
            return false;
        }

        final JniYUVOpenGlRenderer.FrameTexture frameY = mOpenGlRenderer.getFrameYTexture();
        JniYUVOpenGlRenderer.FrameTexture frameU = mOpenGlRenderer.getFrameUTexture();
        JniYUVOpenGlRenderer.FrameTexture frameV = mOpenGlRenderer.getFrameVTexture();
        JniYUVOpenGlRenderer.FrameTexture frameUV = mOpenGlRenderer.getFrameUVTexture();

        boolean frameYReady = frameY != null && frameY.isSetup();
        boolean frameUvReady = ((frameU != null && frameV != null) && (frameU.isSetup() && frameV.isSetup())) || (frameUV != null && frameUV.isSetup());

        if (!frameYReady || !frameUvReady) {
            return false;
        }

        final Rect textureBounds = mFrameLayout.getBoundsRect();
        final Rect textureRect = mFrameLayout.getTextureRect();

        if (frameY.getWidth() > 0 && frameY.getHeight() > 0 && textureRect.width() > 0 && textureRect.height() > 0) {

            final float textureAspectRatio = frameY.getWidth() / (float) frameY.getHeight();
            final float boundsAspectRatio = textureBounds.width() / (float) textureBounds.height();
            // Always 1 or more, whichever ratio is larger; for example, a frame of 1.5 in bounds
            // of 2.0 gives 1.33.
            final float scalesRatio = (textureAspectRatio > boundsAspectRatio) ? (textureAspectRatio / boundsAspectRatio) : (boundsAspectRatio / textureAspectRatio);
            boolean forceFillBounds = false;

            // DEFAULT falls through to default, so only AUTO can set forceFillBounds.
            switch (fields.mScaleModeAdjustment) {

                case SCALE_MODE_ADJUSTMENT_AUTO: {
                    if(Float.isInfinite(fields.mScaleModeTolerance) || scalesRatio < fields.mScaleModeTolerance) {
                        forceFillBounds = true;
                    }
                    break;
                }
                case SCALE_MODE_ADJUSTMENT_DEFAULT: {

                }
                default: {
                    break;
                }
            }

            // The interleaved UV plane is activated when present; otherwise the separate U and V
            // planes are.
            frameY.activate();

            if (frameUV != null) {
                frameUV.activate();
            } else {
                frameU.activate();
                frameV.activate();
            }

            // While the layout animates and the view is shown, another scene update is queued
            // through the UI handler so the animation keeps advancing; removing the pending
            // runnable first keeps at most one queued.
            if (mFrameLayout.isAnimationActive() && fields.mIsShown) {
                mHandler.removeCallbacks(mUpdateOpenGlSceneRunnable);
                mHandler.post(mUpdateOpenGlSceneRunnable);
            }

            // Filling stretches the frame over the whole viewport bounds; otherwise it goes into
            // the layout's computed texture rectangle with no extra gravity.
            if (forceFillBounds) {
                mFrameTextureLayer.layout(textureBounds.left, textureBounds.top, textureBounds.right, textureBounds.bottom, frameY.getWidth(), frameY.getHeight(), OpenGlTextureLayer.GRAVITY_HFILL | OpenGlTextureLayer.GRAVITY_HCENTER | OpenGlTextureLayer.GRAVITY_VFILL | OpenGlTextureLayer.GRAVITY_VCENTER);
            } else {
                mFrameTextureLayer.layout(textureRect.left, textureRect.top, textureRect.right, textureRect.bottom, frameY.getWidth(), frameY.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
            }

            // The frame rotation is in degrees and is converted to a negative angle in radians; 90
            // becomes -π/2, applied against the full surface size.
            if (frameY.getRotation() != 0) {
                mFrameTextureLayer.rotate(width, height, -(frameY.getRotation() * (float) Math.PI / 180f));
            }

            // Mirrored frames, as reported by the Y plane, are flipped horizontally after
            // rotation.
            if (frameY.getMirrorMode()) {
                mFrameTextureLayer.flipHorizontally();
            }

            mFrameTextureLayer.draw();
        }

        if (mFrameLayout.isAnimationActive() && fields.mIsShown) {
            mHandler.removeCallbacks(mUpdateOpenGlSceneRunnable);
            mHandler.post(mUpdateOpenGlSceneRunnable);
        }

        return true;
    }

    /**
     * Draws a square centered on the surface whose side is the average of a tenth of each
     * dimension, at least 1; a 1080x1920 surface gives (108 + 192) / 2 = 150. The graphic draws
     * only if its texture is set up and activates.
     */
    private void drawProgress(int width, int height) {

        final ContextFields fields = mSharedContext.syncThreadLocalFields();

        if (!Assert.ASSERT(mOpenGlRenderer != null)) {
            return;
        }

        final JniYUVOpenGlRenderer.GraphicsTexture graphicsTexture = mOpenGlRenderer.getGraphicsTexture();

        if (graphicsTexture.isSetup() && graphicsTexture.activate()) {
            int dimension = Math.max(((width / 10) + (height / 10)) / 2, 1);
            // Fills the sub-rectangle of the graphics texture that holds the progress image; the
            // layer samples only that region.
            graphicsTexture.calcProgressTextureRect(mSubTextureRect);
            mExtraTextureLayer.layout(width / 2 - dimension / 2, height / 2 - dimension / 2, width / 2 + dimension / 2, height / 2 + dimension / 2,
                    graphicsTexture.getWidth(), graphicsTexture.getHeight(), mSubTextureRect.left, mSubTextureRect.top, mSubTextureRect.right, mSubTextureRect.bottom, OpenGlTextureLayer.GRAVITY_HCENTER | OpenGlTextureLayer.GRAVITY_VCENTER);
            // The angle is derived from System.nanoTime(), so each redraw shows the graphic turned
            // further.
            mExtraTextureLayer.rotate(width, height, (float) -MathUtils.calcRadianAngle(System.nanoTime(), 2.0));
            mExtraTextureLayer.draw();

            // Keeps the spinner animating by queuing another scene update while the view is shown.
            if (fields.mIsShown) {
                mHandler.removeCallbacks(mUpdateOpenGlSceneRunnable);
                mHandler.post(mUpdateOpenGlSceneRunnable);
            }
        }
    }

    /**
     * update() re-reads CameraManager.Utils.isActive(), so a camera start or stop changes
     * mIsCameraActive and triggers a repaint if the view is shown.
     */
    private final CameraManager.StateListener mCameraManagerStateListener = new CameraManager.StateListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            update();
        }
    };

    /**
     * Each new frame posts a scene update, whether or not the view is shown.
     */
    private final JniCameraExtension.Listener mCameraExtensionListener = new JniCameraExtension.ListenerImpl() {
        @Override
        public void onFrameUpdated() {
            postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    };


    /**
     * Renders unless rendering is suspended, then copies the Y plane's aspect ratio into the
     * shared fields, using NaN when there is no usable frame. When the stored value compares
     * unequal, requestLayout is posted to the UI handler so onMeasure picks up the new shape.
     */
    private final OpenGlThread.Action mUpdateOpenGlSceneAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {

        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {

            if (!Assert.ASSERT(mOpenGlRenderer != null)) {
                return;
            }

            final ContextFields fields = mSharedContext.syncThreadLocalFields();

            if (!fields.mIsRenderingSuspended) {
                renderSurface(openGlThread, openGlCore);
            }

            final JniYUVOpenGlRenderer.FrameTexture frameY = mOpenGlRenderer.getFrameYTexture();
            final boolean isTextureValid = frameY != null && frameY.isSetup() && frameY.getWidth() > 0 && frameY.getHeight() > 0;
            final float textureAspectRatio = isTextureValid ? frameY.getWidth() / (float) frameY.getHeight() : Float.NaN;

            synchronized (mSharedContext.mLock) {
                if (mSharedContext.mFields.mAspectRatio != textureAspectRatio) {
                    mSharedContext.mFields.mAspectRatio = textureAspectRatio;
                    mHandler.removeCallbacks(mRequestLayoutRunnable);
                    mHandler.post(mRequestLayoutRunnable);
                }
            }
        }

        // One reusable runnable, so removeCallbacks can drop a pending duplicate before posting
        // again.
        private final Runnable mRequestLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        };
    };

    /**
     * Applies the mode and animation flag stored by setScaleMode, then runs the update action
     * inline so the same GL pass renders the result.
     */
    private final OpenGlThread.Action mSetScaleModeAction = new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {

        @Override
        public void performAction(OpenGlThread openGlThread, OpenGlCore openGlCore) {

            final ContextFields fields = mSharedContext.syncThreadLocalFields();

            mFrameLayout.setScaleMode(fields.mScaleMode, false, fields.mScaleModeAnimationRequested);
            mUpdateOpenGlSceneAction.performAction(openGlThread, openGlCore);
        }
    };


    /**
     * Holds every value the UI and GL threads share. The copy in SharedContext is the master and
     * is guarded by its lock. Every other copy is a thread-local snapshot that can be read without
     * locking.
     */
    protected static class ContextFields {

        float mAspectRatio = 1f;
        int mScaleMode = TextureLayout.SCALE_MODE_FILL_BOUNDS;
        int mScaleModeAdjustment = SCALE_MODE_ADJUSTMENT_DEFAULT;
        float mScaleModeTolerance = DEFAULT_SCALE_MODE_TOLERANCE;
        boolean mIsShown = false;
        boolean mIsCameraActive = false;
        boolean mIsRenderingSuspended = false;

        int mViewportBoundsLeft = 0;
        int mViewportBoundsTop = 0;
        int mViewportBoundsRight = 0;
        int mViewportBoundsBottom = 0;

        /**
         * Carries setScaleMode's animated argument to mSetScaleModeAction on the GL thread.
         */
        boolean mScaleModeAnimationRequested = false;

        /**
         * Copies every field one by one; a field added to this class must also be added here, or
         * snapshots will keep its initial value.
         */
        void assign(ContextFields fields) {
            mAspectRatio = fields.mAspectRatio;
            mScaleMode = fields.mScaleMode;
            mScaleModeAdjustment = fields.mScaleModeAdjustment;
            mScaleModeTolerance = fields.mScaleModeTolerance;
            mIsShown = fields.mIsShown;
            mIsCameraActive = fields.mIsCameraActive;
            mIsRenderingSuspended = fields.mIsRenderingSuspended;
            mViewportBoundsLeft = fields.mViewportBoundsLeft;
            mViewportBoundsTop = fields.mViewportBoundsTop;
            mViewportBoundsRight = fields.mViewportBoundsRight;
            mViewportBoundsBottom = fields.mViewportBoundsBottom;
            mScaleModeAnimationRequested = fields.mScaleModeAnimationRequested;
        }
    }

    /**
     * Runs on the UI handler and forwards to the GL thread; drawStream and drawProgress use it to
     * schedule the next frame.
     */
    private final Runnable mUpdateOpenGlSceneRunnable = new Runnable() {
        @Override
        public void run() {
            postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    };

    /**
     * Pairs the lock with the master fields.
     */
    private static class SharedContext {

        final Object mLock = new Object();
        final ContextFields mFields = new ContextFields();

        /**
         * Static, so each thread has one snapshot object shared by every view; each sync
         * overwrites it, and a snapshot stays valid only until the next syncThreadLocalFields call
         * on that thread.
         */
        static final ThreadLocal<ContextFields> THREAD_LOCAL_FIELDS = new ThreadLocal<ContextFields>() {
            @Override
            protected ContextFields initialValue() {
                return new ContextFields();
            }
        };

        /**
         * Copies the master fields into this thread's snapshot under the lock and returns it, so
         * callers read a consistent set without holding the lock.
         */
        ContextFields syncThreadLocalFields() {
            final ContextFields fields = THREAD_LOCAL_FIELDS.get();
            synchronized (mLock) {
                fields.assign(mFields);
            }
            return fields;
        }
    }

    /**
     * The constructor must read fields in exactly the order writeToParcel writes them.
     */
    private static class SavedState extends AbsViewSavedState {

        /**
         * Volatile because onSaveInstanceState writes it from the GL thread and reads it after the
         * blocking post returns.
         */
        private volatile Parcelable mFrameLayoutState = null;
        private float mAspectRatio = 1f;
        private int mScaleMode = TextureLayout.SCALE_MODE_FILL_BOUNDS;
        private int mScaleModeAdjustment = SCALE_MODE_ADJUSTMENT_DEFAULT;
        private float mScaleModeTolerance = DEFAULT_SCALE_MODE_TOLERANCE;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            mFrameLayoutState = in.readParcelable(loader);
            mAspectRatio = in.readFloat();
            mScaleMode = in.readInt();
            mScaleModeAdjustment = in.readInt();
            mScaleModeTolerance = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(mFrameLayoutState, flags);
            dest.writeFloat(mAspectRatio);
            dest.writeInt(mScaleMode);
            dest.writeInt(mScaleModeAdjustment);
            dest.writeFloat(mScaleModeTolerance);
        }

        /**
         * The loader-aware variant lets the nested layout state be read with the given class
         * loader; the plain variant uses the class loader of the creator's own class.
         */
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return createFromParcel(in, getClass().getClassLoader());
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
