/*
 * Draws a shared-screen snapshot, an optional drawing overlay, the remote cursor and a pointer
 * marker onto a texture surface driven by the renderer's own OpenGL thread, and turns touch and
 * mouse input into local pan and zoom or into remote-control mouse events for the screen-sharing
 * controller. UI-thread code and GL-thread actions share state only through SharedContext.mFields
 * under its lock, each reading a per-thread copy from syncThreadLocalFields. Setters and input
 * handlers write fields, then post an action that changes mSnapshotLayout and ends in
 * mUpdateOpenGlSceneAction, which renders and hands aspect-ratio and scroll-direction changes back
 * to the main Handler. Attaching binds the renderer; detaching unbinds it and drops queued work.
 */
package com.telvovia.meetingclient.jni.views.screensharing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.MathUtils;
import com.telvovia.commonlib.utils.PointerEventsTranslator;
import com.telvovia.commonlib.utils.TouchEventsTranslator;
import com.telvovia.commonlib.utils.ViewUtils;
import com.telvovia.meetingclient.jni.JniApi;
import com.telvovia.meetingclient.jni.JniMeetingClient;
import com.telvovia.meetingclient.jni.JniScreenSharingController;
import com.telvovia.meetingclient.jni.JniScreenSharingOpenGlRenderer;
import com.telvovia.meetingclient.jni.views.controllers.JniRemoteControlKeyboardController;

import java.lang.ref.WeakReference;

/**
 * Implements ViewUtils.MeasureFunction so that measureViewByAspectRatio in onMeasure can report
 * back through onMeasureFunctionComplete or onMeasureFunctionFailed. mSnapshotLayout is changed
 * inside posted OpenGL actions while a GL thread is bound, and directly by the caller otherwise.
 */
public class JniScreenSharingView extends AbsOpenGlTextureView implements ViewUtils.MeasureFunction {

    /**
     * Stored in the shared fields and saved with the instance state; setMode switches to
     * fit-to-bounds scaling whenever MODE_CAST is chosen.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CAST = 1;

    /**
     * Bit flags combined into mScrollDirections by the scene update, one bit per
     * mSnapshotLayout.canScroll probe, and reused by the mouse handler to mark which edge zones
     * the pointer is in.
     */
    public static final int SCROLL_DIRECTION_LEFT = 1;
    public static final int SCROLL_DIRECTION_TOP = 2;
    public static final int SCROLL_DIRECTION_RIGHT = 4;
    public static final int SCROLL_DIRECTION_BOTTOM = 8;

    /**
     * Milliseconds. When the remote cursor was last moved by this view longer ago than this,
     * setRemoteControlPointerVisibility takes the cursor start from the controller's reported
     * cursor params instead of the locally tracked position.
     */
    private static final int REMOTE_CURSOR_POSITION_SYNC_DELAY = 2000;

    private static final Log.Logger LOGGER = new Log.Logger(JniScreenSharingView.class);

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view. GL-thread code uses it to get back to that thread for requestLayout,
     * listener calls, onScaleModeToggled and the spinner redraw loop; onDetachedFromWindow clears
     * it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Draws the snapshot texture and, reusing the same layout, the drawing overlay when its size
     * matches the snapshot. The two strings are the shader attribute names the layer binds.
     */
    private final OpenGlTextureLayer mSnapshotTextureLayer =
            new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * Draws the smaller items on top of the snapshot: the pointer marker, the cursor image and the
     * progress spinner.
     */
    private final OpenGlTextureLayer mExtraTextureLayer =
            new OpenGlTextureLayer("inVertexPosition", "inTexturePosition");
    /**
     * Holds bounds, texture size, scale, scroll offset and animation for the snapshot; its state
     * is the one part of the layout that goes into SavedState.
     */
    private final TextureLayout mSnapshotLayout = new TextureLayout();
    /**
     * Scratch rectangle filled by calcPointerTextureRect or calcProgressTextureRect with the
     * sub-image of the graphics texture, used only inside the drawing methods.
     */
    private final Rect mSubTextureRect = new Rect();

    private final SharedContext mSharedContext = new SharedContext();

    /**
     * Holds weak references; onScrollDirectionsUpdated skips entries whose referent has been
     * collected.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    /**
     * Set by bindRenderer and cleared by unbindRenderer; GL actions and the drawing methods check
     * it with Assert.ASSERT before use.
     */
    private JniScreenSharingOpenGlRenderer mSnapshotRenderer = null;
    private TouchEventsTranslator mTouchEventsTranslator = null;
    private PointerEventsTranslator mPointerEventsTranslator = null;

    /**
     * Instance field initializers run only after the superclass constructor returns, so overrides
     * such as setPadding or onSizeChanged may run while mSharedContext and the translators are
     * still null. Those overrides call update only once this flag is set at the end of init.
     */
    private boolean mIsInitialized = false;
    /**
     * While false, onTouchEvent and onGenericMotionEvent hand every event to the superclass and no
     * gesture reaches the translators.
     */
    private boolean mTrackTouchGestures = false;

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
     * Quick scale is turned off and the translator's animation duration is set to 600.
     * setOpaque(false) makes the texture surface non-opaque. The flag is set last so update is
     * never reached before both translators exist.
     */
    private void init() {
        mTouchEventsTranslator = new TouchEventsTranslator(getContext());
        mPointerEventsTranslator = new PointerEventsTranslator();

        mTouchEventsTranslator.setQuickScaleEnabled(false);
        mTouchEventsTranslator.setAnimationDuration(600);

        setOpaque(false);
        mIsInitialized = true;
    }

    public void addListener(Listener l) {
        Listeners.addWeakListener(l, mListeners);
    }

    public void removeListener(Listener l) {
        Listeners.removeWeakListener(l, mListeners);
    }

