/*
 * Shows a shared screen snapshot drawn with OpenGL on the renderer's GL thread. Touch gestures pan
 * and zoom it or toggle its scale mode, and while this client is the remote controller, touches
 * and mouse events become remote mouse data sent through the screen sharing controller. State that
 * crosses between the UI thread and the GL thread lives in one ContextFields guarded by a lock,
 * and each thread reads its own thread-local copy taken by syncThreadLocalFields. UI callbacks
 * stash their arguments in listener fields and post a tagged action to the GL thread. That action
 * changes the TextureLayout and then runs the scene update action, which renders and republishes
 * aspect ratio, scroll directions and texture geometry. Attaching to a window registers listeners
 * and binds the GL thread, and detaching undoes this and drops queued events and handler
 * callbacks.
 */
package com.telvovia.meetingclient.jni.views.screensharing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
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
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.MathUtils;
import com.telvovia.commonlib.utils.PointerEventsTranslator;
import com.telvovia.commonlib.utils.TouchEventsTranslator;
import com.telvovia.commonlib.utils.ViewUtils;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniScreenSharingController;
import com.telvovia.meetingclient.jni.JniScreenSharingOpenGlRenderer;
import com.telvovia.meetingclient.jni.views.controllers.JniRemoteControlKeyboardController;

import java.lang.ref.WeakReference;

/**
 * Implements MeasureFunction so that ViewUtils.measureViewByAspectRatio in onMeasure can hand its
 * result back through onMeasureFunctionComplete or onMeasureFunctionFailed.
 */
public class JniScreenSharingView extends AbsOpenGlTextureView implements ViewUtils.MeasureFunction {

    private static final Log.Logger LOGGER = new Log.Logger(JniScreenSharingView.class);

    /**
     * Display modes kept in the shared fields and in saved state; switching to MODE_CAST through
     * setMode also forces scale mode 0 without animation.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CAST = 1;

    /**
     * Bit flags OR-ed together into mScrollDirections by the scene update action, one bit per side
     * on which the layout reports it can still scroll.
     */
    private static final int SCROLL_DIRECTION_LEFT = 0x01;
    private static final int SCROLL_DIRECTION_TOP = 0x02;
    private static final int SCROLL_DIRECTION_RIGHT = 0x04;
    private static final int SCROLL_DIRECTION_BOTTOM = 0x08;

    /**
     * Milliseconds; if the local cursor was moved more recently than this,
     * setRemoteControlPointerVisibility keeps the local position instead of asking the controller
     * for the cursor position.
     */
    private static final int REMOTE_CURSOR_POSITION_SYNC_DELAY = 2000;

    /**
     * Created without an explicit looper, so it runs on the thread that builds the view; GL
     * actions use it to hop back for requestLayout, onScaleModeToggled and progress redraws.
     */
    private final Handler mHandler = new Handler();

    /**
     * The snapshot layer draws the snapshot and the drawing overlay into the same rectangle; the
     * extra layer is reused for the pointer graphic, the remote cursor image and the progress
     * spinner.
     */
    private final OpenGlTextureLayer mSnapshotTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    private final OpenGlTextureLayer mExtraTextureLayer = new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * Holds pan, zoom, scale mode and animation state; once a GL thread is bound it is changed
     * only inside GL actions, and directly on the caller's thread otherwise.
     */
    private final TextureLayout mSnapshotLayout = new TextureLayout();
    /**
     * Scratch rectangle filled by the graphics texture with the sub-image to draw, reused across
     * frames to avoid allocation.
     */
    private final Rect mSubTextureRect = new Rect();

    /**
     * The single lock-guarded state shared by the UI thread, the GL thread and input callbacks.
     */
    private final SharedContext mSharedContext = new SharedContext();

    /**
     * Set in bindRenderer and cleared in unbindRenderer; gesture handlers skip their work while it
     * is null, and GL actions assert it is set.
     */
    private JniScreenSharingOpenGlRenderer mSnapshotRenderer = null;

    private TouchEventsTranslator mTouchEventsTranslator = null;
    private PointerEventsTranslator mPointerEventsTranslator = null;
    /**
     * False until init() has created the translators, so overrides that run earlier skip work that
     * needs them.
     */
    private boolean mIsInitialized = false;
    /**
     * When false, touch and generic motion events fall through to the superclass instead of being
     * consumed.
     */
    private boolean mTrackTouchGestures = false;

    /**
     * Pairs the authoritative fields with the lock that guards them; writers update mFields under
     * mLock, readers take a copy.
     */
    private static class SharedContext {
        final Object mLock = new Object();
        final ContextFields mFields = new ContextFields();
        /**
         * Static, so one copy exists per thread and is shared by every view instance on it; each
         * sync overwrites it, and a returned copy stays valid only until the next sync on that
         * thread.
         */
        static final ThreadLocal<ContextFields> THREAD_LOCAL_FIELDS = new ThreadLocal<ContextFields>() {
            @Override
            protected ContextFields initialValue() {
                return new ContextFields();
            }
        };

        /**
         * Copies the shared fields into the calling thread's object under the lock and returns it,
         * so callers can read a consistent set without holding the lock; writes to the copy never
         * reach the shared state.
         */
        ContextFields syncThreadLocalFields() {
            ContextFields fields = THREAD_LOCAL_FIELDS.get();
            synchronized (mLock) {
                fields.assign(mFields);
            }
            return fields;
        }
    }

    /**
     * Plain value holder for all cross-thread state; the same type serves as the shared master and
     * as the per-thread copies.
     */
    private static class ContextFields {
        int mMode = 0;
        /**
         * NaN until the scene update action sees a valid texture; onMeasure then measures with a
         * ratio of 1.
         */
        float mAspectRatio = Float.NaN;
        boolean mIsShown = false;

        /**
         * The view's rectangle inset by its padding, which update() records and onSurfaceRender
         * passes to the layout as its bounds.
         */
        int mViewportBoundsLeft = 0;
        int mViewportBoundsTop = 0;
        int mViewportBoundsRight = 0;
        int mViewportBoundsBottom = 0;

        /**
         * Whether the pointer graphic is drawn over the snapshot; changing it through
         * setRemoteControlPointerVisibility also re-anchors the scroll start.
         */
        boolean mIsRemoteControlPointerVisible = false;
        /**
         * Cursor position in snapshot texture pixels, clamped to the range zero to texture width
         * or height, which is sent with every remote mouse event.
         */
        int mRemoteCursorX = 0;
        int mRemoteCursorY = 0;
        /**
         * SystemClock.elapsedRealtime() milliseconds of the last local cursor move, compared
         * against REMOTE_CURSOR_POSITION_SYNC_DELAY.
         */
        long mRemoteCursorUpdateTime = 0;
        /**
         * Start is the cursor position when the pointer visibility last changed, and Dx/Dy are the
         * finger deltas in view pixels added up since then; the cursor is start plus delta divided
         * by the layout scale.
         */
        int mRemoteCursorScrollStartX = 0;
        int mRemoteCursorScrollStartY = 0;
        int mRemoteCursorScrollDx = 0;
        int mRemoteCursorScrollDy = 0;
        /**
         * Width of the band along each viewport edge in which a hovering mouse makes the layout
         * auto-scroll toward that edge.
         */
        int mRemoteControlScrollPaddingLeft = 0;
        int mRemoteControlScrollPaddingTop = 0;
        int mRemoteControlScrollPaddingRight = 0;
        int mRemoteControlScrollPaddingBottom = 0;

        int mScrollDirections = 0;

        /**
         * Scale mode value understood by TextureLayout; the double-tap toggle writes back whatever
         * mode the layout switches to.
         */
        int mScaleMode = 1;
        /**
         * Animation flags are set together with the value they animate and read by the GL action
         * that applies it.
         */
        boolean mScaleModeAnimationRequested = false;
        boolean mIsExtraScaleEnabled = false;
        boolean mExtraScaleAnimationRequested = false;

        /**
         * Layout scale and texture rectangle published after each render for UI-thread coordinate
         * translation; the scale is NaN until the first render with a texture.
         */
        float mSnapshotTextureScale = Float.NaN;
        int mSnapshotTextureLeft = 0;
        int mSnapshotTextureTop = 0;
        int mSnapshotTextureRight = 0;
        int mSnapshotTextureBottom = 0;

