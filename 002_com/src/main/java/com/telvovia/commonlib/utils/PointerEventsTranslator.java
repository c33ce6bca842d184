/*
 * Turns pointer-class MotionEvents into three listener callbacks: pointer moved, button pressed
 * and button released. Both entry points share the last reported position, so a repeated
 * coordinate is dropped whichever method saw it first. Button changes come from the event's action
 * button on API 23 and later, and from a diff of button-state bitmasks on older versions. Every
 * callback goes through one private dispatcher per kind, which either calls the listener at once
 * or posts the call to a Handler when queueing is enabled. The listener is resolved only at
 * dispatch time.
 */
package com.telvovia.commonlib.utils;

import android.os.Build;
import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class PointerEventsTranslator {

    //region Interfaces

    public interface Listener {
        /**
         * For moves from onGenericTouchEvent, keys is always 0. For moves from onTouchEvent it is
         * the event's full button-state bitmask. Injected moves pass whatever the caller supplies.
         */
        void onPointerMoved(int x, int y, int keys);
        /**
         * key holds one button bit: the action button on API 23+, or one mask bit from the state
         * diff on older versions.
         */
        void onButtonPressed(int x, int y, int key);
        void onButtonReleased(int x, int y, int key);
    }

    //endregion
    //region Listener implementation
    //-----------------------------------------------------------------------------------------------------------------
    public static class ListenerImpl implements Listener {
        /**
         * No-op bodies let a subclass override only the callbacks it needs.
         */
        @Override public void onPointerMoved(int x, int y, int keys) {}
        @Override public void onButtonPressed(int x, int y, int key) {}
        @Override public void onButtonReleased(int x, int y, int key) {}
    }

    //endregion
    //region Fields
    //-----------------------------------------------------------------------------------------------------------------

    private final Handler mHandler = new Handler();

    /**
     * Held weakly, so this translator does not keep the listener alive. If it has been collected,
     * dispatch silently does nothing.
     */
    private WeakReference<Listener> mListenerRef = null;

    /**
     * Read at each dispatch, so toggling it affects only later events. Calls already posted still
     * run.
     */
    private boolean mIsEventsQueueEnabled = false;

    /**
     * Non-null only while a public event method is running. With queueing off, a listener can read
     * the source event from here. With queueing on, the posted call runs after this is reset to
     * null.
     */
    private MotionEvent mProcessingTouchEvent = null;

    /**
     * Button bitmask from the last onTouchEvent. It is updated only below API 23, where it is the
     * baseline for the press/release diff.
     */
    private int mButtonsState = 0;
    /**
     * Shared by hover and touch moves. A move to the same integer coordinates as the last one is
     * not reported, even across the two entry points.
     */
    private int mLastMoveX = 0;
    private int mLastMoveY = 0;

    //endregion
    //region Constructor & Init
    //-----------------------------------------------------------------------------------------------------------------

    public PointerEventsTranslator() {
        this(false);
    }

    public PointerEventsTranslator(boolean enableEventsQueue) {
        mIsEventsQueueEnabled = enableEventsQueue;
    }

    public void setListener(Listener listener) {
        mListenerRef = (listener != null) ? new WeakReference<>(listener) : null;
    }

    public void setEventsQueueEnabled(boolean isEventsQueueEnabled) {
        mIsEventsQueueEnabled = isEventsQueueEnabled;
    }

    public boolean isEventsQueueEnabled() {
        return mIsEventsQueueEnabled;
    }

    public void removeQueuedEvents() {
        // A null token matches every callback and message on this handler, so all queued listener
        // calls that have not run yet are dropped.
        mHandler.removeCallbacksAndMessages(null);
    }

    //endregion
    //region Getters
    //-----------------------------------------------------------------------------------------------------------------

    public MotionEvent getProcessingTouchEvent() {
        return mProcessingTouchEvent;
    }

    //endregion
    //region Events processing
    //-----------------------------------------------------------------------------------------------------------------

    public void onGenericTouchEvent(MotionEvent event) {
        mProcessingTouchEvent = event;
        // Events that are not from pointer-class sources, such as keys or joysticks, are ignored.
        // The processing event is still cleared afterwards.
        if (0 != (event.getSource() & InputDevice.SOURCE_CLASS_POINTER)) {
            final int action = event.getActionMasked();
            final int x = (int)event.getX();
            final int y = (int)event.getY();
            // mouse moved without button pressed
            if (action == MotionEvent.ACTION_HOVER_MOVE) {
                // Coordinates are truncated to int before comparing, so sub-pixel hover jitter
                // inside one pixel produces no callback.
                if (x != mLastMoveX || y != mLastMoveY) {
                    mLastMoveX = x;
                    mLastMoveY = y;
                    onMouseMoved(x, y, 0);
                }
            }
            // mouse button pressed
            else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && action == MotionEvent.ACTION_BUTTON_PRESS) {
                // getActionButton exists only from API 23. On older versions no press or release
                // is reported here, and onTouchEvent derives them instead.
                onMouseButtonPressed(x, y, event.getActionButton());
            }
            // mouse button released
            else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && action == MotionEvent.ACTION_BUTTON_RELEASE) {
                onMouseButtonReleased(x, y, event.getActionButton());
            }
        }
        mProcessingTouchEvent = null;
    }

    public void onTouchEvent(MotionEvent event) {
        mProcessingTouchEvent = event;
        final int action = event.getActionMasked();
        final int buttonState = event.getButtonState();
        final int x = (int)event.getX();
        final int y = (int)event.getY();

        if (0 != (event.getSource() & InputDevice.SOURCE_CLASS_POINTER)) {
            // mouse moved
            if (action == MotionEvent.ACTION_MOVE && (x != mLastMoveX || y != mLastMoveY)) {
                // ACTION_MOVE reports the current button state as keys, so a listener can tell a
                // drag from a hover.
                mLastMoveX = x;
                mLastMoveY = y;
                onMouseMoved(x, y, buttonState);
            }

            // mouse buttons pressed / released, derived from the button state before API 23
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Newly set bits are presses and newly cleared bits are releases. Example:
                // previous state 1 and new state 2 give pressedFlags 2 and releasedFlags 1, so a
                // press of key 2 is sent, then a release of key 1.
                final int pressedFlags = (buttonState & ~mButtonsState);
                final int releasedFlags = (mButtonsState & ~buttonState);

                int mask = 1;
                // Walks single-bit masks upward and stops once the mask exceeds the flags, so each
                // set bit yields one callback, lowest bit first. When pressedFlags is 0, the loop
                // does not run.
                for (;mask <= pressedFlags; mask = mask << 1) {
                    if (0 != (pressedFlags & mask)) {
                        onMouseButtonPressed(x, y, mask);
                    }
                }

                // All presses are dispatched before any release for the same event.
                mask = 1;
                for (;mask <= releasedFlags; mask = mask << 1) {
                    if (0 != (releasedFlags & mask)) {
                        onMouseButtonReleased(x, y, mask);
                    }
                }

                // Saved after dispatching, so the next event is diffed against this state.
                mButtonsState = buttonState;
            }
        }
        mProcessingTouchEvent = null;
    }

    public void injectMouseMovedEvent(final int x, final int y, final int keys) {
        // Injected events use the same queue-or-direct dispatch but update neither the last
        // position nor the button state, so they do not affect deduplication or diffing.
        onMouseMoved(x, y, keys);
    }

    public void injectMouseButtonPressedEvent(final int x, final int y, final int key) {
        onMouseButtonPressed(x, y, key);
    }

    public void injectMouseButtonReleasedEvent(final int x, final int y, final int key) {
        onMouseButtonReleased(x, y, key);
    }

    //endregion
    //region Private
    //-----------------------------------------------------------------------------------------------------------------

    private void onMouseMoved(final int x, final int y, final int keys) {
        // Arguments are captured as finals so the posted Runnable keeps this event's values. It
        // runs on the Looper the handler was created on.
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is looked up when the Runnable runs, so a listener set or
                    // cleared after posting is the one that receives, or skips, the call.
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onPointerMoved(x, y, keys);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onPointerMoved(x, y, keys);
            }
        }
    }

    private void onMouseButtonPressed(final int x, final int y, final int key) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onButtonPressed(x, y, key);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onButtonPressed(x, y, key);
            }
        }
    }

    private void onMouseButtonReleased(final int x, final int y, final int key) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onButtonReleased(x, y, key);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onButtonReleased(x, y, key);
            }
        }
    }

    //endregion
}