    /**
     * Client and controller listeners are registered before bindRenderer, so that if no meeting
     * client exists yet the view still binds later through onJniMeetingClientCreated. Translator
     * listeners are attached here and detached in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        JniMeetingClient.Instance.addListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.addScreenSharingControllerListener(
                mJniScreenSharingControllerListener);

        mTouchEventsTranslator.setListener(mTouchEventsTranslatorListener);
        mPointerEventsTranslator.setListener(mPointerEventsTranslatorListener);

        bindRenderer();
    }

    /**
     * The renderer's GL thread is unbound first, then listeners and translator queues are dropped.
     * removeCallbacksAndMessages(null) removes every pending runnable on mHandler, including the
     * spinner loop, layout requests, scroll-direction notifications and onScaleModeToggled posts.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unbindRenderer();

        JniMeetingClient.Instance.removeListener(mJniMeetingClientListener);
        JniMeetingClient.Instance.removeScreenSharingControllerListener(
                mJniScreenSharingControllerListener);

        mTouchEventsTranslator.setListener(null);
        mPointerEventsTranslator.setListener(null);

        mTouchEventsTranslator.removeQueuedEvents();
        mPointerEventsTranslator.removeQueuedEvents();

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The layout state is read on the GL thread because actions change mSnapshotLayout there.
     * savedState is returned right after that post, so the read goes through
     * postOpenGlActionAndWait at high priority. Only mode and aspect ratio come from the shared
     * fields; scale mode and extra scale are not written to SavedState.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState savedState = new SavedState(super.onSaveInstanceState());

        postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
            @Override
            public void performAction(final OpenGlThread thread, final OpenGlCore core) {
                savedState.mSnapshotLayoutState = mSnapshotLayout.storeState();
            }
        }, OpenGlThread.PRIORITY_HIGH);

        synchronized (mSharedContext.mLock) {
            savedState.mMode = mSharedContext.mFields.mMode;
            savedState.mAspectRatio = mSharedContext.mFields.mAspectRatio;
        }

        return savedState;
    }

    /**
     * The layout state is restored on the GL thread when one is bound, otherwise directly on this
     * thread. Mode and aspect ratio go back into the shared fields so the next onMeasure sees the
     * saved ratio until a scene update derives a new one from the texture.
     */
    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof final SavedState savedState) {
            super.onRestoreInstanceState(savedState.getSuperState());
            if (savedState.mSnapshotLayoutState != null) {
                if (isOpenGlThreadBound()) {
                    postOpenGlActionAndWait(new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                        @Override
                        public void performAction(final OpenGlThread thread, final OpenGlCore core) {
                            mSnapshotLayout.restoreState(savedState.mSnapshotLayoutState);
                        }
                    }, OpenGlThread.PRIORITY_HIGH);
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

        // Not forced, so a scene update is posted only if the viewport bounds or visibility differ
        // from the stored ones and the view is shown.
        update(false, true);
    }

    /**
     * Returns true unconditionally in remote-controller mode. Otherwise returns true only in the
     * meeting state with sharing active and not paused; getForState gives null outside the meeting
     * state, which leads to false.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (JniScreenSharingController.Utils.isRemoteController()) {
            return true;

        } else if (jniClient != null) {
            final int jniState = jniClient.getJniScreenSharingController().getState();
            final int jniStateFlags = jniClient.getJniScreenSharingController().getStateFlags();
            if (jniState == JniScreenSharingController.STATE_SCREEN_SHARING
                    && (jniStateFlags & JniScreenSharingController.STATE_FLAG_PAUSED) == 0) {
                // Direction 0 always answers true. A negative direction is answered by the RIGHT
                // bit, which records mSnapshotLayout.canScroll(1, 0); a positive one by the LEFT
                // bit, which records canScroll(-1, 0). Both come from the last scene update.
                return direction == 0 || (direction < 0
                        ? ((contextFields.mScrollDirections & SCROLL_DIRECTION_RIGHT) != 0)
                        : ((contextFields.mScrollDirections & SCROLL_DIRECTION_LEFT) != 0));
            }
        }

        return false;
    }

    /**
     * Same rules as canScrollHorizontally, applied to the vertical bits.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (JniScreenSharingController.Utils.isRemoteController()) {
            return true;

        } else if (jniClient != null) {
            final int jniState = jniClient.getJniScreenSharingController().getState();
            final int jniStateFlags = jniClient.getJniScreenSharingController().getStateFlags();
            if (jniState == JniScreenSharingController.STATE_SCREEN_SHARING
                    && (jniStateFlags & JniScreenSharingController.STATE_FLAG_PAUSED) == 0) {
                // A negative direction reads the BOTTOM bit, recorded from canScroll(0, 1); a
                // positive one reads the TOP bit, recorded from canScroll(0, -1).
                return direction == 0 || (direction < 0
                        ? ((contextFields.mScrollDirections & SCROLL_DIRECTION_BOTTOM) != 0)
                        : ((contextFields.mScrollDirections & SCROLL_DIRECTION_TOP) != 0));
            }
        }

        return false;
    }

    /**
     * While tracking gestures every event is consumed. Only mouse events in remote-controller mode
     * go to the pointer translator, which sends absolute positions and buttons; fingers, and a
     * mouse in local mode, go to the gesture translator.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        if (mIsInitialized && mTrackTouchGestures) {
            // The masked value must equal SOURCE_MOUSE because that constant includes the pointer
            // class bit it shares with touchscreens; a plain non-zero test would also accept
            // touchscreen events.
            if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE
                    && JniScreenSharingController.Utils.isRemoteController()) {
                mPointerEventsTranslator.onTouchEvent(event);
            } else {
                mTouchEventsTranslator.onTouchEvent(event);
            }
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Handles hover and other generic events. Only mouse events in remote-controller mode are
     * forwarded; every other generic event is still consumed while tracking gestures, so it never
     * reaches the superclass.
     */
    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        if (mIsInitialized && mTrackTouchGestures) {
            if ((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE
                    && JniScreenSharingController.Utils.isRemoteController()) {
                mPointerEventsTranslator.onGenericTouchEvent(event);
            }
            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    /**
     * Forced, so the scene is redrawn when visibility changes even if the bounds did not; update
     * also records isShown, which gates the redraw loops.
     */
    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mIsInitialized) {
            update(true, false);
        }
    }

    /**
     * A new size changes the viewport bounds, so update usually posts the scene action, using the
     * waiting post so the new layout is applied right away.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mIsInitialized) {
            update(false, true);
        }
    }

    /**
     * Padding defines the viewport bounds passed to mSnapshotLayout, so any change goes through
     * update as with a size change.
     */
    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        super.setPadding(left, top, right, bottom);
        if (mIsInitialized) {
            update(false, true);
        }
    }

    /**
     * The comparison uses this thread's copy of the shared fields. update() is neither forced nor
     * waiting, so it posts a scene update only when the viewport or visibility has changed.
     */
    public void setMode(final int mode) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        if (contextFields.mMode != mode) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mMode = mode;
            }
            if (mode == MODE_CAST) {
                setScaleMode(TextureLayout.SCALE_MODE_FIT_TO_BOUNDS, false);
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
     * The new mode and animation flag are stored under the lock; mSetScaleModeAction reads them
     * back on the GL thread. Without a bound thread the layout is set directly with no animation.
     * Calls with the current mode do nothing; applyScaleMode re-applies unconditionally.
     */
    public void setScaleMode(final int scaleMode, final boolean animated) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        if (contextFields.mScaleMode != scaleMode) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mScaleMode = scaleMode;
                mSharedContext.mFields.mScaleModeAnimationRequested = animated;
            }
            if (isOpenGlThreadBound()) {
                postOpenGlAction(mSetScaleModeAction);
            } else {
                mSnapshotLayout.setScaleMode(scaleMode, false, false);
            }
        }
    }

    /**
     * Re-applies the stored scale mode even when it did not change, passing true as the second
     * argument of TextureLayout.setScaleMode, where setScaleMode passes false.
     */
    public void applyScaleMode(final boolean animated) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        synchronized (mSharedContext.mLock) {
            mSharedContext.mFields.mScaleMode = contextFields.mScaleMode;
            mSharedContext.mFields.mScaleModeAnimationRequested = animated;
        }
        if (isOpenGlThreadBound()) {
            postOpenGlAction(mApplyScaleModeAction);
        } else {
            mSnapshotLayout.setScaleMode(contextFields.mScaleMode, true, false);
        }
    }

    public int getScaleMode() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mScaleMode;
        }
    }

    /**
     * Same flow as setScaleMode. onSurfaceRender also calls setExtraScaleEnabled with this value,
     * without animation, on every frame.
     */
    public void setIsExtraScaleEnabled(final boolean isEnabled, final boolean animated) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        if (contextFields.mIsExtraScaleEnabled != isEnabled) {
            synchronized (mSharedContext.mLock) {
                mSharedContext.mFields.mIsExtraScaleEnabled = isEnabled;
                mSharedContext.mFields.mExtraScaleAnimationRequested = animated;
            }
            if (isOpenGlThreadBound()) {
                postOpenGlAction(mSetExtraScaleAction);
            } else {
                mSnapshotLayout.setExtraScaleEnabled(isEnabled, false);
            }
        }
    }

    public boolean isExtraScaleEnabled() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mIsExtraScaleEnabled;
        }
    }

    /**
     * Read by onTouchEvent and onGenericMotionEvent.
     */
    public void setTrackTouchGestures(final boolean trackTouchGestures) {
        if (mTrackTouchGestures != trackTouchGestures) {
            mTrackTouchGestures = trackTouchGestures;
        }
    }

    public boolean getTrackTouchGestures() {
        return mTrackTouchGestures;
    }

    /**
     * Only stores the widths of the edge zones; they are read by
     * mRemoteControlHandleMousePositionAction on the next mouse event, and nothing is redrawn
     * here.
     */
    public void setRemoteControlScrollPadding(
            final int left, final int top, final int right, final int bottom) {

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
     * NaN until a scene update has seen a snapshot texture with positive width and height.
     */
    public float getAspectRatio() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mAspectRatio;
        }
    }

    /**
     * Maps a view point into snapshot pixels using the scale and texture-rect origin recorded by
     * the last rendered frame. Example: scale 0.5, left 100, x 300 gives round((300 - 100) / 0.5)
     * = 400. Before the first frame the scale is NaN and the point is encoded unchanged.
     */
    public long translatePointToSnapshotTextureCoordinates(int x, int y) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        if (!Float.isNaN(contextFields.mSnapshotTextureScale)) {
            x = Math.round((x - contextFields.mSnapshotTextureLeft)
                    / contextFields.mSnapshotTextureScale);
            y = Math.round((y - contextFields.mSnapshotTextureTop)
                    / contextFields.mSnapshotTextureScale);
        }

        return DoubleInt.encode(x, y);
    }

    public int getScrollDirections() {
        synchronized (mSharedContext.mLock) {
            return mSharedContext.mFields.mScrollDirections;
        }
    }

    /**
     * Runs on the handler thread through mScrollDirectionsRunnable. Each live listener gets the
     * value re-read under the lock, so listeners in one pass can see different bits if the GL
     * thread updates in between.
     */
    protected void onScrollDirectionsUpdated() {
        for (final WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onScrollDirectionsUpdated(getScrollDirections());
            }
        }
    }

    @Override
    public void onMeasureFunctionComplete(final int width, final int height) {
        setMeasuredDimension(width, height);
    }

    /**
     * Falls back to the default measurement; the lint suppression covers calling super.onMeasure
     * from outside onMeasure.
     */
    @Override
    @SuppressLint("WrongCall")
    public void onMeasureFunctionFailed(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Until an aspect ratio is known, NaN is replaced by 1.0 so the view measures square.
     * Integer.MAX_VALUE for both limits places no cap on size.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        ViewUtils.measureViewByAspectRatio(
                this, widthMeasureSpec, heightMeasureSpec,
                Float.isNaN(contextFields.mAspectRatio) ? 1.0f : contextFields.mAspectRatio,
                Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Uses Instance.get() rather than a state-filtered lookup, so the renderer is taken from a
     * client in any state. The view's surface is bound to the renderer's own GL thread and a
     * forced scene update is queued without waiting. With no client the view stays unbound.
     */
    private void bindRenderer() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
        if (jniClient != null) {
            mSnapshotRenderer = jniClient.getJniScreenSharingController().getOpenGlRenderer();
            bindOpenGlThread(mSnapshotRenderer.getOpenGlThread());
            update(true, false);
        }
    }

    /**
     * The GL thread is unbound before the renderer reference is dropped.
     */
    private void unbindRenderer() {
        bindOpenGlThread(null);
        mSnapshotRenderer = null;
    }

    private void update() {
        update(false, false);
    }

    /**
     * Bounds are the view minus its padding: width 1080 with 20 padding on each side gives left 20
     * and right 1060. The scene is posted when forced, or when bounds or visibility changed while
     * shown; becoming hidden only records isShown without posting.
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

        // The second flag selects postOpenGlActionAndWait over postOpenGlAction.
        if (forceOpenGlSceneUpdate || (isOpenGlSceneUpdateRequired && isShown)) {
            if (waitOpenGlActionCompletion) {
                postOpenGlActionAndWait(mUpdateOpenGlSceneAction);
            } else {
                postOpenGlAction(mUpdateOpenGlSceneAction);
            }
        }
    }

    /**
     * A change in visibility restarts the cursor scroll origin and clears the accumulated deltas,
     * so the cursor position becomes start plus dx/scale from zero. The scene update at the end is
     * posted on every call, changed or not.
     */
    private void setRemoteControlPointerVisibility(final boolean isVisible) {
        synchronized (mSharedContext.mLock) {
            if (mSharedContext.mFields.mIsRemoteControlPointerVisible != isVisible) {
                // Example: last local move at 10000 ms and now 11500 ms gives 1500, not above
                // 2000, so the local position is kept. mRemoteCursorUpdateTime starts at 0, so the
                // first change reads the controller's cursor params whenever an active client
                // exists.
                if ((SystemClock.elapsedRealtime() - mSharedContext.mFields.mRemoteCursorUpdateTime)
                        > REMOTE_CURSOR_POSITION_SYNC_DELAY) {
                    final JniMeetingClient jniMeetingClient =
                            JniMeetingClient.Instance.getForActiveState();
                    if (jniMeetingClient != null) {
                        final JniScreenSharingController.CursorParams params =
                                jniMeetingClient.getJniScreenSharingController().getCursorParams();
                        mSharedContext.mFields.mRemoteCursorScrollStartX = params.mX;
                        mSharedContext.mFields.mRemoteCursorScrollStartY = params.mY;
                    } else {
                        mSharedContext.mFields.mRemoteCursorScrollStartX =
                                mSharedContext.mFields.mRemoteCursorX;
                        mSharedContext.mFields.mRemoteCursorScrollStartY =
                                mSharedContext.mFields.mRemoteCursorY;
                    }
                } else {
                    mSharedContext.mFields.mRemoteCursorScrollStartX =
                            mSharedContext.mFields.mRemoteCursorX;
                    mSharedContext.mFields.mRemoteCursorScrollStartY =
                            mSharedContext.mFields.mRemoteCursorY;
                }
                mSharedContext.mFields.mRemoteCursorScrollDx = 0;
                mSharedContext.mFields.mRemoteCursorScrollDy = 0;
                mSharedContext.mFields.mIsRemoteControlPointerVisible = isVisible;
            }
        }
        postOpenGlAction(mUpdateOpenGlSceneAction);
    }

    /**
     * Shows the marker exactly when this side controls the remote screen and control is not
     * paused.
     */
    private void resetRemoteControlPointerVisibility() {
        setRemoteControlPointerVisibility(JniScreenSharingController.Utils
                .isRemoteControllerAndNotPaused());
    }

    /**
     * Called on the handler thread after a double tap has toggled the scale mode on the GL thread.
     */
    protected void onScaleModeToggled(int scaleMode) {
        // Do nothing
    }

    /**
     * Runs on the GL thread each frame. Snapshot present gives black, neither texture gives black,
     * and only a drawing texture without a snapshot gives white.
     */
    protected int getOpenGlSceneBackgroundColor(final ContextFields contextFields) {
        final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture =
                mSnapshotRenderer.getSnapshotTexture();
        final JniScreenSharingOpenGlRenderer.DrawingTexture drawingTexture =
                mSnapshotRenderer.getDrawingTexture();

        int bgColor = Color.BLACK;
        if (snapshotTexture.isSetup() || !drawingTexture.isSetup()) {
            bgColor = Color.BLACK;
        } else {
            bgColor = Color.WHITE;
        }

        return bgColor;
    }

    /**
     * Runs on the GL thread. Clears to the background colour, shows the spinner when there is no
     * texture or glUseProgram reported an error, otherwise sets up mSnapshotLayout and draws.
     * Nothing is drawn when the program is invalid or the surface has zero size.
     */
    @Override
    public void onSurfaceRender(final OpenGlThread thread, final OpenGlCore core,
            final int surfaceWidth, final int surfaceHeight) {

        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        if (Assert.ASSERT(mSnapshotRenderer != null)) {
            final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture =
                    mSnapshotRenderer.getSnapshotTexture();
            final JniScreenSharingOpenGlRenderer.DrawingTexture drawingTexture =
                    mSnapshotRenderer.getDrawingTexture();
            final OpenGlProgram prog = mSnapshotRenderer.getProgram();

            if (prog.isValid() && surfaceWidth > 0 && surfaceHeight > 0) {
                final int bgColor = getOpenGlSceneBackgroundColor(contextFields);

                GLES20.glUseProgram(prog.getProgramId());
                GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                // Colour channels 0..255 become 0..1 floats, so white 255 gives 1.0.
                GLES20.glClearColor(
                        Color.red(bgColor) / 255.0f, Color.green(bgColor) / 255.0f,
                        Color.blue(bgColor) / 255.0f, Color.alpha(bgColor) / 255.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                if (Assert.ASSERT(OpenGlUtils.checkGlError("glUseProgram"))) {
                    // With neither snapshot nor drawing ready there is nothing to lay out, so only
                    // the spinner is drawn.
                    if (!snapshotTexture.isSetup() && !drawingTexture.isSetup()) {
                        drawProgress(surfaceWidth, surfaceHeight);

                    } else {
                        // Snapping, extra scale and bounds are applied again every frame from the
                        // shared fields, so values changed on the UI thread reach the layout on
                        // the next render.
                        mSnapshotLayout.setIsSnapEnabled(true);
                        mSnapshotLayout.setExtraScaleEnabled(contextFields.mIsExtraScaleEnabled,
                                false);

                        mSnapshotLayout.setBounds(contextFields.mViewportBoundsLeft,
                                contextFields.mViewportBoundsTop, contextFields.mViewportBoundsRight,
                                contextFields.mViewportBoundsBottom);

                        // A snapshot lays out only its clip rectangle, not the whole texture; the
                        // drawing texture is laid out at full size only when no snapshot exists.
                        if (snapshotTexture.isSetup()) {
                            mSnapshotLayout.setTextureDimensions(
                                    snapshotTexture.getClipRect().width(),
                                    snapshotTexture.getClipRect().height());
                        } else if (drawingTexture.isSetup()) {
                            mSnapshotLayout.setTextureDimensions(drawingTexture.getWidth(),
                                    drawingTexture.getHeight());
                        }

                        // The animation is advanced before scale and texture rect are read, so the
                        // published values match the frame being drawn.
                        mSnapshotLayout.updateAnimation();

                        // These values feed translatePointToSnapshotTextureCoordinates on other
                        // threads.
                        synchronized (mSharedContext.mLock) {
                            mSharedContext.mFields.mSnapshotTextureScale = mSnapshotLayout.getScale();
                            mSharedContext.mFields.mSnapshotTextureLeft = mSnapshotLayout.getTextureRect().left;
                            mSharedContext.mFields.mSnapshotTextureTop = mSnapshotLayout.getTextureRect().top;
                            mSharedContext.mFields.mSnapshotTextureRight = mSnapshotLayout.getTextureRect().right;
                            mSharedContext.mFields.mSnapshotTextureBottom = mSnapshotLayout.getTextureRect().bottom;
                        }

                        // drawSnapshot returns false only when neither texture is set up, which
                        // can happen if a texture was torn down since the check above.
                        if (!drawSnapshot(surfaceWidth, surfaceHeight)) {
                            drawProgress(surfaceWidth, surfaceHeight);
                        }
                    }

                } else {
                    drawProgress(surfaceWidth, surfaceHeight);
                }
            }

            OpenGlUtils.checkGlError("onSurfaceRender");
        }
    }

    /**
     * Draws in order: snapshot, drawing overlay, pointer marker, cursor image. Returns true
     * whenever either texture is set up, even if zero sizes skipped the actual drawing, and keeps
     * an active layout animation running by re-posting the scene update while shown.
     */
    private boolean drawSnapshot(final int surfaceWidth, final int surfaceHeight) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        if (Assert.ASSERT(mSnapshotRenderer != null)) {
            final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture =
                    mSnapshotRenderer.getSnapshotTexture();
            final JniScreenSharingOpenGlRenderer.DrawingTexture drawingTexture =
                    mSnapshotRenderer.getDrawingTexture();
            final JniScreenSharingOpenGlRenderer.CursorTexture cursorTexture =
                    mSnapshotRenderer.getCursorTexture();
            final JniScreenSharingOpenGlRenderer.GraphicsTexture graphicsTexture =
                    mSnapshotRenderer.getGraphicsTexture();

            if (snapshotTexture.isSetup()) {
                final Rect srcRect = snapshotTexture.getClipRect();
                final Rect destRect = mSnapshotLayout.getTextureRect();
                if (srcRect.width() > 0 && srcRect.height() > 0
                        && destRect.width() > 0 && destRect.height() > 0) {

                    // Maps the clip rectangle of the snapshot texture onto the layout's
                    // destination rectangle.
                    mSnapshotTextureLayer.layout(
                            destRect.left, destRect.top, destRect.right, destRect.bottom,
                            snapshotTexture.getWidth(), snapshotTexture.getHeight(),
                            srcRect.left, srcRect.top, srcRect.right, srcRect.bottom, OpenGlTextureLayer.GRAVITY_NONE);
                    snapshotTexture.activate();
                    mSnapshotTextureLayer.draw();

                    // The overlay is drawn with the snapshot layer's current layout, which fits
                    // only when both textures have the same size.
                    if (drawingTexture.isSetup()
                            && drawingTexture.getWidth() == snapshotTexture.getWidth()
                            && drawingTexture.getHeight() == snapshotTexture.getHeight()) {

                        drawingTexture.activate();
                        mSnapshotTextureLayer.draw();
                    }

                    if (contextFields.mIsRemoteControlPointerVisible
                            && graphicsTexture.isSetup() && graphicsTexture.activate()) {

                        graphicsTexture.calcPointerTextureRect(mSubTextureRect);

                        graphicsTexture.activate();

                        final float scale = mSnapshotLayout.getScale();
                        // Fallback marker size is the mean of the surface sides in hundredths, at
                        // least 1: 1080x1920 gives (10 + 19) / 2 = 14.
                        final int defSize = Math.max(
                                ((surfaceWidth / 100) + (surfaceHeight / 100)) / 2, 1);
                        final int size;
                        if (cursorTexture.isSetup()) {
                            // A cursor image makes the marker 1.25 times its larger side on
                            // screen: 32 px at scale 0.5 gives 20, larger than 14, so 20 is used.
                            size = Math.max((int) (Math.max(cursorTexture.getWidth(),
                                    cursorTexture.getHeight()) * scale * 1.25f), defSize);
                        } else {
                            size = defSize;
                        }

                        // Same position formula as mRemoteControlScrollAction, clamped to
                        // 0..texture width or height.
                        final int remoteCursorX = Math.min(Math.max(
                                contextFields.mRemoteCursorScrollStartX
                                        + ((int) (contextFields.mRemoteCursorScrollDx / scale)),
                                0), snapshotTexture.getWidth());
                        final int remoteCursorY = Math.min(Math.max(
                                contextFields.mRemoteCursorScrollStartY
                                        + ((int) (contextFields.mRemoteCursorScrollDy / scale)),
                                0), snapshotTexture.getHeight());

                        // Texture pixels to scene pixels, minus half the size to centre the
                        // marker. Example: dest left 0, clip left 100, cursor x 500, scale 0.5,
                        // size 20 gives 250 - 50 - 10 = 190.
                        final int left = destRect.left
                                + ((int) ((remoteCursorX * scale) - (srcRect.left * scale))) - (size / 2);
                        final int top = destRect.top
                                + ((int) ((remoteCursorY * scale) - (srcRect.top * scale))) - (size / 2);
                        final int right = left + size;
                        final int bottom = top + size;

                        mExtraTextureLayer.layout(
                                left, top, right, bottom,
                                graphicsTexture.getWidth(), graphicsTexture.getHeight(),
                                mSubTextureRect.left, mSubTextureRect.top,
                                mSubTextureRect.right, mSubTextureRect.bottom, OpenGlTextureLayer.GRAVITY_NONE);
                        mExtraTextureLayer.draw();
                    }

                    // The cursor image is placed at its own texture-space position and drawn at
                    // the current scale over its full texture.
                    if (cursorTexture.isSetup()) {
                        final float scale = mSnapshotLayout.getScale();
                        final int left = destRect.left
                                + ((int) ((cursorTexture.getLeft() * scale) - (srcRect.left * scale)));
                        final int top = destRect.top
                                + ((int) ((cursorTexture.getTop() * scale) - (srcRect.top * scale)));
                        final int right = left + ((int) (cursorTexture.getWidth() * scale));
                        final int bottom = top + ((int) (cursorTexture.getHeight() * scale));

                        mExtraTextureLayer.layout(
                                left, top, right, bottom,
                                cursorTexture.getWidth(), cursorTexture.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
                        cursorTexture.activate();
                        mExtraTextureLayer.draw();
                    }
                }

            } else if (drawingTexture.isSetup()) {
                // A drawing without a snapshot is shown alone, mapping its whole texture onto the
                // destination rectangle.
                final Rect destRect = mSnapshotLayout.getTextureRect();

                if (drawingTexture.getWidth() > 0 && drawingTexture.getHeight() > 0
                        && destRect.width() > 0 && destRect.height() > 0) {

                    mSnapshotTextureLayer.layout(
                            destRect.left, destRect.top, destRect.right, destRect.bottom,
                            drawingTexture.getWidth(), drawingTexture.getHeight(),
                            0, 0, drawingTexture.getWidth(), drawingTexture.getHeight(), OpenGlTextureLayer.GRAVITY_NONE);
                    drawingTexture.activate();
                    mSnapshotTextureLayer.draw();
                }
            }

            // While the layout animates and the view is shown, each frame posts the next one at
            // high priority, so the animation runs until it ends.
            if (snapshotTexture.isSetup() || drawingTexture.isSetup()) {
                if (mSnapshotLayout.isAnimationActive() && contextFields.mIsShown) {
                    postOpenGlAction(mUpdateOpenGlSceneAction, OpenGlThread.PRIORITY_HIGH);
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Draws a rotating spinner from the graphics texture, centred on the surface. Its size is the
     * mean of the surface sides in tenths, at least 1: 1080x1920 gives (108 + 192) / 2 = 150.
     */
    private void drawProgress(final int surfaceWidth, final int surfaceHeight) {
        final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
        if (Assert.ASSERT(mSnapshotRenderer != null)) {
            final JniScreenSharingOpenGlRenderer.GraphicsTexture graphicsTexture =
                    mSnapshotRenderer.getGraphicsTexture();
            if (graphicsTexture.isSetup() && graphicsTexture.activate()) {
                final int defSize = Math.max(
                        ((surfaceWidth / 10) + (surfaceHeight / 10)) / 2, 1);

                graphicsTexture.calcProgressTextureRect(mSubTextureRect);

                mExtraTextureLayer.layout(
                        ((surfaceWidth / 2) - (defSize / 2)),
                        ((surfaceHeight / 2) - (defSize / 2)),
                        ((surfaceWidth / 2) + (defSize / 2)),
                        ((surfaceHeight / 2) + (defSize / 2)),
                        graphicsTexture.getWidth(), graphicsTexture.getHeight(),
                        mSubTextureRect.left, mSubTextureRect.top,
                        mSubTextureRect.right, mSubTextureRect.bottom,
                        OpenGlTextureLayer.GRAVITY_HCENTER | OpenGlTextureLayer.GRAVITY_VCENTER);
                // The angle comes from MathUtils.calcRadianAngle over System.nanoTime() and is
                // negated before rotating.
                mExtraTextureLayer.rotate(surfaceWidth, surfaceHeight,
                        -(float) MathUtils.calcRadianAngle(System.nanoTime(), 2.0));
                mExtraTextureLayer.draw();

                // Keeps redrawing while shown by going through the main handler and back to the GL
                // queue; removing first leaves at most one pending runnable.
                if (contextFields.mIsShown) {
                    mHandler.removeCallbacks(mUpdateOpenGlSceneRunnable);
                    mHandler.post(mUpdateOpenGlSceneRunnable);
                }
            }
        }
    }

    /**
     * Binds when a meeting client appears and unbinds when it goes away, so the view follows the
     * client's lifetime while attached.
     */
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
     * A controller state change recomputes marker visibility; a new snapshot triggers a redraw
     * only when the view is shown.
     */
    private final JniScreenSharingController.Listener mJniScreenSharingControllerListener =
            new JniScreenSharingController.ListenerImpl() {
                @Override
                public void onStateChanged(final int state, final int stateFlags) {
                    resetRemoteControlPointerVisibility();
                }

                @Override
                public void onSnapshotUpdated() {
                    if (mSharedContext.syncThreadLocalFields().mIsShown) {
                        postOpenGlAction(mUpdateOpenGlSceneAction);
                    }
                }
            };

    /**
     * Turns finger gestures into layout changes in local mode and into remote mouse events in
     * remote-controller mode. The volatile fields carry gesture values from the UI thread into the
     * GL actions below.
     */
    private final TouchEventsTranslator.Listener mTouchEventsTranslatorListener =
            new TouchEventsTranslator.ListenerImpl() {
                // Last mouse event type sent; completeMouseAction and performMouseMoveAction use
                // it to tell whether a button is still down on the remote side.
                private int mLastJniMouseEvent = JniApi.DIRECTOR_MOUSE_EVENT_INVALID;

                private volatile int mScrollDx = 0;
                private volatile int mScrollDy = 0;
                private volatile boolean mScrollAnimated = false;

                private volatile int mScaleX = 0;
                private volatile int mScaleY = 0;
                private volatile float mScaleFactor = 0.0f;

                // Shows or hides the marker and resets the cursor scroll origin, closes any open
                // press or drag, and turns long press back on after a double tap disabled it.
                @Override
                public void onTouchBegin(final int x, final int y) {
                    resetRemoteControlPointerVisibility();
                    completeMouseAction();
                    mTouchEventsTranslator.setLongPressEnabled(true);
                }

                // Hides the marker and releases any press or drag still open on the remote side.
                @Override
                public void onTouchEnd(final int x, final int y) {
                    setRemoteControlPointerVisibility(false);
                    completeMouseAction();
                }

                // The tap position is not used: the click lands at mRemoteCursorX and
                // mRemoteCursorY in the shared fields.
                @Override
                public void onSingleTap(final int x, final int y) {
                    if (mSnapshotRenderer != null) {
                        if (JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                            performMouseClickAction(JniApi.DIRECTOR_MOUSE_BUTTON_LEFT, false);
                        }
                    }
                }

                // Only in local mode; the layout's scale mode is toggled on the GL thread.
                @Override
                public void onDoubleTap(final int x, final int y) {
                    if (mSnapshotRenderer != null
                            && !JniScreenSharingController.Utils.isRemoteController()) {
                        postOpenGlActionAndWait(mDoubleTapAction, OpenGlThread.PRIORITY_HIGH);
                    }
                }

                // Animated scrolls are dropped in both modes. Local mode pans the layout; remote
                // mode not paused moves the remote cursor by the delta and then sends a move, or a
                // drag if one is already in progress. Remote mode while paused does nothing.
                @Override
                public void onScroll(final int dX, final int dY, final boolean animated) {
                    if (mSnapshotRenderer != null && !animated) {
                        if (!JniScreenSharingController.Utils.isRemoteController()) {
                            mScrollDx = dX;
                            mScrollDy = dY;
                            mScrollAnimated = animated;
                            postOpenGlActionAndWait(mScrollAction, OpenGlThread.PRIORITY_HIGH);
                        } else if (JniScreenSharingController.Utils
                                .isRemoteControllerAndNotPaused()) {
                            mScrollDx = dX;
                            mScrollDy = dY;
                            mScrollAnimated = animated;
                            postOpenGlActionAndWait(mRemoteControlScrollAction, OpenGlThread.PRIORITY_HIGH);
                            performMouseMoveAction(false);
                        }
                    }
                }

                // Right click at the remote cursor, followed by haptic feedback from
                // performMouseClickAction.
                @Override
                public void onLongPress(final int x, final int y) {
                    if (mSnapshotRenderer != null) {
                        if (JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                            performMouseClickAction(JniApi.DIRECTOR_MOUSE_BUTTON_RIGHT, false);
                        }
                    }
                }

                // Pinch zoom works in local and remote mode alike; the marker is hidden first,
                // which also resets the cursor scroll origin.
                @Override
                public void onScale(final int x, final int y, final float scaleFactor) {
                    if (mSnapshotRenderer != null) {
                        mScaleX = x;
                        mScaleY = y;
                        mScaleFactor = scaleFactor;
                        setRemoteControlPointerVisibility(false);
                        postOpenGlActionAndWait(mScaleAction, OpenGlThread.PRIORITY_HIGH);
                    }
                }

                // On the second press of a double tap, long press is turned off so holding that
                // press cannot also fire onLongPress; onTouchBegin turns it back on.
                @Override
                public void onDoubleTapEvent(final MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mTouchEventsTranslator.setLongPressEnabled(false);
                    }
                }

                // Double left click at the remote cursor.
                @Override
                public void onDoubleTapSingleTap(final int x, final int y) {
                    if (mSnapshotRenderer != null) {
                        if (JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                            performMouseClickAction(JniApi.DIRECTOR_MOUSE_BUTTON_LEFT, true);
                        }
                    }
                }

                // Dragging after a double tap: the cursor moves as in onScroll, but forceDrag
                // makes performMouseMoveAction press the left button first.
                @Override
                public void onDoubleTapScroll(final int dX, final int dY, final boolean animated) {
                    if (mSnapshotRenderer != null) {
                        if (JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()
                                && !animated) {
                            mScrollDx = dX;
                            mScrollDy = dY;
                            mScrollAnimated = animated;
                            postOpenGlActionAndWait(mRemoteControlScrollAction, OpenGlThread.PRIORITY_HIGH);
                            performMouseMoveAction(true);
                        }
                    }
                }

                // Sends a press/release pair (twice for a double click) at the remote cursor
                private void performMouseClickAction(final int button, final boolean isDouble) {
                    // mLastJniMouseEvent becomes UP before sending, so a following
                    // completeMouseAction sends no extra release. Each event carries the keyboard
                    // controller's current modifiers. Feedback is produced even when no active
                    // client exists.
                    final ContextFields contextFields =
                            mSharedContext.syncThreadLocalFields();
                    final JniMeetingClient jniClient =
                            JniMeetingClient.Instance.getForActiveState();
                    if (jniClient != null) {
                        mLastJniMouseEvent = JniApi.DIRECTOR_MOUSE_EVENT_UP;
                        for (int i = 0; i < (isDouble ? 2 : 1); ++i) {
                            jniClient.getJniScreenSharingController().remoteControlMouseData(
                                    JniApi.DIRECTOR_MOUSE_EVENT_DOWN,
                                    button,
                                    0,
                                    contextFields.mRemoteCursorX, contextFields.mRemoteCursorY,
                                    JniRemoteControlKeyboardController.getInstance()
                                            .getJniModifiers());
                            jniClient.getJniScreenSharingController().remoteControlMouseData(
                                    JniApi.DIRECTOR_MOUSE_EVENT_UP,
                                    button,
                                    0,
                                    contextFields.mRemoteCursorX, contextFields.mRemoteCursorY,
                                    JniRemoteControlKeyboardController.getInstance()
                                            .getJniModifiers());
                        }
                    }
                    // A single right click gives haptic feedback; every other click plays the
                    // click sound.
                    if (button == JniApi.DIRECTOR_MOUSE_BUTTON_RIGHT && !isDouble) {
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    } else {
                        playSoundEffect(SoundEffectConstants.CLICK);
                    }
                }

                // Sends a move or drag with the left button at the remote cursor. Example for a
                // double-tap scroll: the first call sends DOWN then DRAG, later calls send only
                // DRAG, and onTouchEnd finishes with UP through completeMouseAction.
                private void performMouseMoveAction(final boolean forceDrag) {
                    final ContextFields contextFields =
                            mSharedContext.syncThreadLocalFields();
                    final JniMeetingClient jniClient =
                            JniMeetingClient.Instance.getForActiveState();
                    if (jniClient != null) {
                        if (forceDrag && mLastJniMouseEvent != JniApi.DIRECTOR_MOUSE_EVENT_DRAG) {
                            jniClient.getJniScreenSharingController().remoteControlMouseData(
                                    JniApi.DIRECTOR_MOUSE_EVENT_DOWN,
                                    JniApi.DIRECTOR_MOUSE_BUTTON_LEFT,
                                    0,
                                    contextFields.mRemoteCursorX, contextFields.mRemoteCursorY,
                                    JniRemoteControlKeyboardController.getInstance()
                                            .getJniModifiers());
                        }
                        // Once DRAG is recorded it stays until completeMouseAction sends UP, so
                        // plain scrolls in between are sent as drags as well.
                        mLastJniMouseEvent = forceDrag || mLastJniMouseEvent == JniApi.DIRECTOR_MOUSE_EVENT_DRAG
                                ? JniApi.DIRECTOR_MOUSE_EVENT_DRAG : JniApi.DIRECTOR_MOUSE_EVENT_MOVE;
                        jniClient.getJniScreenSharingController().remoteControlMouseData(
                                mLastJniMouseEvent,
                                JniApi.DIRECTOR_MOUSE_BUTTON_LEFT,
                                0,
                                contextFields.mRemoteCursorX, contextFields.mRemoteCursorY,
                                JniRemoteControlKeyboardController.getInstance()
                                        .getJniModifiers());
                    }
                }

                // Sends a left-button UP only if the last recorded event was DOWN or DRAG;
                // otherwise nothing is sent.
                private void completeMouseAction() {
                    if (mLastJniMouseEvent == JniApi.DIRECTOR_MOUSE_EVENT_DOWN
                            || mLastJniMouseEvent == JniApi.DIRECTOR_MOUSE_EVENT_DRAG) {
                        final ContextFields contextFields =
                                mSharedContext.syncThreadLocalFields();
                        final JniMeetingClient jniClient =
                                JniMeetingClient.Instance.getForActiveState();
                        if (jniClient != null) {
                            mLastJniMouseEvent = JniApi.DIRECTOR_MOUSE_EVENT_UP;
                            jniClient.getJniScreenSharingController().remoteControlMouseData(
                                    mLastJniMouseEvent,
                                    JniApi.DIRECTOR_MOUSE_BUTTON_LEFT,
                                    0,
                                    contextFields.mRemoteCursorX, contextFields.mRemoteCursorY,
                                    JniRemoteControlKeyboardController.getInstance()
                                            .getJniModifiers());
                        }
                    }
                }

                // Pans the layout by the finger delta, then updates the scene on the same GL call.
                private final OpenGlThread.Action mScrollAction =
                        new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                            @Override
                            public void performAction(final OpenGlThread thread,
                                    final OpenGlCore core) {
                                mSnapshotLayout.scroll(mScrollDx, mScrollDy, mScrollAnimated);
                                mUpdateOpenGlSceneAction.performAction(thread, core);
                            }
                        };

                // Moves the remote cursor by the finger delta and decides how much the layout
                // itself scrolls, all under the shared lock. The scene update at the end runs even
                // when the texture or scale check fails.
                private final OpenGlThread.Action mRemoteControlScrollAction =
                        new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                            @Override
                            public void performAction(final OpenGlThread thread,
                                    final OpenGlCore core) {
                                synchronized (mSharedContext.mLock) {
                                    final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture =
                                            mSnapshotRenderer.getSnapshotTexture();
                                    final float scale =
                                            mSnapshotLayout.getScale();
                                    if (snapshotTexture.isSetup() && scale > 0.0f && scale > 0.0f) {
                                        final int xCenter = getWidth() / 2;
                                        final int yCenter = getHeight() / 2;
                                        final Rect texSrcRect =
                                                snapshotTexture.getClipRect();
                                        final Rect texDestRect =
                                                mSnapshotLayout.getTextureRect();

                                        // Cursor position in snapshot pixels before this delta,
                                        // with scrolled screen pixels divided by the scale.
                                        final int cursorStartX = mSharedContext.mFields.mRemoteCursorScrollStartX
                                                + ((int) (mSharedContext.mFields.mRemoteCursorScrollDx / scale));
                                        final int cursorStartY = mSharedContext.mFields.mRemoteCursorScrollStartY
                                                + ((int) (mSharedContext.mFields.mRemoteCursorScrollDy / scale));

                                        // Converts that position into scene pixels, the same
                                        // formula drawSnapshot uses to place the marker.
                                        final int cursorStartInSceneCoordinatesX =
                                                texDestRect.left
                                                        + ((int) ((cursorStartX * scale)
                                                        - (texSrcRect.left * scale)));
                                        final int cursorStartInSceneCoordinatesY =
                                                texDestRect.top
                                                        + ((int) ((cursorStartY * scale)
                                                        - (texSrcRect.top * scale)));

                                        // Signed distance from the view centre to the cursor:
                                        // positive when the cursor is left of or above centre.
                                        final int cursorDCenterDX =
                                                xCenter - cursorStartInSceneCoordinatesX;
                                        final int cursorDCenterDY =
                                                yCenter - cursorStartInSceneCoordinatesY;

                                        // The delta is added before the cursor is clamped, so
                                        // deltas beyond the texture edge are kept in the total
                                        // even though the cursor stops at 0 or the width.
                                        mSharedContext.mFields.mRemoteCursorScrollDx += mScrollDx;
                                        mSharedContext.mFields.mRemoteCursorScrollDy += mScrollDy;

                                        mSharedContext.mFields.mRemoteCursorX = Math.min(Math.max(
                                                mSharedContext.mFields.mRemoteCursorScrollStartX
                                                        + ((int) (mSharedContext.mFields.mRemoteCursorScrollDx / scale)),
                                                0), snapshotTexture.getWidth());
                                        mSharedContext.mFields.mRemoteCursorY = Math.min(Math.max(
                                                mSharedContext.mFields.mRemoteCursorScrollStartY
                                                        + ((int) (mSharedContext.mFields.mRemoteCursorScrollDy / scale)),
                                                0), snapshotTexture.getHeight());
                                        // Marks this as a local cursor move for the delay check in
                                        // setRemoteControlPointerVisibility.
                                        mSharedContext.mFields.mRemoteCursorUpdateTime =
                                                SystemClock.elapsedRealtime();

                                        // Moving toward the centre, the layout scrolls only by the
                                        // part of the delta that passes it: distance 30, delta 50
                                        // gives min(-20, 0) = -20; distance 80 gives 0. If the
                                        // cursor is already at or past the centre in that
                                        // direction, or the delta is 0, the layout scrolls by the
                                        // negated delta.
                                        if (mScrollDx > 0 && cursorDCenterDX > 0) {
                                            mScrollDx = Math.min(cursorDCenterDX - mScrollDx, 0);
                                        } else if (mScrollDx < 0 && cursorDCenterDX < 0) {
                                            mScrollDx = Math.max(cursorDCenterDX - mScrollDx, 0);
                                        } else {
                                            mScrollDx = -mScrollDx;
                                        }

                                        // Same rule vertically: distance -30, delta -50 gives
                                        // max(20, 0) = 20.
                                        if (mScrollDy > 0 && cursorDCenterDY > 0) {
                                            mScrollDy = Math.min(cursorDCenterDY - mScrollDy, 0);
                                        } else if (mScrollDy < 0 && cursorDCenterDY < 0) {
                                            mScrollDy = Math.max(cursorDCenterDY - mScrollDy, 0);
                                        } else {
                                            mScrollDy = -mScrollDy;
                                        }

                                        // mScrollDx and mScrollDy now hold the layout scroll
                                        // rather than the finger delta.
                                        mSnapshotLayout.scroll(mScrollDx, mScrollDy, mScrollAnimated);
                                    }
                                }

                                mUpdateOpenGlSceneAction.performAction(thread, core);
                            }
                        };

                // Multiplies the current scale by the pinch factor around the focal point without
                // animation: 0.8 x 1.25 gives 1.0.
                private final OpenGlThread.Action mScaleAction =
                        new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                            @Override
                            public void performAction(final OpenGlThread thread,
                                    final OpenGlCore core) {
                                mSnapshotLayout.scale(
                                        mSnapshotLayout.getScale() * mScaleFactor,
                                        mScaleX, mScaleY, false);
                                mUpdateOpenGlSceneAction.performAction(thread, core);
                            }
                        };

                // Toggles the scale mode with animation and stores the resulting mode in the
                // shared fields, so getScaleMode and the no-change check in setScaleMode match the
                // layout. The hook is posted to the handler because this runs on the GL thread.
                private final OpenGlThread.Action mDoubleTapAction =
                        new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                            @Override
                            public void performAction(final OpenGlThread thread,
                                    final OpenGlCore core) {
                                final int scaleMode = mSnapshotLayout.toggleScaleMode(true);
                                synchronized (mSharedContext.mLock) {
                                    mSharedContext.mFields.mScaleMode = scaleMode;
                                }
                                mUpdateOpenGlSceneAction.performAction(thread, core);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onScaleModeToggled(scaleMode);
                                    }
                                });
                            }
                        };
            };

    /**
     * Handles a real mouse in remote-controller mode. Every event hides the marker first; when
     * control is active the pointer position is turned into remote cursor coordinates on the GL
     * thread before any event is sent.
     */
    private final PointerEventsTranslator.Listener mPointerEventsTranslatorListener =
            new PointerEventsTranslator.Listener() {
                private volatile int mX = 0;
                private volatile int mY = 0;

                @Override
                public void onPointerMoved(final int x, final int y, int buttonsMask) {
                    setRemoteControlPointerVisibility(false);
                    if (mSnapshotRenderer != null) {
                        if (JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                            mX = x;
                            mY = y;
                            postOpenGlActionAndWait(mRemoteControlHandleMousePositionAction, OpenGlThread.PRIORITY_HIGH);
                            performMouseMoveAction(buttonsMask);
                        }
                    }
                }

                // Buttons other than primary, secondary and tertiary still update the cursor
                // position but send nothing.
                @Override
                public void onButtonPressed(final int x, final int y, final int button) {
                    setRemoteControlPointerVisibility(false);
                    if (mSnapshotRenderer != null) {
                        if (JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                            mX = x;
                            mY = y;
                            postOpenGlActionAndWait(mRemoteControlHandleMousePositionAction, OpenGlThread.PRIORITY_HIGH);
                            switch (button) {
                                case MotionEvent.BUTTON_PRIMARY: {
                                    performMouseButtonDownAction(JniApi.DIRECTOR_MOUSE_BUTTON_LEFT);
                                    break;
                                }
                                case MotionEvent.BUTTON_SECONDARY: {
                                    performMouseButtonDownAction(JniApi.DIRECTOR_MOUSE_BUTTON_RIGHT);
                                    break;
                                }
                                case MotionEvent.BUTTON_TERTIARY: {
                                    performMouseButtonDownAction(JniApi.DIRECTOR_MOUSE_BUTTON_MIDDLE);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onButtonReleased(final int x, final int y, final int button) {
                    setRemoteControlPointerVisibility(false);
                    if (mSnapshotRenderer != null) {
                        if (JniScreenSharingController.Utils.isRemoteControllerAndNotPaused()) {
                            mX = x;
                            mY = y;
                            postOpenGlActionAndWait(mRemoteControlHandleMousePositionAction, OpenGlThread.PRIORITY_HIGH);
                            switch (button) {
                                case MotionEvent.BUTTON_PRIMARY: {
                                    performMouseButtonUpAction(JniApi.DIRECTOR_MOUSE_BUTTON_LEFT);
                                    break;
                                }
                                case MotionEvent.BUTTON_SECONDARY: {
                                    performMouseButtonUpAction(JniApi.DIRECTOR_MOUSE_BUTTON_RIGHT);
                                    break;
                                }
                                case MotionEvent.BUTTON_TERTIARY: {
                                    performMouseButtonUpAction(JniApi.DIRECTOR_MOUSE_BUTTON_MIDDLE);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }

                // A held button turns the move into a drag. The reported button follows primary,
                // then secondary, then tertiary: PRIMARY with SECONDARY gives LEFT. With no button
                // held LEFT is sent with MOVE.
                private void performMouseMoveAction(final int buttonsMask) {
                    final JniMeetingClient jniClient =
                            JniMeetingClient.Instance.getForActiveState();
                    final ContextFields contextFields =
                            mSharedContext.syncThreadLocalFields();
                    if (jniClient != null) {
                        // Drag while any button is held, plain move otherwise
                        final int jniMouseEvent = buttonsMask != 0
                                ? JniApi.DIRECTOR_MOUSE_EVENT_DRAG : JniApi.DIRECTOR_MOUSE_EVENT_MOVE;
                        final int jniButton;
                        if ((buttonsMask & MotionEvent.BUTTON_PRIMARY) != 0) {
                            jniButton = JniApi.DIRECTOR_MOUSE_BUTTON_LEFT;
                        } else if ((buttonsMask & MotionEvent.BUTTON_SECONDARY) != 0) {
                            jniButton = JniApi.DIRECTOR_MOUSE_BUTTON_RIGHT;
                        } else if ((buttonsMask & MotionEvent.BUTTON_TERTIARY) != 0) {
                            jniButton = JniApi.DIRECTOR_MOUSE_BUTTON_MIDDLE;
                        } else {
                            jniButton = JniApi.DIRECTOR_MOUSE_BUTTON_LEFT;
                        }
                        jniClient.getJniScreenSharingController().remoteControlMouseData(
                                jniMouseEvent,
                                jniButton,
                                0,
                                contextFields.mRemoteCursorX,
                                contextFields.mRemoteCursorY,
                                JniRemoteControlKeyboardController.getInstance().getJniModifiers());
                    }
                }

                // Press at the remote cursor computed by the position action just before.
                private void performMouseButtonDownAction(final int jniButton) {
                    final JniMeetingClient jniClient =
                            JniMeetingClient.Instance.getForActiveState();
                    final ContextFields contextFields =
                            mSharedContext.syncThreadLocalFields();
                    if (jniClient != null) {
                        jniClient.getJniScreenSharingController().remoteControlMouseData(
                                JniApi.DIRECTOR_MOUSE_EVENT_DOWN,
                                jniButton,
                                0,
                                contextFields.mRemoteCursorX,
                                contextFields.mRemoteCursorY,
                                JniRemoteControlKeyboardController.getInstance().getJniModifiers());
                    }
                }

                // Release at the remote cursor, with the current keyboard modifiers as for
                // presses.
                private void performMouseButtonUpAction(final int jniButton) {
                    final JniMeetingClient jniClient =
                            JniMeetingClient.Instance.getForActiveState();
                    final ContextFields contextFields =
                            mSharedContext.syncThreadLocalFields();
                    if (jniClient != null) {
                        jniClient.getJniScreenSharingController().remoteControlMouseData(
                                JniApi.DIRECTOR_MOUSE_EVENT_UP,
                                jniButton,
                                0,
                                contextFields.mRemoteCursorX,
                                contextFields.mRemoteCursorY,
                                JniRemoteControlKeyboardController.getInstance().getJniModifiers());
                    }
                }

                // Maps the pointer into snapshot pixels and scrolls the layout toward an edge when
                // the pointer enters that edge's zone. mScrollDirection keeps the zones from the
                // previous event, so a scroll is issued only when the set of zones changes.
                private final OpenGlThread.Action mRemoteControlHandleMousePositionAction =
                        new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                            private int mScrollDirection = 0;

                            @Override
                            public void performAction(final OpenGlThread thread,
                                    final OpenGlCore core) {
                                final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture =
                                        mSnapshotRenderer.getSnapshotTexture();
                                final float scale =
                                        mSnapshotLayout.getScale();
                                final Rect texDestRect = mSnapshotLayout.getTextureRect();
                                final Rect selfBoundsRect = mSnapshotLayout.getBoundsRect();
                                final Rect texSrcRect = snapshotTexture.getClipRect();

                                int scrollDirection = 0;

                                if (snapshotTexture.isSetup() && scale > 0.0f && texDestRect.width() > 0
                                        && texDestRect.height() > 0) {
                                    synchronized (mSharedContext.mLock) {
                                        // View to texture: mX 400, dest left 100, scale 0.5, clip
                                        // left 50 gives (400 - 100) / 0.5 + 50 = 650, clamped to
                                        // 0..texture width.
                                        mSharedContext.mFields.mRemoteCursorX =
                                                Math.min(
                                                        Math.max(
                                                                ((int) ((mX - texDestRect.left) / scale))
                                                                        + texSrcRect.left, 0),
                                                        snapshotTexture.getWidth());
                                        mSharedContext.mFields.mRemoteCursorY =
                                                Math.min(
                                                        Math.max(
                                                                ((int) ((mY - texDestRect.top) / scale))
                                                                        + texSrcRect.top, 0),
                                                        snapshotTexture.getHeight());
                                    }
                                }

                                // Read after the lock is released, so the paddings come from this
                                // thread's fresh copy.
                                final ContextFields contextFields =
                                        mSharedContext.syncThreadLocalFields();

                                // Pointer within the scroll padding scrolls the snapshot toward that edge
                                if (mX <= selfBoundsRect.left
                                        + contextFields.mRemoteControlScrollPaddingLeft) {
                                    scrollDirection |= SCROLL_DIRECTION_LEFT;

                                } else if (mX >= selfBoundsRect.right
                                        - contextFields.mRemoteControlScrollPaddingRight) {
                                    scrollDirection |= SCROLL_DIRECTION_RIGHT;
                                }

                                if (mY <= selfBoundsRect.top
                                        + contextFields.mRemoteControlScrollPaddingTop) {
                                    scrollDirection |= SCROLL_DIRECTION_TOP;

                                } else if (mY >= selfBoundsRect.bottom
                                        - contextFields.mRemoteControlScrollPaddingBottom) {
                                    scrollDirection |= SCROLL_DIRECTION_BOTTOM;
                                }

                                // Leaving every zone also counts as a change; dX and dY then stay
                                // 0 and the layout still gets scroll(0, 0, true).
                                if (mScrollDirection != scrollDirection) {
                                    int dX = 0;
                                    int dY = 0;
                                    // The larger side of the destination rectangle: a 2000x1000
                                    // rectangle scrolls 2000 px, with a positive dX for the left
                                    // zone and a negative one for the right.
                                    final int scrollDelta = Math.max(
                                            texDestRect.width(), texDestRect.height());

                                    mScrollDirection = scrollDirection;

                                    if ((mScrollDirection & SCROLL_DIRECTION_LEFT) != 0) {
                                        dX = scrollDelta;
                                    } else if ((mScrollDirection & SCROLL_DIRECTION_RIGHT) != 0) {
                                        dX = -scrollDelta;
                                    }

                                    if ((mScrollDirection & SCROLL_DIRECTION_TOP) != 0) {
                                        dY = scrollDelta;
                                    } else if ((mScrollDirection & SCROLL_DIRECTION_BOTTOM) != 0) {
                                        dY = -scrollDelta;
                                    }

                                    mSnapshotLayout.scroll(dX, dY, true);
                                }

                                mUpdateOpenGlSceneAction.performAction(thread, core);
                            }
                        };
            };

    /**
     * Renders the frame, then derives the aspect ratio and scroll-direction bits from the texture
     * and layout and publishes any change. Every other action ends by calling this one directly on
     * the GL thread.
     */
    private final OpenGlThread.Action mUpdateOpenGlSceneAction =
            new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                @Override
                public void performAction(final OpenGlThread thread, final OpenGlCore core) {
                    if (Assert.ASSERT(mSnapshotRenderer != null)) {
                        renderSurface(thread, core);

                        final JniScreenSharingOpenGlRenderer.SnapshotTexture snapshotTexture =
                                mSnapshotRenderer.getSnapshotTexture();
                        // 1920x1080 gives about 1.778; a texture not set up or with a zero side
                        // gives NaN.
                        final boolean isTextureValid = snapshotTexture.isSetup()
                                && snapshotTexture.getWidth() > 0
                                && snapshotTexture.getHeight() > 0;
                        final float aspectRatio = isTextureValid
                                ? (float) snapshotTexture.getWidth()
                                / snapshotTexture.getHeight()
                                : Float.NaN;
                        final int scrollDirections =
                                (mSnapshotLayout.canScroll(-1, 0)
                                        ? SCROLL_DIRECTION_LEFT : 0)
                                        | (mSnapshotLayout.canScroll(0, -1)
                                        ? SCROLL_DIRECTION_TOP : 0)
                                        | (mSnapshotLayout.canScroll(1, 0)
                                        ? SCROLL_DIRECTION_RIGHT : 0)
                                        | (mSnapshotLayout.canScroll(0, 1)
                                        ? SCROLL_DIRECTION_BOTTOM : 0);

                        boolean isAspectRatioChanged = false;
                        boolean isScrollDirectionsChanged = false;

                        synchronized (mSharedContext.mLock) {
                            // Because NaN never equals NaN, an invalid texture counts as a changed
                            // aspect ratio on every pass, and a layout request is posted each
                            // time.
                            isAspectRatioChanged = mSharedContext.mFields.mAspectRatio != aspectRatio;
                            isScrollDirectionsChanged = mSharedContext.mFields.mScrollDirections != scrollDirections;

                            if (isAspectRatioChanged || isScrollDirectionsChanged) {
                                mSharedContext.mFields.mAspectRatio = aspectRatio;
                                mSharedContext.mFields.mScrollDirections = scrollDirections;

                                // Removing before posting leaves at most one pending runnable of
                                // each kind on the handler.
                                if (isAspectRatioChanged) {
                                    mHandler.removeCallbacks(mRequestLayoutRunnable);
                                    mHandler.post(mRequestLayoutRunnable);
                                }
                                if (isScrollDirectionsChanged) {
                                    mHandler.removeCallbacks(mScrollDirectionsRunnable);
                                    mHandler.post(mScrollDirectionsRunnable);
                                }
                            }
                        }
                    }
                }

                // requestLayout has to run on the view's thread, so the GL thread posts this
                // instead of calling it.
                private final Runnable mRequestLayoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                };

                private final Runnable mScrollDirectionsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        onScrollDirectionsUpdated();
                    }
                };
            };

    /**
     * Applies the scale mode and animation flag stored by setScaleMode, read from the GL thread's
     * copy of the fields.
     */
    private final OpenGlThread.Action mSetScaleModeAction =
            new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                @Override
                public void performAction(final OpenGlThread thread, final OpenGlCore core) {
                    final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
                    mSnapshotLayout.setScaleMode(contextFields.mScaleMode,
                            false, contextFields.mScaleModeAnimationRequested);
                    mUpdateOpenGlSceneAction.performAction(thread, core);
                }
            };

    /**
     * Same as mSetScaleModeAction but passes true as the second argument, matching applyScaleMode.
     */
    private final OpenGlThread.Action mApplyScaleModeAction =
            new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                @Override
                public void performAction(final OpenGlThread thread, final OpenGlCore core) {
                    final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
                    mSnapshotLayout.setScaleMode(contextFields.mScaleMode,
                            true, contextFields.mScaleModeAnimationRequested);
                    mUpdateOpenGlSceneAction.performAction(thread, core);
                }
            };

    /**
     * Applies the flags stored by setIsExtraScaleEnabled, then redraws.
     */
    private final OpenGlThread.Action mSetExtraScaleAction =
            new OpenGlThread.ActionWithTag(getOpenGlActionTag()) {
                @Override
                public void performAction(final OpenGlThread thread, final OpenGlCore core) {
                    final ContextFields contextFields = mSharedContext.syncThreadLocalFields();
                    mSnapshotLayout.setExtraScaleEnabled(contextFields.mIsExtraScaleEnabled,
                            contextFields.mExtraScaleAnimationRequested);
                    mUpdateOpenGlSceneAction.performAction(thread, core);
                }
            };

    /**
     * Step of the spinner loop: drawProgress posts this to the handler, and it queues the next
     * scene update on the GL thread.
     */
    private final Runnable mUpdateOpenGlSceneRunnable = new Runnable() {
        @Override
        public void run() {
            postOpenGlAction(mUpdateOpenGlSceneAction);
        }
    };

    /**
     * Plain data with no locking of its own. One instance lives in SharedContext.mFields guarded
     * by mLock; each thread also gets a copy that syncThreadLocalFields overwrites from it.
     */
    private static class ContextFields {
        int mMode = MODE_DEFAULT;

        /**
         * Snapshot width divided by height, NaN when there is no usable texture.
         */
        float mAspectRatio = Float.NaN;

        /**
         * Viewport bounds and visibility as last recorded by update, compared there to decide
         * whether to redraw.
         */
        boolean mIsShown = false;
        int mViewportBoundsLeft = 0;
        int mViewportBoundsTop = 0;
        int mViewportBoundsRight = 0;
        int mViewportBoundsBottom = 0;

        /**
         * Set by setRemoteControlPointerVisibility; drawSnapshot draws the marker only while it is
         * true.
         */
        boolean mIsRemoteControlPointerVisible = false;
        /**
         * Remote cursor position in snapshot pixels, clamped to 0..texture width and height, and
         * sent with every remote mouse event.
         */
        int mRemoteCursorX = 0;
        int mRemoteCursorY = 0;
        /**
         * SystemClock.elapsedRealtime() of the last cursor move by mRemoteControlScrollAction; 0
         * if none yet.
         */
        long mRemoteCursorUpdateTime = 0;
        /**
         * Origin in snapshot pixels for finger-driven cursor movement; the cursor is the origin
         * plus the accumulated screen deltas divided by the current scale.
         */
        int mRemoteCursorScrollStartX = 0;
        int mRemoteCursorScrollStartY = 0;
        int mRemoteCursorScrollDx = 0;
        int mRemoteCursorScrollDy = 0;

        /**
         * Edge-zone widths in view pixels for the mouse edge scrolling.
         */
        int mRemoteControlScrollPaddingLeft = 0;
        int mRemoteControlScrollPaddingTop = 0;
        int mRemoteControlScrollPaddingRight = 0;
        int mRemoteControlScrollPaddingBottom = 0;

        /**
         * SCROLL_DIRECTION_* bits from the last scene update.
         */
        int mScrollDirections = 0;

        int mScaleMode = TextureLayout.SCALE_MODE_FILL_BOUNDS;
        boolean mScaleModeAnimationRequested = false;

        boolean mIsExtraScaleEnabled = false;
        boolean mExtraScaleAnimationRequested = false;

        /**
         * Scale and destination rectangle of the last rendered frame; the scale stays NaN until a
         * frame is laid out.
         */
        float mSnapshotTextureScale = Float.NaN;
        int mSnapshotTextureLeft = 0;
        int mSnapshotTextureTop = 0;
        int mSnapshotTextureRight = 0;
        int mSnapshotTextureBottom = 0;

        /**
         * Copies every field; a field added to this class must also be copied here, or per-thread
         * copies will keep its default.
         */
        void assign(final ContextFields src) {
            mMode = src.mMode;
            mAspectRatio = src.mAspectRatio;

            mIsShown = src.mIsShown;
            mViewportBoundsLeft = src.mViewportBoundsLeft;
            mViewportBoundsTop = src.mViewportBoundsTop;
            mViewportBoundsRight = src.mViewportBoundsRight;
            mViewportBoundsBottom = src.mViewportBoundsBottom;

            mIsRemoteControlPointerVisible = src.mIsRemoteControlPointerVisible;
            mRemoteCursorX = src.mRemoteCursorX;
            mRemoteCursorY = src.mRemoteCursorY;
            mRemoteCursorUpdateTime = src.mRemoteCursorUpdateTime;
            mRemoteCursorScrollStartX = src.mRemoteCursorScrollStartX;
            mRemoteCursorScrollStartY = src.mRemoteCursorScrollStartY;
            mRemoteCursorScrollDx = src.mRemoteCursorScrollDx;
            mRemoteCursorScrollDy = src.mRemoteCursorScrollDy;

            mRemoteControlScrollPaddingLeft = src.mRemoteControlScrollPaddingLeft;
            mRemoteControlScrollPaddingTop = src.mRemoteControlScrollPaddingTop;
            mRemoteControlScrollPaddingRight = src.mRemoteControlScrollPaddingRight;
            mRemoteControlScrollPaddingBottom = src.mRemoteControlScrollPaddingBottom;

            mScrollDirections = src.mScrollDirections;

            mScaleMode = src.mScaleMode;
            mScaleModeAnimationRequested = src.mScaleModeAnimationRequested;

            mIsExtraScaleEnabled = src.mIsExtraScaleEnabled;
            mExtraScaleAnimationRequested = src.mExtraScaleAnimationRequested;

            mSnapshotTextureScale = src.mSnapshotTextureScale;
            mSnapshotTextureLeft = src.mSnapshotTextureLeft;
            mSnapshotTextureTop = src.mSnapshotTextureTop;
            mSnapshotTextureRight = src.mSnapshotTextureRight;
            mSnapshotTextureBottom = src.mSnapshotTextureBottom;
        }
    }

    /**
     * THREAD_LOCAL_FIELDS is static, so all views share one copy per thread: the next sync on that
     * thread, even by another view, overwrites an object a caller still holds. Callers read it at
     * once. Writes must go to mFields under mLock, never to the copy.
     */
    private static class SharedContext {
        static final ThreadLocal<ContextFields> THREAD_LOCAL_FIELDS =
                new ThreadLocal<ContextFields>() {
                    @Override
                    protected ContextFields initialValue() {
                        return new ContextFields();
                    }
                };

        final Object mLock = new Object();
        final ContextFields mFields = new ContextFields();

        /**
         * Copies the shared fields under the lock into this thread's reusable object, giving a
         * consistent snapshot with no allocation after the first call on a thread.
         */
        ContextFields syncThreadLocalFields() {
            final ContextFields threadLocalFields = THREAD_LOCAL_FIELDS.get();
            synchronized (mLock) {
                threadLocalFields.assign(mFields);
            }
            return threadLocalFields;
        }
    }

    /**
     * Lets another touch source drive a bound view. Taps, long press and pinch are forwarded as if
     * made at the view's centre; scroll deltas pass through as they are. Only a weak reference to
     * the view is kept.
     */
    public static class TouchEventsProxy {
        private WeakReference<JniScreenSharingView> mScreenSharingViewRef = null;
        private TouchEventsTranslator mTouchEventsTranslator = null;

        public TouchEventsProxy(Context context) {
            this(context, null);
        }

        /**
         * A null context leaves no translator, and onTouchEvent then ignores every event.
         */
        public TouchEventsProxy(Context context, JniScreenSharingView screenSharingView) {
            mTouchEventsTranslator = context != null
                    ? new TouchEventsTranslator(context) : null;
            mScreenSharingViewRef = screenSharingView != null
                    ? new WeakReference<>(screenSharingView) : null;
            if (mTouchEventsTranslator != null) {
                mTouchEventsTranslator.setListener(mTouchEventsTranslatorListener);
            }
        }

        /**
         * Binding a different view, or null, drops events still queued in the translator so
         * pending gestures do not reach the new target. Rebinding the same view changes nothing.
         */
        public void bindScreenSharingView(final JniScreenSharingView screenSharingView) {
            final JniScreenSharingView boundScreenSharingView = mScreenSharingViewRef != null
                    ? mScreenSharingViewRef.get() : null;
            if (boundScreenSharingView != screenSharingView) {
                mScreenSharingViewRef = screenSharingView != null
                        ? new WeakReference<>(screenSharingView) : null;
                if (mTouchEventsTranslator != null) {
                    mTouchEventsTranslator.removeQueuedEvents();
                }
            }
        }

        public void unbindScreenSharingView() {
            mScreenSharingViewRef = null;
        }

        public void onTouchEvent(MotionEvent event) {
            if (mTouchEventsTranslator != null && event != null) {
                mTouchEventsTranslator.onTouchEvent(event);
            }
        }

        private final TouchEventsTranslator.Listener mTouchEventsTranslatorListener =
                new TouchEventsTranslator.ListenerImpl() {
                    // Turns long press back on for this proxy's translator, which the view's own
                    // handler cannot do since it works on the view's translator.
                    @Override
                    public void onTouchBegin(int x, int y) {
                        mTouchEventsTranslator.setLongPressEnabled(true);
                        final JniScreenSharingView screenSharingView = mScreenSharingViewRef != null
                                ? mScreenSharingViewRef.get() : null;
                        if (screenSharingView != null) {
                            screenSharingView.mTouchEventsTranslatorListener.onTouchBegin(
                                    screenSharingView.getWidth() / 2,
                                    screenSharingView.getHeight() / 2);
                        }
                    }

                    @Override
                    public void onTouchEnd(int x, int y) {
                        final JniScreenSharingView screenSharingView = mScreenSharingViewRef != null
                                ? mScreenSharingViewRef.get() : null;
                        if (screenSharingView != null) {
                            screenSharingView.mTouchEventsTranslatorListener.onTouchEnd(
                                    screenSharingView.getWidth() / 2,
                                    screenSharingView.getHeight() / 2);
                        }
                    }

                    @Override
                    public void onSingleTap(int x, int y) {
                        final JniScreenSharingView screenSharingView = mScreenSharingViewRef != null
                                ? mScreenSharingViewRef.get() : null;
                        if (screenSharingView != null) {
                            screenSharingView.mTouchEventsTranslatorListener.onSingleTap(
                                    screenSharingView.getWidth() / 2,
                                    screenSharingView.getHeight() / 2);
                        }
                    }

                    @Override
                    public void onDoubleTap(int x, int y) {
                        final JniScreenSharingView screenSharingView = mScreenSharingViewRef != null
                                ? mScreenSharingViewRef.get() : null;
                        if (screenSharingView != null) {
                            screenSharingView.mTouchEventsTranslatorListener.onDoubleTap(
                                    screenSharingView.getWidth() / 2,
                                    screenSharingView.getHeight() / 2);
                        }
                    }

                    @Override
                    public void onScroll(int dX, int dY, boolean animated) {
                        final JniScreenSharingView screenSharingView = mScreenSharingViewRef != null
                                ? mScreenSharingViewRef.get() : null;
                        if (screenSharingView != null) {
                            screenSharingView.mTouchEventsTranslatorListener.onScroll(
                                    dX, dY, animated);
                        }
                    }

                    @Override
                    public void onLongPress(int x, int y) {
                        final JniScreenSharingView screenSharingView = mScreenSharingViewRef != null
                                ? mScreenSharingViewRef.get() : null;
                        if (screenSharingView != null) {
                            screenSharingView.mTouchEventsTranslatorListener.onLongPress(
                                    screenSharingView.getWidth() / 2,
                                    screenSharingView.getHeight() / 2);
                        }
                    }

                    @Override
                    public void onScale(int x, int y, float scaleFactor) {
                        final JniScreenSharingView screenSharingView = mScreenSharingViewRef != null
                                ? mScreenSharingViewRef.get() : null;
                        if (screenSharingView != null) {
                            screenSharingView.mTouchEventsTranslatorListener.onScale(
                                    screenSharingView.getWidth() / 2,
                                    screenSharingView.getHeight() / 2,
                                    scaleFactor);
                        }
                    }

                    // Handled here and not forwarded: only this proxy's translator has long press
                    // turned off.
                    @Override
                    public void onDoubleTapEvent(MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            mTouchEventsTranslator.setLongPressEnabled(false);
                        }
                    }

                    @Override
                    public void onDoubleTapSingleTap(int x, int y) {
                        final JniScreenSharingView screenSharingView = mScreenSharingViewRef != null
                                ? mScreenSharingViewRef.get() : null;
                        if (screenSharingView != null) {
                            screenSharingView.mTouchEventsTranslatorListener.onDoubleTapSingleTap(
                                    screenSharingView.getWidth() / 2,
                                    screenSharingView.getHeight() / 2);
                        }
                    }

                    @Override
                    public void onDoubleTapScroll(int dX, int dY, boolean animated) {
                        final JniScreenSharingView screenSharingView = mScreenSharingViewRef != null
                                ? mScreenSharingViewRef.get() : null;
                        if (screenSharingView != null) {
                            screenSharingView.mTouchEventsTranslatorListener.onDoubleTapScroll(
                                    dX, dY, animated);
                        }
                    }
                };
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same order: layout state parcelable,
     * then mode as int, then aspect ratio as float.
     */
    private static class SavedState extends AbsViewSavedState {
        private Parcelable mSnapshotLayoutState = null;

        private int mMode = MODE_DEFAULT;
        private float mAspectRatio = Float.NaN;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        protected SavedState(final Parcel in, final ClassLoader loader) {
            super(in, loader);

            mSnapshotLayoutState = in.readParcelable(loader);

            mMode = in.readInt();
            mAspectRatio = in.readFloat();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);

            out.writeParcelable(mSnapshotLayoutState, flags);

            out.writeInt(mMode);
            out.writeFloat(mAspectRatio);
        }

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(final Parcel in) {
                        // Without a caller-supplied loader, the class loader of the CREATOR's own
                        // class is used to read the nested layout state.
                        return createFromParcel(in, SavedState.CREATOR.getClass().getClassLoader());
                    }

                    @Override
                    public SavedState createFromParcel(final Parcel in, final ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Called on the handler thread with the SCROLL_DIRECTION_* bits whenever a scene update finds
     * they changed.
     */
    public interface Listener {
        void onScrollDirectionsUpdated(int scrollDirections);
    }

    /**
     * No-op base so a listener overrides only what it needs.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onScrollDirectionsUpdated(int scrollDirections) {
        }
    }
}