        /**
         * Copies every field one by one; a field added to this class must also be copied here, or
         * the thread-local copies will keep its default.
         */
        void assign(ContextFields fields) {
            mMode = fields.mMode;
            mAspectRatio = fields.mAspectRatio;
            mIsShown = fields.mIsShown;

            mViewportBoundsLeft = fields.mViewportBoundsLeft;
            mViewportBoundsTop = fields.mViewportBoundsTop;
            mViewportBoundsRight = fields.mViewportBoundsRight;
            mViewportBoundsBottom = fields.mViewportBoundsBottom;

            mIsRemoteControlPointerVisible = fields.mIsRemoteControlPointerVisible;
            mRemoteCursorX = fields.mRemoteCursorX;
            mRemoteCursorY = fields.mRemoteCursorY;
            mRemoteCursorUpdateTime = fields.mRemoteCursorUpdateTime;
            mRemoteCursorScrollStartX = fields.mRemoteCursorScrollStartX;
            mRemoteCursorScrollStartY = fields.mRemoteCursorScrollStartY;
            mRemoteCursorScrollDx = fields.mRemoteCursorScrollDx;
            mRemoteCursorScrollDy = fields.mRemoteCursorScrollDy;
            mRemoteControlScrollPaddingLeft = fields.mRemoteControlScrollPaddingLeft;
            mRemoteControlScrollPaddingTop = fields.mRemoteControlScrollPaddingTop;
            mRemoteControlScrollPaddingRight = fields.mRemoteControlScrollPaddingRight;
            mRemoteControlScrollPaddingBottom = fields.mRemoteControlScrollPaddingBottom;

            mScrollDirections = fields.mScrollDirections;

            mScaleMode = fields.mScaleMode;
            mScaleModeAnimationRequested = fields.mScaleModeAnimationRequested;
            mIsExtraScaleEnabled = fields.mIsExtraScaleEnabled;
            mExtraScaleAnimationRequested = fields.mExtraScaleAnimationRequested;

            mSnapshotTextureScale = fields.mSnapshotTextureScale;
            mSnapshotTextureLeft = fields.mSnapshotTextureLeft;
            mSnapshotTextureTop = fields.mSnapshotTextureTop;
            mSnapshotTextureRight = fields.mSnapshotTextureRight;
            mSnapshotTextureBottom = fields.mSnapshotTextureBottom;
        }
    }

    public JniScreenSharingView(Context context) {
        super(context);
        init();
    }

    public JniScreenSharingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JniScreenSharingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all constructors; it runs after the superclass constructor, which is why the
     * overrides check mIsInitialized.
     */
    private void init() {
        mTouchEventsTranslator = new TouchEventsTranslator(getContext());
        mPointerEventsTranslator = new PointerEventsTranslator();
        // Quick scale is turned off and gesture animations last 600 milliseconds.
        mTouchEventsTranslator.setQuickScaleEnabled(false);
        mTouchEventsTranslator.setAnimationDuration(600);
        setOpaque(false);
        mIsInitialized = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered here so the renderer is bound and unbound as the meeting client is created
        // and destroyed while attached.
        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.addScreenSharingControllerListener(mJniScreenSharingControllerListener);
        mTouchEventsTranslator.setListener(mTouchEventsTranslatorListener);
        mPointerEventsTranslator.setListener(mPointerEventsTranslatorListener);

        // Does nothing if no client exists yet; the client listener binds later when one is
        // created.
        bindRenderer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The GL thread is released before the listeners are removed, so no new scene update can
        // target it.
        unbindRenderer();

        JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.removeScreenSharingControllerListener(mJniScreenSharingControllerListener);
        mTouchEventsTranslator.setListener(null);
        mPointerEventsTranslator.setListener(null);
        // Queued translator events and pending handler runnables are dropped so that no gesture,
        // layout request or redraw runs after detach.
        mTouchEventsTranslator.removeQueuedEvents();
        mPointerEventsTranslator.removeQueuedEvents();
        mHandler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events whose source carries both the mouse and the pointer-class bits go to the
        // pointer translator, and only while remote controlling; all others go to the touch
        // translator. The event is consumed either way.
        if (mIsInitialized && mTrackTouchGestures) {
            int source = event.getSource();
            if ((source & (InputDevice.SOURCE_MOUSE | InputDevice.SOURCE_CLASS_POINTER))
                    == (InputDevice.SOURCE_MOUSE | InputDevice.SOURCE_CLASS_POINTER)
                    && JniScreenSharingController.Utils.isRemoteController()) {
                mPointerEventsTranslator.onTouchEvent(event);
            } else {
                mTouchEventsTranslator.onTouchEvent(event);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Hover and other generic events are forwarded only for a mouse during remote control; the
        // rest are consumed and ignored while gesture tracking is on.
        if (mIsInitialized && mTrackTouchGestures) {
            int source = event.getSource();
            if ((source & (InputDevice.SOURCE_MOUSE | InputDevice.SOURCE_CLASS_POINTER))
                    == (InputDevice.SOURCE_MOUSE | InputDevice.SOURCE_CLASS_POINTER)
                    && JniScreenSharingController.Utils.isRemoteController()) {
                mPointerEventsTranslator.onGenericTouchEvent(event);
            }
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Layout state is read by a blocking action on the GL thread, since the layout belongs to
        // that thread once bound; mode and aspect ratio come from the shared fields under the
        // lock.
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
            @Override
            public void performAction(OpenGlThread thread, OpenGlCore core) {
                savedState.mSnapshotLayoutState = JniScreenSharingView.this.mSnapshotLayout.storeState();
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
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            if (savedState.mSnapshotLayoutState != null) {
                // Same ownership rule as saving: the layout is restored on the GL thread if one is
                // bound, otherwise directly.
                if (isOpenGlThreadBound()) {
                    postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
                        @Override
                        public void performAction(OpenGlThread thread, OpenGlCore core) {
                            JniScreenSharingView.this.mSnapshotLayout.restoreState(savedState.mSnapshotLayoutState);
                        }
                    }, 0);
                } else {
                    mSnapshotLayout.restoreState(savedState.mSnapshotLayoutState);
                }
            }
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mMode = savedState.mMode;
                mSharedContext.mFields.mAspectRatio = savedState.mAspectRatio;
            }
        } else {
            super.onRestoreInstanceState(state);
        }
        // Waits for the GL thread so the restored layout is applied before the method returns.
        update(false, true);
    }

    /**
     * Returns true in every direction while remote controlling. Otherwise it answers from
     * mScrollDirections only when a client exists, the controller state is 1 and the top flag bit
     * is clear. A direction of 0 yields true, a negative direction tests the RIGHT bit and a
     * positive one tests the LEFT bit.
     */
    public boolean canScrollHorizontally(int direction) {
        ContextFields fields = mSharedContext.syncThreadLocalFields();
        JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        if (JniScreenSharingController.Utils.isRemoteController()) {
            return true;
        }
        if (jniClient != null) {
            int screenSharingState = jniClient.getJniScreenSharingController().getState();
            int screenSharingStateFlags = jniClient.getJniScreenSharingController().getStateFlags();
            if (screenSharingState == 1 && (screenSharingStateFlags & 0x80000000) == 0) {
                return direction == 0 || (direction < 0 ? (fields.mScrollDirections & SCROLL_DIRECTION_RIGHT) != 0
                        : (fields.mScrollDirections & SCROLL_DIRECTION_LEFT) != 0);
            }
        }
        return false;
    }

