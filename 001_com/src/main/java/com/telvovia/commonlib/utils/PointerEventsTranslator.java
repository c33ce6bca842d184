/*
 * Turns pointer-class MotionEvents into three listener callbacks: pointer moved, button pressed
 * and button released. onGenericTouchEvent handles hover moves and, from API 23, the explicit
 * button press and release actions. onTouchEvent handles drag moves and, below API 23, works out
 * presses and releases by comparing the event's button bitmask with the last one it saw. Both
 * entry points and the inject methods end in the same three private dispatchers, which either call
 * the listener at once or post the call to a Handler. A move is not reported when its integer
 * position equals the last reported one, and both entry points share that position.
 */
package com.telvovia.commonlib.utils;

import android.os.Handler;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

/**
 * Class that could be used as touch events translator.
 */

public class PointerEventsTranslator {

    /**
     * Every callback is empty, so a subclass can override only the events it cares about.
     */
    public static class ListenerImpl implements Listener {

        @Override
        public void onPointerMoved(int x, int y, int buttons) {
        }

        @Override
        public void onButtonPressed(int x, int y, int button) {
        }

        @Override
        public void onButtonReleased(int x, int y, int button) {
        }
    }


    // Types


    public interface Listener {
        /**
         * For moves the third argument is the event's whole button-state bitmask, or 0 for hover
         * moves; for presses and releases it is a single button flag.
         */
        void onPointerMoved(int x, int y, int button);
        void onButtonPressed(int x, int y, int button);
        void onButtonReleased(int x, int y, int button);
    }


    // Data


    private final Handler mHandler = new Handler();
    /**
     * Held weakly, so the translator does not keep the listener alive; once it is collected, every
     * callback is dropped without error, and the owner must keep its own strong reference.
     */
    private WeakReference<Listener> mListenerRef = null;
    /**
     * When true, callbacks are posted to mHandler, which the no-argument Handler constructor binds
     * to the Looper of the thread that built this object, so construction needs a thread with a
     * Looper.
     */
    private boolean mIsEventsQueueEnabled = false;
    private MotionEvent mProcessingTouchEvent = null;
    /**
     * Last button bitmask seen by onTouchEvent; it is only updated below API 23, where it is the
     * baseline for the press/release diff.
     */
    private int mButtonsState = 0;
    /**
     * Shared by both entry points; because it starts at 0, a first move exactly to (0, 0) is not
     * reported.
     */
    private int mLastMoveX = 0;
    private int mLastMoveY = 0;


    // Construction and finalization


    public PointerEventsTranslator() {
        this(false);
    }

    public PointerEventsTranslator(boolean enableEventsQueue) {
        mIsEventsQueueEnabled = enableEventsQueue;
    }


    // Setup


    public void setListener(Listener listener) {
        mListenerRef = listener != null ? new WeakReference<>(listener) : null;
    }

    public void setEventsQueueEnabled(boolean isEventsQueueEnabled) {
        mIsEventsQueueEnabled = isEventsQueueEnabled;
    }

    public boolean isEventsQueueEnabled() {
        return mIsEventsQueueEnabled;
    }

    /**
     * Drops every callback still waiting in mHandler; it has no effect when delivery is direct.
     */
    public void removeQueuedEvents() {
        mHandler.removeCallbacksAndMessages(null);
    }


    // Processing events


    public MotionEvent getProcessingTouchEvent() {
        // Non-null only while onGenericTouchEvent or onTouchEvent is running, so a listener called
        // synchronously can read the raw event; a queued callback runs after it has been reset to
        // null.
        return mProcessingTouchEvent;
    }

    public void onGenericTouchEvent(final MotionEvent event) {

        // Ignore if it's not a pointer device
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != InputDevice.SOURCE_CLASS_POINTER) {
            return;
        }
        mProcessingTouchEvent = event;

        // Get the action and coordinates
        final int action = event.getActionMasked();
        // Coordinates are truncated, so 10.2 and 10.9 both become 10 and motion inside one pixel
        // produces no move report.
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        if (action == MotionEvent.ACTION_HOVER_MOVE) {
            if (x != mLastMoveX || y != mLastMoveY) {
                mLastMoveX = x;
                mLastMoveY = y;
                onMouseMoved(x, y, 0);
            }

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && action == MotionEvent.ACTION_BUTTON_PRESS) {
            // From API 23 the event names the single button that changed, so no diff against
            // mButtonsState is needed here.
            onMouseButtonPressed(x, y, event.getActionButton());

        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && action == MotionEvent.ACTION_BUTTON_RELEASE) {
            onMouseButtonReleased(x, y, event.getActionButton());
        }
        mProcessingTouchEvent = null;
    }

    public void onTouchEvent(final MotionEvent event) {

        final int action = event.getActionMasked();
        final int buttonsState = event.getButtonState();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != InputDevice.SOURCE_CLASS_POINTER) {
            return;
        }
        mProcessingTouchEvent = event;

        // Process pointer movement
        if (action == MotionEvent.ACTION_MOVE && (x != mLastMoveX || y != mLastMoveY)) {
            mLastMoveX = x;
            mLastMoveY = y;
            onMouseMoved(x, y, buttonsState);
        }

        // Process pressed and released buttons
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            // Below API 23 there are no button actions, so changes come from diffing bitmasks: old
            // 0b01 and new 0b10 give pressed 0b10 and released 0b01.
            final int pressedButtons = buttonsState & ~mButtonsState;
            final int releasedButtons = mButtonsState & ~buttonsState;

            // Tests each power of two up to the highest set bit and sends one callback per changed
            // button; all presses are sent before any release.
            for (int i = 1; i <= pressedButtons; i <<= 1) {
                if ((pressedButtons & i) != 0) {
                    onMouseButtonPressed(x, y, i);
                }
            }

            for (int i = 1; i <= releasedButtons; i <<= 1) {
                if ((releasedButtons & i) != 0) {
                    onMouseButtonReleased(x, y, i);
                }
            }

            // Stored after both loops so the next event is diffed against this one.
            mButtonsState = buttonsState;
        }
        mProcessingTouchEvent = null;
    }


    // Events injection


    public void injectMouseMovedEvent(int x, int y, int button) {
        // Injected events use the same queued or direct delivery but leave mLastMoveX, mLastMoveY
        // and mButtonsState untouched, so they do not affect move filtering or the button diff.
        onMouseMoved(x, y, button);
    }

    public void injectMouseButtonPressedEvent(int x, int y, int button) {
        onMouseButtonPressed(x, y, button);
    }

    public void injectMouseButtonReleasedEvent(int x, int y, int button) {
        onMouseButtonReleased(x, y, button);
    }


    // Listener


    private void onMouseMoved(final int x, final int y, final int button) {
        // In queued mode x, y and button are captured now, but the listener is looked up when the
        // task runs, so a setListener call in between sends the event to the new listener.
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Listener listener = mListenerRef != null ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onPointerMoved(x, y, button);
                    }
                }
            });

        } else {
            final Listener listener = mListenerRef != null ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onPointerMoved(x, y, button);
            }
        }
    }

    private void onMouseButtonPressed(final int x, final int y, final int button) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Listener listener = mListenerRef != null ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onButtonPressed(x, y, button);
                    }
                }
            });

        } else {
            final Listener listener = mListenerRef != null ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onButtonPressed(x, y, button);
            }
        }
    }

    private void onMouseButtonReleased(final int x, final int y, final int button) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Listener listener = mListenerRef != null ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onButtonReleased(x, y, button);
                    }
                }
            });

        } else {
            final Listener listener = mListenerRef != null ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onButtonReleased(x, y, button);
            }
        }
    }
}