    /**
     * Same rules as canScrollHorizontally on the vertical axis: a negative direction tests the
     * BOTTOM bit and a positive one tests the TOP bit.
     */
    public boolean canScrollVertically(int direction) {
        ContextFields fields = mSharedContext.syncThreadLocalFields();
        JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        if (JniScreenSharingController.Utils.isRemoteController()) {
            return true;
        }
        if (jniClient != null) {
            int screenSharingState = jniClient.getJniScreenSharingController().getState();
            int screenSharingStateFlags = jniClient.getJniScreenSharingController().getStateFlags();
            if (screenSharingState == 1 && (screenSharingStateFlags & 0x80000000) == 0) {
                return direction == 0 || (direction < 0 ? (fields.mScrollDirections & SCROLL_DIRECTION_BOTTOM) != 0
                        : (fields.mScrollDirections & SCROLL_DIRECTION_TOP) != 0);
            }
        }
        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mIsInitialized) {
            // A visibility change forces a scene update without waiting, even if the viewport is
            // unchanged.
            update(true, false);
        }
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        if (mIsInitialized) {
            // Size and padding changes wait for the GL thread, so the new viewport is rendered
            // before layout continues.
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

    /**
     * Compares against a thread-local copy and writes under the lock. update() posts only when the
     * viewport or visibility changed since its last call, so a mode change alone does not redraw.
     */
    public void setMode(int mode) {
        ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (fields.mMode != mode) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mMode = mode;
            }
            if (mode == MODE_CAST) {
                setScaleMode(0, false);
            }
            update();
        }
    }

    public int getMode() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mMode;
        }
    }

    /**
     * A no-op when the mode is unchanged. When bound, the new value and animation flag are stored
     * first and then read back by mSetScaleModeAction on the GL thread; when unbound, the layout
     * is set at once without animation.
     */
    public void setScaleMode(int mode, boolean isAnimationRequested) {
        ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (fields.mScaleMode != mode) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mScaleMode = mode;
                mSharedContext.mFields.mScaleModeAnimationRequested = isAnimationRequested;
            }
            if (isOpenGlThreadBound()) {
                postOpenGlAction(mSetScaleModeAction);
            } else {
                mSnapshotLayout.setScaleMode(mode, false, false);
            }
        }
    }

    /**
     * Re-applies the current scale mode even if unchanged, passing true as the layout's second
     * argument where setScaleMode passes false.
     */
    public void applyScaleMode(boolean isAnimationRequested) {
        ContextFields fields = mSharedContext.syncThreadLocalFields();
        synchronized (mSharedContext.mLock) {
            mSharedContext.mFields.mScaleMode = fields.mScaleMode;
            mSharedContext.mFields.mScaleModeAnimationRequested = isAnimationRequested;
        }
        if (isOpenGlThreadBound()) {
            postOpenGlAction(mApplyScaleModeAction);
        } else {
            mSnapshotLayout.setScaleMode(fields.mScaleMode, true, false);
        }
    }

    public int getScaleMode() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mScaleMode;
        }
    }

    /**
     * Mirrors setScaleMode: stores the flag and the animation request, then applies them on the GL
     * thread or directly when unbound.
     */
    public void setIsExtraScaleEnabled(boolean enabled, boolean isAnimationRequested) {
        ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (fields.mIsExtraScaleEnabled != enabled) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mIsExtraScaleEnabled = enabled;
                mSharedContext.mFields.mExtraScaleAnimationRequested = isAnimationRequested;
            }
            if (isOpenGlThreadBound()) {
                postOpenGlAction(mSetExtraScaleAction);
            } else {
                mSnapshotLayout.setExtraScaleEnabled(enabled, false);
            }
        }
    }

    public boolean isExtraScaleEnabled() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mIsExtraScaleEnabled;
        }
    }

    /**
     * Only gates how onTouchEvent and onGenericMotionEvent route events; it does not clear
     * translator state.
     */
    public void setTrackTouchGestures(boolean trackTouchGestures) {
        if (mTrackTouchGestures != trackTouchGestures) {
            mTrackTouchGestures = trackTouchGestures;
        }
    }

    public boolean getTrackTouchGestures() {
        return mTrackTouchGestures;
    }

    /**
     * Updates the edge bands under the lock only when a value differs. Nothing is redrawn here;
     * the mouse position action reads the new bands on its next run.
     */
    public void setRemoteControlScrollPadding(int left, int top, int right, int bottom) {
        synchronized (mSharedContext.mLock) {
            if (mSharedContext.mFields.mRemoteControlScrollPaddingLeft != left
                    || mSharedContext.mFields.mRemoteControlScrollPaddingTop != top
                    || mSharedContext.mFields.mRemoteControlScrollPaddingRight != right
                    || mSharedContext.mFields.mRemoteControlScrollPaddingBottom != bottom) {
                mSharedContext.mFields.mRemoteControlScrollPaddingLeft = left;
                mSharedContext.mFields.mRemoteControlScrollPaddingTop = top;
                mSharedContext.mFields.mRemoteControlScrollPaddingRight = right;
                mSharedContext.mFields.mRemoteControlScrollPaddingBottom = bottom;
            }
        }
    }

    public int getRemoteControlScrollPaddingLeft() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mRemoteControlScrollPaddingLeft;
        }
    }

    public int getRemoteControlScrollPaddingTop() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mRemoteControlScrollPaddingTop;
        }
    }

    public int getRemoteControlScrollPaddingRight() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mRemoteControlScrollPaddingRight;
        }
    }

    public int getRemoteControlScrollPaddingBottom() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mRemoteControlScrollPaddingBottom;
        }
    }

    /**
     * Width over height of the full snapshot texture, or NaN while no valid texture has been seen.
     */
    public float getAspectRatio() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mAspectRatio;
        }
    }

    /**
     * Maps a view point into snapshot texture pixels using the scale and texture origin published
     * by the last render, and packs the result with DoubleInt.encode. For example, scale 2, left
     * 100 and x 300 give 100. Before the first render the scale is NaN and the point is returned
     * unchanged.
     */
    public long translatePointToSnapshotTextureCoordinates(int x, int y) {
        ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (!Float.isNaN(fields.mSnapshotTextureScale)) {
            x = Math.round((x - fields.mSnapshotTextureLeft) / fields.mSnapshotTextureScale);
            y = Math.round((y - fields.mSnapshotTextureTop) / fields.mSnapshotTextureScale);
        }
        return DoubleInt.encode(x, y);
    }

    /**
     * Result callback of measureViewByAspectRatio; it stores the computed size.
     */
    @Override
    public void onMeasureFunctionComplete(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onMeasureFunctionFailed(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A missing aspect ratio is treated as square, and no maximum width or height is imposed.
        final ContextFields fields = mSharedContext.syncThreadLocalFields();
        ViewUtils.measureViewByAspectRatio(this, widthMeasureSpec, heightMeasureSpec,
                Float.isNaN(fields.mAspectRatio) ? 1 : fields.mAspectRatio, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Takes the renderer and its GL thread from the current client's screen sharing controller and
     * forces a scene update; it does nothing when no client exists.
     */
    private void bindRenderer() {
        JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
        if (jniClient != null) {
            mSnapshotRenderer = jniClient.getJniScreenSharingController().getOpenGlRenderer();
            bindOpenGlThread(mSnapshotRenderer.getOpenGlThread());
            update(true, false);
        }
    }

    /**
     * Detaches from the GL thread before clearing the renderer reference.
     */
    private void unbindRenderer() {
        bindOpenGlThread(null);
        mSnapshotRenderer = null;
    }

    private void update() {
        update(false, false);
    }

    /**
     * Recomputes the viewport from padding and size and compares it and isShown() with the shared
     * fields under the lock. It posts a scene update when forced, or when something changed and
     * the view is shown; the wait flag decides whether to block. For example, width 1080 with
     * right padding 40 gives a right bound of 1040. Changes made while hidden are recorded, and
     * the later flip of isShown triggers the post.
     */
    private void update(boolean forceOpenGlSceneUpdate, boolean waitOpenGlActionCompletion) {
        final int viewportBoundsLeft = getPaddingLeft();
        final int viewportBoundsTop = getPaddingTop();
        final int viewportBoundsRight = getWidth() - getPaddingRight();
        final int viewportBoundsBottom = getHeight() - getPaddingBottom();
        final boolean isShown = isShown();
        boolean isOpenGlSceneUpdateRequired = false;
        synchronized (mSharedContext.mLock) {
            if (mSharedContext.mFields.mViewportBoundsLeft != viewportBoundsLeft
            || mSharedContext.mFields.mViewportBoundsTop != viewportBoundsTop
            || mSharedContext.mFields.mViewportBoundsRight != viewportBoundsRight
            || mSharedContext.mFields.mViewportBoundsBottom != viewportBoundsBottom
            || mSharedContext.mFields.mIsShown != isShown) {
                isOpenGlSceneUpdateRequired = true;
                mSharedContext.mFields.mViewportBoundsLeft = viewportBoundsLeft;
                mSharedContext.mFields.mViewportBoundsTop = viewportBoundsTop;
                mSharedContext.mFields.mViewportBoundsRight = viewportBoundsRight;
                mSharedContext.mFields.mViewportBoundsBottom = viewportBoundsBottom;
                mSharedContext.mFields.mIsShown = isShown;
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
     * Keeps the renderer binding in step with the client's lifetime while the view is attached.
     */
    private final JniMeetingClient.InstanceListener mJniMeetingClientListener = new JniMeetingClient.InstanceListenerImpl() {
        @Override
        public void onJniMeetingClientCreated(JniMeetingClient instance) {
            bindRenderer();
        }

        @Override
        public void onJniMeetingClientDestroyed() {
            unbindRenderer();
        }
    };

    private final JniScreenSharingController.Listener mJniScreenSharingControllerListener = new JniScreenSharingController.ListenerImpl() {
        @Override
        public void onStateChanged(int state, int flags) {
            // A controller state change re-evaluates the pointer overlay, which is visible only
            // while remote controlling and not paused.
            resetRemoteControlPointerVisibility();
        }

        @Override
        public void onScreenSharingSnapshotUpdate() {
            // A new snapshot triggers a redraw only while the view is shown.
            ContextFields fields = mSharedContext.syncThreadLocalFields();
            if (fields.mIsShown) {
                postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }
    };

    // Remote mouse event types: 0 - moved, 1 - pressed, 2 - released, 3 - dragged
    private final TouchEventsTranslator.Listener mTouchEventsTranslatorListener = new TouchEventsTranslator.ListenerImpl() {
        // Type of the last remote mouse event sent, using the codes listed above; -1 before any.
        // completeMouseAction sends a release only if this is pressed or dragged.
        private int mLastJniMouseEvent = -1;
        // Volatile fields carry gesture arguments from the UI thread to the GL actions, which are
        // posted with the waiting variant so each value is consumed before the next gesture
        // overwrites it.
        private volatile int mScrollDx = 0;
        private volatile int mScrollDy = 0;
        private volatile boolean mScrollAnimated = false;
        private volatile int mScaleX = 0;
        private volatile int mScaleY = 0;
        private volatile float mScaleFactor = 0.0f;

        @Override
        public void onTouchBegin(int x, int y) {
            resetRemoteControlPointerVisibility();
            completeMouseAction();
            mTouchEventsTranslator.setLongPressEnabled(true);
        }

        @Override
        public void onTouchEnd(int x, int y) {
            setRemoteControlPointerVisibility(false);
            completeMouseAction();
        }

        @Override
        public void onSingleTap(int x, int y) {
            if (mSnapshotRenderer != null
                    && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                performMouseClickAction(0, false);
            }
        }

        @Override
        public void onDoubleTap(int x, int y) {
            if (mSnapshotRenderer != null
                    && !JniScreenSharingController.Utils.isRemoteController()) {
                postOpenGlActionAndWait(mDoubleTapAction, 0);
            }
        }

        @Override
        public void onScroll(int dX, int dY, boolean animated) {
            if (mSnapshotRenderer != null && !animated) {
                if (!JniScreenSharingController.Utils.isRemoteController()) {
                    mScrollDx = dX;
                    mScrollDy = dY;
                    mScrollAnimated = animated;
                    postOpenGlActionAndWait(mScrollAction, 0);
                } else if (JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                    mScrollDx = dX;
                    mScrollDy = dY;
                    mScrollAnimated = animated;
                    postOpenGlActionAndWait(mRemoteControlScrollAction, 0);
                    performMouseMoveAction(false);
                }
            }
        }

        @Override
        public void onLongPress(int x, int y) {
            if (mSnapshotRenderer != null
                    && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                performMouseClickAction(1, false);
            }
        }

        @Override
        public void onScale(int x, int y, float scaleFactor) {
            if (mSnapshotRenderer != null) {
                mScaleX = x;
                mScaleY = y;
                mScaleFactor = scaleFactor;
                setRemoteControlPointerVisibility(false);
                postOpenGlActionAndWait(mScaleAction, 0);
            }
        }

        @Override
        public void onDoubleTapEvent(MotionEvent e) {
            // Turns off long press when the second touch of a double tap goes down, so holding it
            // does not also count as a long press.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mTouchEventsTranslator.setLongPressEnabled(false);
            }
        }

        @Override
        public void onDoubleTapSingleTap(int x, int y) {
            if (mSnapshotRenderer != null
                    && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                performMouseClickAction(0, true);
            }
        }

        @Override
        public void onDoubleTapScroll(int dX, int dY, boolean animated) {
            if (mSnapshotRenderer != null
                    && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused() && !animated) {
                mScrollDx = dX;
                mScrollDy = dY;
                mScrollAnimated = animated;
                postOpenGlActionAndWait(mRemoteControlScrollAction, 0);
                performMouseMoveAction(true);
            }
        }

        // Pans the layout by the stored deltas and renders at once on the GL thread.
        private final OpenGlThread.Action mScrollAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
            @Override
            public void performAction(OpenGlThread thread, OpenGlCore core) {
                mSnapshotLayout.scroll(mScrollDx, mScrollDy, mScrollAnimated);
                mUpdateOpenGlSceneAction.performAction(thread, core);
            }
        };

        // Moves the remote cursor by the finger delta and scrolls the layout only once the cursor
        // reaches the view center. The cursor's previous view position and its distance to the
        // center are computed before the delta is added. For example, dx 30 with the cursor 100 px
        // short of center gives min(70, 0) = 0 and no scroll. At 10 px short, -20 is scrolled.
        // Once the cursor is at or past center, the layout scrolls by -30 so the cursor stays put
        // on screen.
        private final OpenGlThread.Action mRemoteControlScrollAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
            @Override
            public void performAction(OpenGlThread thread, OpenGlCore core) {
                synchronized (mSharedContext.mLock) {
                    final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mSnapshotRenderer.getSnapshotTexture();
                    final float snapshotScale = mSnapshotLayout.getScale();
                    if (snapshotTexture.isSetup()
                            && snapshotScale > 0
                            && snapshotScale > 0) {
                        final int viewCenterX = getWidth() / 2;
                        final int viewCenterY = getHeight() / 2;
                        final Rect snapshotTextureSrcRect = snapshotTexture.getClipRect();
                        final Rect snapshotTextureDestRect = mSnapshotLayout.getTextureRect();
                        // Previous cursor position in texture pixels, rebuilt from the scroll
                        // anchor and the accumulated delta before this step's delta is added.
                        final int cursorXStart = mSharedContext.mFields.mRemoteCursorScrollStartX + (int) (mSharedContext.mFields.mRemoteCursorScrollDx / snapshotScale);
                        final int cursorYStart = mSharedContext.mFields.mRemoteCursorScrollStartY + (int) (mSharedContext.mFields.mRemoteCursorScrollDy / snapshotScale);
                        // Converts to view pixels: dest left plus the offset from the clip rect
                        // origin times the scale.
                        final int cursorXStartInViewCoordinates = snapshotTextureDestRect.left + (int) (cursorXStart * snapshotScale - snapshotTextureSrcRect.left * snapshotScale);
                        final int cursorYStartInViewCoordinates = snapshotTextureDestRect.top + (int) (cursorYStart * snapshotScale - snapshotTextureSrcRect.top * snapshotScale);
                        final int cursorCenterDeltaX = viewCenterX - cursorXStartInViewCoordinates;
                        final int cursorCenterDeltaY = viewCenterY - cursorYStartInViewCoordinates;

                        mSharedContext.mFields.mRemoteCursorScrollDx += mScrollDx;
                        mSharedContext.mFields.mRemoteCursorScrollDy += mScrollDy;
                        // New cursor position, clamped to the texture size and stamped with the
                        // time so a re-anchor within the sync delay keeps it.
                        mSharedContext.mFields.mRemoteCursorX = Math.min(Math.max(mSharedContext.mFields.mRemoteCursorScrollStartX + (int) (mSharedContext.mFields.mRemoteCursorScrollDx / snapshotScale), 0), snapshotTexture.getWidth());
                        mSharedContext.mFields.mRemoteCursorY = Math.min(Math.max(mSharedContext.mFields.mRemoteCursorScrollStartY + (int) (mSharedContext.mFields.mRemoteCursorScrollDy / snapshotScale), 0), snapshotTexture.getHeight());
                        mSharedContext.mFields.mRemoteCursorUpdateTime = SystemClock.elapsedRealtime();

                        if (mScrollDx > 0 && cursorCenterDeltaX > 0) {
                            mScrollDx = Math.min(cursorCenterDeltaX - mScrollDx, 0);
                        } else if (mScrollDx < 0 && cursorCenterDeltaX < 0) {
                            mScrollDx = Math.max(cursorCenterDeltaX - mScrollDx, 0);
                        } else {
                            mScrollDx = -mScrollDx;
                        }
                        if (mScrollDy > 0 && cursorCenterDeltaY > 0) {
                            mScrollDy = Math.min(cursorCenterDeltaY - mScrollDy, 0);
                        } else if (mScrollDy < 0 && cursorCenterDeltaY < 0) {
                            mScrollDy = Math.max(cursorCenterDeltaY - mScrollDy, 0);
                        } else {
                            mScrollDy = -mScrollDy;
                        }
                        mSnapshotLayout.scroll(mScrollDx, mScrollDy, mScrollAnimated);
                    }
                }
                mUpdateOpenGlSceneAction.performAction(thread, core);
            }
        };

        // Multiplies the current scale by the gesture factor around the focus point, without
        // animation, and renders.
        private final OpenGlThread.Action mScaleAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
            @Override
            public void performAction(OpenGlThread thread, OpenGlCore core) {
                mSnapshotLayout.scale(mSnapshotLayout.getScale() * mScaleFactor, mScaleX, mScaleY, false);
                mUpdateOpenGlSceneAction.performAction(thread, core);
            }
        };

        // Toggles the scale mode, records the mode the layout chose so getScaleMode stays
        // accurate, renders, and then reports the new mode on the handler's thread.
        private final OpenGlThread.Action mDoubleTapAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
            @Override
            public void performAction(OpenGlThread thread, OpenGlCore core) {
                final int scaleMode = mSnapshotLayout.toggleScaleMode(true);
                synchronized (mSharedContext.mLock) {
                    mSharedContext.mFields.mScaleMode = scaleMode;
                }
                JniScreenSharingView.this.mUpdateOpenGlSceneAction.performAction(thread, core);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onScaleModeToggled(scaleMode);
                    }
                });
            }
        };

        // Sends a press (1) and then a release (2) at the current cursor, twice for a double
        // click. mLastJniMouseEvent is set to released so completeMouseAction sends no further
        // release. The feedback runs even when no client exists.
        private void performMouseClickAction(int button, boolean isDouble) {
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
            if (jniClient != null) {
                mLastJniMouseEvent = 2;
                for (int i = 0; i < (isDouble ? 2 : 1); i++) {
                    jniClient.getJniScreenSharingController().remoteControlMouseData(
                            1,
                            button, 0, fields.mRemoteCursorX, fields.mRemoteCursorY,
                            JniRemoteControlKeyboardController.getInstance().getJniModifiers());
                    jniClient.getJniScreenSharingController().remoteControlMouseData(
                            2,
                            button, 0, fields.mRemoteCursorX, fields.mRemoteCursorY,
                            JniRemoteControlKeyboardController.getInstance().getJniModifiers());
                }
            }
            if (button == 1 && !isDouble) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            } else {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
        }

        // If dragging starts while not already dragging, a press with button 0 is sent first. The
        // event is then 0 (moved) only when not dragging and not already dragging, otherwise 3
        // (dragged). For example, the first drag step sends 1 then 3, later steps send 3, and the
        // type stays 3 until completeMouseAction resets it to released.
        private void performMouseMoveAction(boolean isDragging) {
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
            if (jniClient != null) {
                if (isDragging && mLastJniMouseEvent != 3) {
                    jniClient.getJniScreenSharingController().remoteControlMouseData(
                            1,
                            0, 0, fields.mRemoteCursorX, fields.mRemoteCursorY,
                            JniRemoteControlKeyboardController.getInstance().getJniModifiers());
                }
                mLastJniMouseEvent = (!isDragging && mLastJniMouseEvent != 3 ? 0 : 3);
                jniClient.getJniScreenSharingController().remoteControlMouseData(mLastJniMouseEvent, 0, 0,
                        fields.mRemoteCursorX, fields.mRemoteCursorY,
                        JniRemoteControlKeyboardController.getInstance().getJniModifiers());
            }
        }

        // Closes an open press or drag by sending a release at the current cursor and recording
        // it; if no client exists, the state is left unchanged.
        private void completeMouseAction() {
            if (mLastJniMouseEvent == 1
            || mLastJniMouseEvent == 3) {
                final ContextFields fields = mSharedContext.syncThreadLocalFields();
                final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
                if (jniClient != null) {
                    mLastJniMouseEvent = 2;
                    jniClient.getJniScreenSharingController().remoteControlMouseData(mLastJniMouseEvent, 0, 0,
                            fields.mRemoteCursorX, fields.mRemoteCursorY,
                            JniRemoteControlKeyboardController.getInstance().getJniModifiers());
                }
            }
        }
    };

    /**
     * Handles a physical mouse during remote control: the cursor follows the pointer directly and
     * buttons map onto remote presses and releases.
     */
    private final PointerEventsTranslator.Listener mPointerEventsTranslatorListener = new PointerEventsTranslator.Listener() {
        // The latest pointer position in view pixels, handed to
        // mRemoteControlHandleMousePositionAction by the waiting post.
        private volatile int mX = 0;
        private volatile int mY = 0;

        @Override
        public void onPointerMoved(int x, int y, int buttons) {
            setRemoteControlPointerVisibility(false);
            if (mSnapshotRenderer != null && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                mX = x;
                mY = y;
                postOpenGlActionAndWait(mRemoteControlHandleMousePositionAction, 0);
                performMouseMoveAction(buttons);
            }
        }

        @Override
        public void onButtonPressed(int x, int y, int button) {
            setRemoteControlPointerVisibility(false);
            if (mSnapshotRenderer != null && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                mX = x;
                mY = y;
                postOpenGlActionAndWait(mRemoteControlHandleMousePositionAction, 0);
                switch (button) {
                    case MotionEvent.BUTTON_PRIMARY:
                        performMouseButtonDownAction(0);
                        break;
                    case MotionEvent.BUTTON_SECONDARY:
                        performMouseButtonDownAction(1);
                        break;
                    case MotionEvent.BUTTON_TERTIARY:
                        performMouseButtonDownAction(2);
                        break;
                }
            }
        }

        @Override
        public void onButtonReleased(int x, int y, int button) {
            setRemoteControlPointerVisibility(false);
            if (mSnapshotRenderer != null && JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                mX = x;
                mY = y;
                postOpenGlActionAndWait(mRemoteControlHandleMousePositionAction, 0);
                switch (button) {
                    case MotionEvent.BUTTON_PRIMARY:
                        performMouseButtonUpAction(0);
                        break;
                    case MotionEvent.BUTTON_SECONDARY:
                        performMouseButtonUpAction(1);
                        break;
                    case MotionEvent.BUTTON_TERTIARY:
                        performMouseButtonUpAction(2);
                        break;
                }
            }
        }

        // Updates the remote cursor from the pointer and auto-scrolls when the pointer enters an
        // edge band. Its constants shadow the outer ones with the same values.
        private final OpenGlThread.Action mRemoteControlHandleMousePositionAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
            private static final int SCROLL_DIRECTION_LEFT = 0x01;
            private static final int SCROLL_DIRECTION_TOP = 0x02;
            private static final int SCROLL_DIRECTION_RIGHT = 0x04;
            private static final int SCROLL_DIRECTION_BOTTOM = 0x08;

            // Edge flags from the previous run; a scroll is issued only when the set of bands the
            // pointer is in changes, not on every move inside a band.
            private int mScrollDirection = 0;

            @Override
            public void performAction(OpenGlThread thread, OpenGlCore core) {
                final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mSnapshotRenderer.getSnapshotTexture();
                final float snapshotScale = mSnapshotLayout.getScale();
                final Rect snapshotRect = mSnapshotLayout.getTextureRect();
                final Rect boundsRect = mSnapshotLayout.getBoundsRect();
                final Rect clipRect = snapshotTexture.getClipRect();
                if (snapshotTexture.isSetup() && snapshotScale > 0 && snapshotRect.width() > 0 && snapshotRect.height() > 0) {
                    synchronized (mSharedContext.mLock) {
                        // View to texture mapping: (x − rect left) / scale + clip left, clamped.
                        // For example, x 500, rect left 100, scale 2 and clip left 50 give 250.
                        mSharedContext.mFields.mRemoteCursorX = Math.min(Math.max((int) ((mX - snapshotRect.left) / snapshotScale) + clipRect.left, 0), snapshotTexture.getWidth());
                        mSharedContext.mFields.mRemoteCursorY = Math.min(Math.max((int) ((mY - snapshotRect.top) / snapshotScale) + clipRect.top, 0), snapshotTexture.getHeight());
                    }
                }
                int scrollDirection = 0;
                // Takes the current scroll padding from the shared fields on the GL thread.
                final ContextFields fields = mSharedContext.syncThreadLocalFields();
                // Left is tested before right and top before bottom, so when bands overlap only
                // the first side counts.
                if (mX <= boundsRect.left + fields.mRemoteControlScrollPaddingLeft) {
                    scrollDirection |= SCROLL_DIRECTION_LEFT;
                } else if (mX >= boundsRect.right - fields.mRemoteControlScrollPaddingRight) {
                    scrollDirection |= SCROLL_DIRECTION_RIGHT;
                }
                if (mY <= boundsRect.top + fields.mRemoteControlScrollPaddingTop) {
                    scrollDirection |= SCROLL_DIRECTION_TOP;
                } else if (mY >= boundsRect.bottom - fields.mRemoteControlScrollPaddingBottom) {
                    scrollDirection |= SCROLL_DIRECTION_BOTTOM;
                }
                if (mScrollDirection != scrollDirection) {
                    int scrollDx = 0;
                    int scrollDy = 0;
                    // Scrolls by the larger side of the displayed texture rect in the direction of
                    // the band, animated. For example, a 2000×1000 rect gives scroll(2000, 0,
                    // true) when the pointer enters the left band.
                    final int scrollDelta = Math.max(snapshotRect.width(), snapshotRect.height());
                    mScrollDirection = scrollDirection;
                    if ((mScrollDirection & SCROLL_DIRECTION_LEFT) != 0) {
                        scrollDx = scrollDelta;
                    } else if ((mScrollDirection & SCROLL_DIRECTION_RIGHT) != 0) {
                        scrollDx = -scrollDelta;
                    }
                    if ((mScrollDirection & SCROLL_DIRECTION_TOP) != 0) {
                        scrollDy = scrollDelta;
                    } else if ((mScrollDirection & SCROLL_DIRECTION_BOTTOM) != 0) {
                        scrollDy = -scrollDelta;
                    }
                    mSnapshotLayout.scroll(scrollDx, scrollDy, true);
                }
                mUpdateOpenGlSceneAction.performAction(thread, core);
            }
        };

        // Sends dragged (3) while any button is held and moved (0) otherwise. The reported button
        // is the first held of primary, secondary and tertiary, or 0 if none of these is held.
        private void performMouseMoveAction(int buttons) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            if (jniClient != null) {
                int event = (buttons != 0 ? 3 : 0);
                int selectedButton = 0;
                if ((buttons & MotionEvent.BUTTON_PRIMARY) != 0) {
                    selectedButton = 0;
                } else if ((buttons & MotionEvent.BUTTON_SECONDARY) != 0) {
                    selectedButton = 1;
                } else if ((buttons & MotionEvent.BUTTON_TERTIARY) != 0) {
                    selectedButton = 2;
                }
                jniClient.getJniScreenSharingController().remoteControlMouseData(event, selectedButton, 0,
                        fields.mRemoteCursorX, fields.mRemoteCursorY,
                        JniRemoteControlKeyboardController.getInstance().getJniModifiers());
            }
        }

        // Sends a press for the mapped button at the cursor that the position action has just
        // updated.
        private void performMouseButtonDownAction(int button) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            if (jniClient != null) {
                jniClient.getJniScreenSharingController().remoteControlMouseData(
                        1, button, 0,
                        fields.mRemoteCursorX, fields.mRemoteCursorY,
                        JniRemoteControlKeyboardController.getInstance().getJniModifiers());
            }
        }

        // Sends a release for the mapped button at the updated cursor.
        private void performMouseButtonUpAction(int button) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            if (jniClient != null) {
                jniClient.getJniScreenSharingController().remoteControlMouseData(
                        2, button, 0,
                        fields.mRemoteCursorX, fields.mRemoteCursorY,
                        JniRemoteControlKeyboardController.getInstance().getJniModifiers());
            }
        }
    };

    /**
     * The common tail of every GL action: it renders, then publishes the full texture's aspect
     * ratio and the layout's scrollable sides under the lock. For example, a 1920×1080 texture
     * gives about 1.78. When the ratio changes, one requestLayout is queued on the handler,
     * replacing any still pending, so onMeasure can resize the view.
     */
    private final OpenGlThread.Action mUpdateOpenGlSceneAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore core) {
            // Skips everything when no renderer is bound.
            if (Assert.ASSERT(mSnapshotRenderer != null)) {
                renderSurface(thread, core);
                final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mSnapshotRenderer.getSnapshotTexture();
                final boolean isTextureValid = snapshotTexture.isSetup() && snapshotTexture.getWidth() > 0 && snapshotTexture.getHeight() > 0;
                boolean isAspectRatioChanged = false;
                boolean isScrollDirectionsChanged = false;
                final float aspectRatio = (isTextureValid ? (float) snapshotTexture.getWidth() / (float) snapshotTexture.getHeight() : Float.NaN);
                // LEFT is set when the layout can scroll by (-1, 0), TOP by (0, -1), RIGHT by (1,
                // 0) and BOTTOM by (0, 1); canScrollHorizontally and canScrollVertically read
                // these bits.
                final int scrollDirections = (mSnapshotLayout.canScroll(-1, 0) ? SCROLL_DIRECTION_LEFT : 0)
                        | (mSnapshotLayout.canScroll(0, -1) ? SCROLL_DIRECTION_TOP : 0)
                        | (mSnapshotLayout.canScroll(1, 0) ? SCROLL_DIRECTION_RIGHT : 0)
                        | (mSnapshotLayout.canScroll(0, 1) ? SCROLL_DIRECTION_BOTTOM : 0);
                synchronized (mSharedContext.mLock) {
                    isAspectRatioChanged = mSharedContext.mFields.mAspectRatio != aspectRatio;
                    isScrollDirectionsChanged = mSharedContext.mFields.mScrollDirections != scrollDirections;
                    if (isAspectRatioChanged || isScrollDirectionsChanged) {
                        mSharedContext.mFields.mAspectRatio = aspectRatio;
                        mSharedContext.mFields.mScrollDirections = scrollDirections;
                        if (isAspectRatioChanged) {
                            mHandler.removeCallbacks(mRequestLayoutRunnable);
                            mHandler.post(mRequestLayoutRunnable);
                        }
                    }
                }
            }
        }

        // Runs on the handler's thread because requestLayout must not be called from the GL
        // thread.
        private final Runnable mRequestLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        };
    };

    /**
     * Applies the scale mode and animation flag stored by setScaleMode, passing false as the
     * second layout argument.
     */
    private final OpenGlThread.Action mSetScaleModeAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore core) {
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            mSnapshotLayout.setScaleMode(fields.mScaleMode, false, fields.mScaleModeAnimationRequested);
            mUpdateOpenGlSceneAction.performAction(thread, core);
        }
    };

    /**
     * Like mSetScaleModeAction but passes true, as applyScaleMode requires.
     */
    private final OpenGlThread.Action mApplyScaleModeAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore core) {
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            mSnapshotLayout.setScaleMode(fields.mScaleMode, true, fields.mScaleModeAnimationRequested);
            mUpdateOpenGlSceneAction.performAction(thread, core);
        }
    };

    /**
     * Applies the extra-scale flag and animation request stored by setIsExtraScaleEnabled.
     */
    private final OpenGlThread.Action mSetExtraScaleAction = new OpenGlThread.ActionWithTag(mOpenGlActionTag) {
        @Override
        public void performAction(OpenGlThread thread, OpenGlCore core) {
            final ContextFields fields = mSharedContext.syncThreadLocalFields();
            mSnapshotLayout.setExtraScaleEnabled(fields.mIsExtraScaleEnabled, fields.mExtraScaleAnimationRequested);
            mUpdateOpenGlSceneAction.performAction(thread, core);
        }
    };

    /**
     * When visibility changes, re-anchors the cursor scroll start and clears the accumulated
     * deltas. If the last local move is older than the sync delay, the anchor comes from the
     * controller's packed cursor position, or from the local cursor when no client exists. For
     * example, a move 500 ms ago keeps the local cursor. A scene update is posted on every call,
     * changed or not.
     */
    private void setRemoteControlPointerVisibility(boolean visible) {
        synchronized (mSharedContext.mLock) {
            if (mSharedContext.mFields.mIsRemoteControlPointerVisible != visible) {
                if (SystemClock.elapsedRealtime() - mSharedContext.mFields.mRemoteCursorUpdateTime > REMOTE_CURSOR_POSITION_SYNC_DELAY) {
                    final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
                    if (jniClient != null) {
                        long cursorPosition = jniClient.getJniScreenSharingController().getCursorPosition();
                        mSharedContext.mFields.mRemoteCursorScrollStartX = DoubleInt.decodeFirstInt(cursorPosition);
                        mSharedContext.mFields.mRemoteCursorScrollStartY = DoubleInt.decodeSecondInt(cursorPosition);
                    } else {
                        mSharedContext.mFields.mRemoteCursorScrollStartX = mSharedContext.mFields.mRemoteCursorX;
                        mSharedContext.mFields.mRemoteCursorScrollStartY = mSharedContext.mFields.mRemoteCursorY;
                    }
                } else {
                    mSharedContext.mFields.mRemoteCursorScrollStartX = mSharedContext.mFields.mRemoteCursorX;
                    mSharedContext.mFields.mRemoteCursorScrollStartY = mSharedContext.mFields.mRemoteCursorY;
                }
                mSharedContext.mFields.mRemoteCursorScrollDx = 0;
                mSharedContext.mFields.mRemoteCursorScrollDy = 0;
                mSharedContext.mFields.mIsRemoteControlPointerVisible = visible;
            }
        }
        postOpenGlAction(mUpdateOpenGlSceneAction);
    }

    /**
     * Shows the pointer overlay exactly when remote controlling and not paused.
     */
    private void resetRemoteControlPointerVisibility() {
        setRemoteControlPointerVisibility(JniScreenSharingController.Utils.isRemoteControllerAndNotPaused());
    }

    /**
     * Called on the handler's thread after a double tap toggles the scale mode; empty here so
     * subclasses can react.
     */
    protected void onScaleModeToggled(int mode) {

    }

    /**
     * Returns opaque white when only the drawing texture exists and opaque black otherwise, as
     * ARGB ints.
     */
    protected int getOpenGlSceneBackgroundColor(ContextFields fields) {
        final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mSnapshotRenderer.getSnapshotTexture();
        final JniScreenSharingOpenGlRenderer.DrawingTexture drawingTexture = mSnapshotRenderer.getDrawingTexture();
        if (!snapshotTexture.isSetup() && drawingTexture.isSetup()) {
            return 0xFFFFFFFF;
        }
        return 0xFF000000;
    }

    /**
     * Runs on the GL thread for each frame. It clears to the background colour, and when a texture
     * exists it feeds the layout the viewport bounds and texture size. It then advances the layout
     * animation, publishes scale and texture rect for the UI thread, and draws. Whenever nothing
     * can be drawn, it shows the progress spinner instead.
     */
    @Override
    protected void onSurfaceRender(OpenGlThread thread, OpenGlCore core, int surfaceWidth, int surfaceHeight) {
        final ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (Assert.ASSERT(mSnapshotRenderer != null)) {
            final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mSnapshotRenderer.getSnapshotTexture();
            final JniScreenSharingOpenGlRenderer.DrawingTexture drawingTexture = mSnapshotRenderer.getDrawingTexture();
            final OpenGlProgram program = mSnapshotRenderer.getProgram();
            if (program.isValid() && surfaceWidth > 0 && surfaceHeight > 0) {
                final int backgroundColor = getOpenGlSceneBackgroundColor(fields);
                GLES20.glUseProgram(program.getProgramId());
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                // Unpacks ARGB into GL's RGBA floats; for example, 0xFF000000 gives red, green and
                // blue 0 and alpha 1.
                GLES20.glClearColor(((backgroundColor >> 16) & 0xff) / 255.0f,
                        ((backgroundColor >> 8) & 0xff) / 255.0f,
                        (backgroundColor & 0xff) / 255.0f,
                        ((backgroundColor >> 24) & 0xff) / 255.0f);
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
                // Drawing proceeds only if glUseProgram left no GL error.
                if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                    if (snapshotTexture.isSetup() || drawingTexture.isSetup()) {
                        mSnapshotLayout.setIsSnapEnabled(true);
                        mSnapshotLayout.setExtraScaleEnabled(fields.mIsExtraScaleEnabled, false);
                        mSnapshotLayout.setBounds(fields.mViewportBoundsLeft, fields.mViewportBoundsTop, fields.mViewportBoundsRight, fields.mViewportBoundsBottom);
                        // The snapshot is laid out by its clip rect size, not by the full texture
                        // size; the drawing texture is used whole.
                        if (snapshotTexture.isSetup()) {
                            mSnapshotLayout.setTextureDimensions(snapshotTexture.getClipRect().width(), snapshotTexture.getClipRect().height());
                        } else if (drawingTexture.isSetup()) {
                            mSnapshotLayout.setTextureDimensions(drawingTexture.getWidth(), drawingTexture.getHeight());
                        }
                        mSnapshotLayout.updateAnimation();
                        // Published after updateAnimation so
                        // translatePointToSnapshotTextureCoordinates sees this frame's geometry.
                        synchronized (mSharedContext.mLock) {
                            mSharedContext.mFields.mSnapshotTextureScale = mSnapshotLayout.getScale();
                            mSharedContext.mFields.mSnapshotTextureLeft = mSnapshotLayout.getTextureRect().left;
                            mSharedContext.mFields.mSnapshotTextureTop = mSnapshotLayout.getTextureRect().top;
                            mSharedContext.mFields.mSnapshotTextureRight = mSnapshotLayout.getTextureRect().right;
                            mSharedContext.mFields.mSnapshotTextureBottom = mSnapshotLayout.getTextureRect().bottom;
                        }
                        if (!drawSnapshot(surfaceWidth, surfaceHeight)) {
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
     * Draws, in order, the snapshot, the drawing overlay, the pointer graphic and the remote
     * cursor image, or the drawing texture alone when there is no snapshot. It returns true
     * whenever either texture is set up, even if an empty rect drew nothing, so the spinner is
     * shown only with no texture at all.
     */
    private boolean drawSnapshot(int surfaceWidth, int surfaceHeight) {
        final ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (Assert.ASSERT(mSnapshotRenderer != null)) {
            final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture = mSnapshotRenderer.getSnapshotTexture();
            final JniScreenSharingOpenGlRenderer.DrawingTexture drawingTexture = mSnapshotRenderer.getDrawingTexture();
            final JniScreenSharingOpenGlRenderer.CursorTexture cursorTexture = mSnapshotRenderer.getCursorTexture();
            final JniScreenSharingOpenGlRenderer.GraphicsTexture graphicsTexture = mSnapshotRenderer.getGraphicsTexture();
            if (snapshotTexture.isSetup()) {
                final Rect srcRect = snapshotTexture.getClipRect();
                final Rect destRect = mSnapshotLayout.getTextureRect();
                if (srcRect.width() > 0 && srcRect.height() > 0 && destRect.width() > 0 && destRect.height() > 0) {
                    // Maps the clip rect of the snapshot texture onto the layout's destination
                    // rect.
                    mSnapshotTextureLayer.layout(destRect.left, destRect.top, destRect.right, destRect.bottom,
                            snapshotTexture.getWidth(), snapshotTexture.getHeight(), srcRect.left, srcRect.top,
                            srcRect.right, srcRect.bottom, 0);
                    snapshotTexture.activate();
                    mSnapshotTextureLayer.draw();
                    // The overlay reuses the snapshot layer's layout, so it is drawn only when it
                    // matches the snapshot size and thus lines up with the same clip mapping.
                    if (drawingTexture.isSetup() && drawingTexture.getWidth() == snapshotTexture.getWidth()
                            && drawingTexture.getHeight() == snapshotTexture.getHeight()) {
                        drawingTexture.activate();
                        mSnapshotTextureLayer.draw();
                    }
                    if (fields.mIsRemoteControlPointerVisible && graphicsTexture.isSetup()
                            && graphicsTexture.activate()) {
                        graphicsTexture.calcPointerTextureRect(mSubTextureRect);
                        graphicsTexture.activate();
                        final float scale = mSnapshotLayout.getScale();
                        // The pointer is about the average of 1% of surface width and height, at
                        // least 1. For example, 1080×1920 gives 14. With a cursor image it becomes
                        // at least 1.25 times the image's larger side at the current scale, so 32
                        // px at scale 0.5 gives 20.
                        int cursorSize = Math.max(((surfaceWidth / 100) + (surfaceHeight / 100)) / 2, 1);
                        if (cursorTexture.isSetup()) {
                            cursorSize = Math.max((int) (Math.max(cursorTexture.getWidth(), cursorTexture.getHeight()) * scale * 1.25f), cursorSize);
                        }
                        // Same cursor formula as the remote control scroll action, anchor plus
                        // delta over scale, clamped to the texture.
                        final int cursorX = Math.min(Math.max(fields.mRemoteCursorScrollStartX + (int) (fields.mRemoteCursorScrollDx / scale), 0), snapshotTexture.getWidth());
                        final int cursorY = Math.min(Math.max(fields.mRemoteCursorScrollStartY + (int) (fields.mRemoteCursorScrollDy / scale), 0), snapshotTexture.getHeight());
                        // Texture to view mapping, centred on the cursor. For example, x 250, clip
                        // left 50, scale 2 and dest left 100 give 500, minus half the pointer
                        // size.
                        final int cursorLeft = destRect.left + ((int) (cursorX * scale - srcRect.left * mSnapshotLayout.getScale()) - cursorSize / 2);
                        final int cursorTop = destRect.top + ((int) (cursorY * scale - srcRect.top * mSnapshotLayout.getScale()) - cursorSize / 2);
                        final int cursorRight = cursorLeft + cursorSize;
                        final int cursorBottom = cursorTop + cursorSize;
                        mExtraTextureLayer.layout(cursorLeft, cursorTop, cursorRight, cursorBottom,
                                graphicsTexture.getWidth(), graphicsTexture.getHeight(), mSubTextureRect.left,
                                mSubTextureRect.top, mSubTextureRect.right, mSubTextureRect.bottom, 0);
                        mExtraTextureLayer.draw();
                    }
                    // The remote cursor image is drawn at the texture position reported by the
                    // cursor texture and scaled with the snapshot.
                    if (cursorTexture.isSetup()) {
                        final float scale = mSnapshotLayout.getScale();
                        final int pixelsCursorLeft = cursorTexture.getLeft();
                        final int pixelsCursorTop = cursorTexture.getTop();
                        final int cursorLeft = destRect.left + ((int) (pixelsCursorLeft * scale - srcRect.left * mSnapshotLayout.getScale()));
                        final int cursorTop = destRect.top + ((int) (pixelsCursorTop * scale - srcRect.top * mSnapshotLayout.getScale()));
                        final int cursorRight = cursorLeft + (int) (cursorTexture.getWidth() * scale);
                        final int cursorBottom = cursorTop + (int) (cursorTexture.getHeight() * scale);
                        mExtraTextureLayer.layout(cursorLeft, cursorTop, cursorRight, cursorBottom,
                                cursorTexture.getWidth(), cursorTexture.getHeight(), 0);
                        cursorTexture.activate();
                        mExtraTextureLayer.draw();
                    }
                }
            } else if (drawingTexture.isSetup()) {
                // Without a snapshot, the whole drawing texture fills the layout rect.
                final Rect destRect = mSnapshotLayout.getTextureRect();
                if (drawingTexture.getWidth() > 0 && drawingTexture.getHeight() > 0 && destRect.width() > 0 && destRect.height() > 0) {
                    mSnapshotTextureLayer.layout(destRect.left, destRect.top, destRect.right, destRect.bottom,
                            drawingTexture.getWidth(), drawingTexture.getHeight(), 0, 0, drawingTexture.getWidth(),
                            drawingTexture.getHeight(), 0);
                    drawingTexture.activate();
                    mSnapshotTextureLayer.draw();
                }
            }
            if (snapshotTexture.isSetup() || drawingTexture.isSetup()) {
                // While a layout animation runs and the view is shown, the next frame is requested
                // right away from the GL thread.
                if (mSnapshotLayout.isAnimationActive()) {
                    if (fields.mIsShown) {
                        postOpenGlAction(mUpdateOpenGlSceneAction, 0);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Draws a spinner at the surface centre, sized at the average of 10% of width and height, for
     * example 150 for 1080×1920. Its angle comes from System.nanoTime. While shown, it schedules
     * the next frame through the handler, replacing any pending one, so it keeps turning.
     */
    private void drawProgress(int surfaceWidth, int surfaceHeight) {
        final ContextFields fields = mSharedContext.syncThreadLocalFields();
        if (Assert.ASSERT(mSnapshotRenderer != null)) {
            final JniScreenSharingOpenGlRenderer.GraphicsTexture graphicsTexture = mSnapshotRenderer.getGraphicsTexture();
            if (graphicsTexture.isSetup() && graphicsTexture.activate()) {
                final int progressSize = Math.max(((surfaceWidth / 10) + (surfaceHeight / 10)) / 2, 1);
                graphicsTexture.calcProgressTextureRect(mSubTextureRect);
                mExtraTextureLayer.layout(surfaceWidth / 2 - progressSize / 2,
                        surfaceHeight / 2 - progressSize / 2, surfaceWidth / 2 + progressSize / 2,
                        surfaceHeight / 2 + progressSize / 2, graphicsTexture.getWidth(),
                        graphicsTexture.getHeight(), mSubTextureRect.left, mSubTextureRect.top,
                        mSubTextureRect.right, mSubTextureRect.bottom, 68);
                mExtraTextureLayer.rotate(surfaceWidth, surfaceHeight,
                        -(float) MathUtils.calcRadianAngle(System.nanoTime(), 2.0));
                mExtraTextureLayer.draw();
                if (fields.mIsShown) {
                    mHandler.removeCallbacks(mUpdateOpenGlSceneRunnable);
                    mHandler.post(mUpdateOpenGlSceneRunnable);
                }
            }
        }
    }

    /**
     * Hops from the handler's thread back onto the GL thread to render the next frame.
     */
    private final Runnable mUpdateOpenGlSceneRunnable = new Runnable() {
        @Override
        public void run() {
            postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    };

    /**
     * Saves the layout state, mode and aspect ratio; writeToParcel and the parcel constructor must
     * keep the same field order.
     */
    private static class SavedState extends AbsViewSavedState {
        private Parcelable mSnapshotLayoutState = null;
        private int mMode = 0;
        private float mAspectRatio = Float.NaN;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            mSnapshotLayoutState = parcel.readParcelable(classLoader);
            mMode = parcel.readInt();
            mAspectRatio = parcel.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(mSnapshotLayoutState, flags);
            dest.writeInt(mMode);
            dest.writeFloat(mAspectRatio);
        }

        /**
         * The variant without a class loader uses SavedState's own loader to read the nested
         * layout state.
         */
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return createFromParcel(source, SavedState.class.getClassLoader());
            }

            @Override
            public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                return new SavedState(parcel, classLoader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Feeds touches from another source through its own translator and forwards the gestures to a
     * bound view's touch listener. Tap, long press and scale positions are replaced by the view's
     * centre, while scroll deltas pass through. The weak reference keeps the proxy from holding
     * the view alive.
     */
    public static class TouchEventsProxy {

        private WeakReference<JniScreenSharingView> mScreenSharingViewRef = null;
        private TouchEventsTranslator mTouchEventsTranslator = null;

        public TouchEventsProxy(Context context) {
            this(context, null);
        }

        public TouchEventsProxy(Context context, JniScreenSharingView screenSharingView) {
            // With a null context no translator exists, and onTouchEvent does nothing.
            mTouchEventsTranslator = (context != null ? new TouchEventsTranslator(context) : null);
            mScreenSharingViewRef = (screenSharingView != null ? new WeakReference<>(screenSharingView) : null);
            if (mTouchEventsTranslator!= null) {
                mTouchEventsTranslator.setListener(mTouchEventsTranslatorListener);
            }
        }

        /**
         * Rebinds only when the view differs, dropping queued events so a gesture in progress is
         * not delivered to the new view.
         */
        public void bindScreenSharingView(JniScreenSharingView screenSharingView) {
            final JniScreenSharingView boundScreenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
            if (boundScreenSharingView != screenSharingView) {
                mScreenSharingViewRef = (screenSharingView != null ? new WeakReference<>(screenSharingView) : null);
                if (mTouchEventsTranslator != null) {
                    mTouchEventsTranslator.removeQueuedEvents();
                }
            }
        }

        /**
         * Clears the binding but keeps queued events; later gestures are dropped because no view
         * is found.
         */
        public void unbindScreenSharingView() {
            mScreenSharingViewRef = null;
        }

        public void onTouchEvent(MotionEvent event) {
            if (mTouchEventsTranslator != null && event != null) {
                mTouchEventsTranslator.onTouchEvent(event);
            }
        }

        private final TouchEventsTranslator.Listener mTouchEventsTranslatorListener = new TouchEventsTranslator.ListenerImpl() {
            @Override
            public void onTouchBegin(int x, int y) {
                // Re-enables long press on the proxy's own translator, as the view's listener does
                // for its translator.
                mTouchEventsTranslator.setLongPressEnabled(true);
                JniScreenSharingView screenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
                if (screenSharingView != null) {
                    // Starts the touch at the view's centre, since the incoming coordinates belong
                    // to another surface.
                    screenSharingView.mTouchEventsTranslatorListener.onTouchBegin(screenSharingView.getWidth() / 2, screenSharingView.getHeight() / 2);
                }
            }

            @Override
            public void onTouchEnd(int x, int y) {
                JniScreenSharingView screenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
                if (screenSharingView != null) {
                    screenSharingView.mTouchEventsTranslatorListener.onTouchEnd(screenSharingView.getWidth() / 2, screenSharingView.getHeight() / 2);
                }
            }

            @Override
            public void onSingleTap(int x, int y) {
                JniScreenSharingView screenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
                if (screenSharingView != null) {
                    screenSharingView.mTouchEventsTranslatorListener.onSingleTap(screenSharingView.getWidth() / 2, screenSharingView.getHeight() / 2);
                }
            }

            @Override
            public void onDoubleTap(int x, int y) {
                JniScreenSharingView screenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
                if (screenSharingView != null) {
                    screenSharingView.mTouchEventsTranslatorListener.onDoubleTap(screenSharingView.getWidth() / 2, screenSharingView.getHeight() / 2);
                }
            }

            @Override
            public void onScroll(int dX, int dY, boolean animated) {
                JniScreenSharingView screenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
                if (screenSharingView != null) {
                    // Scroll deltas are relative, so they are forwarded unchanged.
                    screenSharingView.mTouchEventsTranslatorListener.onScroll(dX, dY, animated);
                }
            }

            @Override
            public void onLongPress(int x, int y) {
                JniScreenSharingView screenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
                if (screenSharingView != null) {
                    screenSharingView.mTouchEventsTranslatorListener.onLongPress(screenSharingView.getWidth() / 2, screenSharingView.getHeight() / 2);
                }
            }

            @Override
            public void onScale(int x, int y, float scaleFactor) {
                JniScreenSharingView screenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
                if (screenSharingView != null) {
                    screenSharingView.mTouchEventsTranslatorListener.onScale(screenSharingView.getWidth() / 2, screenSharingView.getHeight() / 2, scaleFactor);
                }
            }

            @Override
            public void onDoubleTapEvent(MotionEvent e) {
                // Disables long press on the proxy's translator for the second touch of a double
                // tap; the view's translator is not involved.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mTouchEventsTranslator.setLongPressEnabled(false);
                }
            }

            @Override
            public void onDoubleTapSingleTap(int x, int y) {
                JniScreenSharingView screenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
                if (screenSharingView != null) {
                    screenSharingView.mTouchEventsTranslatorListener.onDoubleTapSingleTap(screenSharingView.getWidth() / 2, screenSharingView.getHeight() / 2);
                }
            }

            @Override
            public void onDoubleTapScroll(int dX, int dY, boolean animated) {
                JniScreenSharingView screenSharingView = (mScreenSharingViewRef != null ? mScreenSharingViewRef.get() : null);
                if (screenSharingView != null) {
                    // Double-tap drags are forwarded with their deltas so the view can start a
                    // remote drag.
                    screenSharingView.mTouchEventsTranslatorListener.onDoubleTapScroll(dX, dY, animated);
                }
            }
        };
    }
}
