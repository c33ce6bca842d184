/*
 * Turns raw Android touch events into higher-level gestures: taps, double taps, long presses,
 * scrolls, flings and pinch scaling. Each event passed to onTouchEvent goes first to the listener
 * as-is. Then it may go to a ScaleGestureDetector and a main GestureDetector. A second
 * GestureDetector only sees the events the main one reports through onDoubleTapEvent, so it
 * classifies what the finger does after a double tap. The flags mDoubleTapDetected,
 * mTripleTapDetected and mScaleDetected are cleared on every ACTION_DOWN and decide which detector
 * still gets events. Every callback goes through one private dispatch method, which calls the
 * listener directly or posts the call to a Handler when queueing is on.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.lang.ref.WeakReference;

/**
 * Instances are meant to be driven from one thread. The Handler is bound to the creating thread's
 * Looper, and none of the flags or detectors are synchronized.
 */
public class TouchEventsTranslator {

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this object. That thread must have a Looper, and queued callbacks run on it in
     * posting order.
     */
    private final Handler mHandler = new Handler();
    private GestureDetector mGestureDetector = null;
    private GestureDetector mDoubleTapGestureDetector = null;
    private ScaleGestureDetector mScaleGestureDetector = null;

    /**
     * Held weakly, so the caller must keep its own strong reference to the listener. Once it is
     * collected, every dispatch finds null and silently does nothing.
     */
    private WeakReference<Listener> mListenerRef = null;
    /**
     * When true, listener calls are posted to mHandler instead of made inline. The flag is read
     * when each event is dispatched, not when a posted call runs.
     */
    private boolean mIsEventsQueueEnabled = false;
    /**
     * Fling duration in milliseconds, used only to turn fling velocity into a pixel offset. With
     * the default 600, a 2000 px/s fling becomes a 1200 px scroll.
     */
    private int mAnimationDuration = 600;

    /**
     * Set by the main detector's double-tap callback. While it is set, the scale detector gets no
     * further events and plain long presses are suppressed, until the next ACTION_DOWN.
     */
    private boolean mDoubleTapDetected = false;
    /**
     * Set when the second detector sees another double tap, which is a third tap. It suppresses
     * both long-press callbacks.
     */
    private boolean mTripleTapDetected = false;
    /**
     * Set once a pinch begins. From then until the next ACTION_DOWN, the main gesture detector is
     * starved of events, so a pinch cannot also yield taps or scrolls.
     */
    private boolean mScaleDetected = false;

    //==============================================================
    public interface Listener {

        /**
         * Coordinates in the int callbacks are event positions cast to int, so fractions are
         * truncated toward zero. onTouchEvent receives every raw event before any gesture is
         * classified from it.
         */
        public void onTouchEvent(MotionEvent e);
        public void onTouchBegin(int x, int y);
        public void onTouchEnd(int x, int y);

        public void onSingleTap(int x, int y);
        public void onDoubleTap(int x, int y);
        public void onDoubleTapEvent(MotionEvent e);

        public void onLongPress(int x, int y);
        public void onScroll(int dX, int dY, boolean animated);
        public void onScale(int x, int y, float scaleFactor);

        public void onDoubleTapSingleTap(int x, int y);
        public void onDoubleTapLongPress(int x, int y);
        public void onDoubleTapScroll(int dX, int dY, boolean animated);
    };

    //==============================================================
    public static class ListenerImpl implements Listener {
        /**
         * No-op implementation, so a caller can extend it and override only the callbacks it
         * needs.
         */
        public void onTouchEvent(MotionEvent e) {};
        public void onTouchBegin(int x, int y) {};
        public void onTouchEnd(int x, int y) {};

        public void onSingleTap(int x, int y) {};
        public void onDoubleTap(int x, int y) {};
        public void onDoubleTapEvent(MotionEvent e) {};

        public void onLongPress(int x, int y) {};
        public void onScroll(int dX, int dY, boolean animated) {};
        public void onScale(int x, int y, float scaleFactor) {};

        public void onDoubleTapSingleTap(int x, int y) {};
        public void onDoubleTapLongPress(int x, int y) {};
        public void onDoubleTapScroll(int dX, int dY, boolean animated) {};
    };

    //==============================================================
    public TouchEventsTranslator(final Context context) {
        // Defaults to inline, unqueued dispatch.
        this(context, false);
    }

    //==============================================================
    public TouchEventsTranslator(final Context context, final boolean enableEventsQueue) {
        // The listener fields are declared further down but are instance initializers, so they are
        // already assigned before this constructor body runs.
        mGestureDetector = new GestureDetector(context, mGestureListener);
        mDoubleTapGestureDetector = new GestureDetector(context, mDoubleTapGestureListener);

        mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);

        // The detectors keep their platform defaults. Long press is enabled, and quick scale
        // follows the platform default for the API level.
        mIsEventsQueueEnabled = enableEventsQueue;
    }

    //==============================================================
    public void setListener(final Listener listener) {
        // Passing null detaches the listener. Any calls already queued then find no listener and
        // are dropped.
        mListenerRef = (listener != null) ? new WeakReference<Listener>(listener) : null;
    }

    //==============================================================
    public void setQuickScaleEnabled(final boolean isEnabled) {
        // Below KitKat the detector has no quick-scale switch, so the call is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mScaleGestureDetector.setQuickScaleEnabled(isEnabled);
        }
    }

    //==============================================================
    public boolean isQuickScaleEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return mScaleGestureDetector.isQuickScaleEnabled();
        }
        // Reported as disabled on platforms without quick scale, whatever was requested.
        return false;
    }

    //==============================================================
    public void setLongPressEnabled(final boolean isLongPressEnabled) {
        // Both detectors are switched together, so long press after a double tap follows the same
        // setting as a plain long press.
        mGestureDetector.setIsLongpressEnabled(isLongPressEnabled);
        mDoubleTapGestureDetector.setIsLongpressEnabled(isLongPressEnabled);
    }

    //==============================================================
    public boolean isLongPressEnabled() {
        // True if either detector allows long press. Through this class they are only ever changed
        // together.
        return mGestureDetector.isLongpressEnabled() || mDoubleTapGestureDetector.isLongpressEnabled();
    }

    //==============================================================
    public void setEventsQueueEnabled(final boolean isEventsQueueEnabled) {
        mIsEventsQueueEnabled = isEventsQueueEnabled;
    }

    //==============================================================
    public boolean isEventsQueueEnabled() {
        return mIsEventsQueueEnabled;
    }

    //==============================================================
    public void removeQueuedEvents() {
        // Drops every pending callback on the Handler, including calls queued by the inject
        // methods.
        mHandler.removeCallbacksAndMessages(null);
    }

    //==============================================================
    public void setAnimationDuration(final int milliseconds) {
        // A value of zero or less makes every fling give a (0, 0) unanimated scroll, through the
        // guard in velocityToScrollOffset.
        mAnimationDuration = milliseconds;
    }

    //==============================================================
    public int getAnimationDuration() {
        return mAnimationDuration;
    }

    //==============================================================
    //==============================================================
    public void onTouchEvent(MotionEvent e) {
        // Positions are truncated to whole pixels once here and reused for the begin and end
        // callbacks.
        final int action = e.getActionMasked();
        final int x = (int)e.getX();
        final int y = (int)e.getY();

        // The gesture flags are cleared before any detector sees the DOWN. A new gesture then
        // starts unsuppressed, and a double tap detected on this same DOWN can set them again
        // below.
        if (action == MotionEvent.ACTION_DOWN) {
            mDoubleTapDetected = false;
            mTripleTapDetected = false;
            mScaleDetected = false;
        }

        // The raw event reaches the listener before any begin, end or gesture callback derived
        // from it. In queued mode that order holds on the Handler too.
        onTouch(e);

        // Begin is sent only for the first finger. Extra fingers going down or up, and moves,
        // produce neither begin nor end.
        if (action == MotionEvent.ACTION_DOWN) {
            onTouchBegin(x, y);
        } else if ((action != MotionEvent.ACTION_MOVE)
                && (action != MotionEvent.ACTION_POINTER_DOWN)
                && (action != MotionEvent.ACTION_POINTER_UP)
                ) {
            // Reached for ACTION_UP, ACTION_CANCEL and any other masked action not excluded above,
            // so a cancelled gesture still gets an end callback.
            onTouchEnd(x, y);
        }

        // After a double tap, the scale detector is skipped so a following two-finger move is not
        // taken as a pinch.
        if (!mDoubleTapDetected) {
            mScaleGestureDetector.onTouchEvent(e);
        }

        // The scale detector runs first. If this very event starts a pinch, the main detector is
        // already excluded for it.
        if (!mScaleDetected) {
            mGestureDetector.onTouchEvent(e);
        }
    }

    //==============================================================
    //==============================================================
    public void injectTouchBeginEvent(final int x, final int y) {
        // The inject methods use the same private dispatch as real gestures, so they follow the
        // queue setting and the current listener. The long-press ones are still dropped while
        // mTripleTapDetected is set.
        onTouchBegin(x, y);
    }

    //==============================================================
    public void injectTouchEndEvent(final int x, final int y) {
        onTouchEnd(x, y);
    }

    //==============================================================
    public void injectSingleTapEvent(final int x, final int y) {
        onSingleTap(x, y);
    }

    //==============================================================
    public void injectDoubleTapEvent(final int x, final int y) {
        onDoubleTap(x, y);
    }

    //==============================================================
    public void injectLongPressEvent(final int x, final int y) {
        onLongPress(x, y);
    }

    //==============================================================
    public void injectScrollEvent(final int dX, final int dY, final boolean animated) {
        onScroll(dX, dY, animated);
    }

    //==============================================================
    public void injectScaleEvent(final int focusX, final int focusY, final float scaleFactor) {
        onScale(focusX, focusY, scaleFactor);
    }

    //==============================================================
    public void injectDoubleTapSingleTapEvent(final int x, final int y) {
        onDoubleTapSingleTap(x, y);
    }

    //==============================================================
    public void injectDoubleTapLongPressEvent(final int x, final int y) {
        onDoubleTapLongPress(x, y);
    }

    //==============================================================
    public void injectDoubleTapScrollEvent(final int dX, final int dY, final boolean animated) {
        onDoubleTapScroll(dX, dY, animated);
    }

    //==============================================================
    //==============================================================
    private void resetGestureDetector() {
        // A synthetic ACTION_CANCEL makes the detector drop its pending tap, double-tap,
        // long-press and scroll state. Only the action matters here, so time and position are
        // zero.
        final MotionEvent cancelEvent = MotionEvent.obtain(0,0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mGestureDetector.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    //==============================================================
    private void resetScaleGestureDetector() {
        final MotionEvent cancelEvent = MotionEvent.obtain(0,0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mScaleGestureDetector.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    //==============================================================
    private long velocityToScrollOffset(final float velocityX, final float velocityY, final int msec) {
        // If either axis has a NaN or infinite velocity, or the duration is not positive,
        // the result is no offset at all. A zero velocity on one axis gives a zero offset on that axis only.
        if (Float.isNaN(velocityX) || Float.isInfinite(velocityX)
                || Float.isNaN(velocityY) || Float.isInfinite(velocityY)
                || (msec <= 0)) {
            return DoubleInt.encode(0, 0);
        }

        // Velocity is in pixels per second, so velocity times milliseconds divided by 1000 gives
        // pixels. The result is truncated and clamped to the short range. For example, -1500 px/s
        // over 600 ms gives -900, and 100000 px/s over 600 ms gives 60000, which is clamped to
        // 32767.
        final int dX = Math.min(Math.max((int)((velocityX * msec) / 1000), Short.MIN_VALUE), Short.MAX_VALUE);
        final int dY = Math.min(Math.max((int)((velocityY * msec) / 1000), Short.MIN_VALUE), Short.MAX_VALUE);
        return DoubleInt.encode(dX, dY);
    }

    //==============================================================
    //==============================================================
    private void onTouch(final MotionEvent event) {
        if (mIsEventsQueueEnabled) {
            // The framework may reuse the passed event after this call returns. A queued call
            // therefore needs its own copy, which the runnable recycles after use.
            final MotionEvent eventCopy = MotionEvent.obtain(event);
            mHandler.post(new Runnable() {
                public void run() {
                    // The listener is resolved when the runnable runs, not when it is posted. A
                    // listener changed or collected in between decides whether the call lands.
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onTouchEvent(eventCopy);
                    }
                    eventCopy.recycle();
                }
            });
        } else {
            // Inline mode hands over the caller's own event, which the listener must not keep past
            // this call.
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onTouchEvent(event);
            }
        }
    }

    //==============================================================
    private void onTouchBegin(final int x, final int y) {
        // Plain coordinates are captured by value, so no copy is needed as there is for
        // MotionEvent callbacks.
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onTouchBegin(x, y);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onTouchBegin(x, y);
            }
        }
    }

    //==============================================================
    private void onTouchEnd(final int x, final int y) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onTouchEnd(x, y);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onTouchEnd(x, y);
            }
        }
    }

    //==============================================================
    private void onSingleTap(final int x, final int y) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onSingleTap(x, y);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onSingleTap(x, y);
            }
        }
    }

    //==============================================================
    private void onDoubleTap(final int x, final int y) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onDoubleTap(x, y);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onDoubleTap(x, y);
            }
        }
    }

    //==============================================================
    private void onDoubleTapEvent(final MotionEvent e) {
        if (mIsEventsQueueEnabled) {
            final MotionEvent eventCopy = MotionEvent.obtain(e);
            mHandler.post(new Runnable() {
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onDoubleTapEvent(eventCopy);
                    }

                    // The second detector is fed here, after the listener, and in queued mode only
                    // when the runnable runs. Its flags, such as mTripleTapDetected, are set at
                    // that later point too.
                    mDoubleTapGestureDetector.onTouchEvent(eventCopy);
                    eventCopy.recycle();
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onDoubleTapEvent(e);
            }

            mDoubleTapGestureDetector.onTouchEvent(e);
        }
    }

    //==============================================================
    private void onLongPress(final int x, final int y) {
        // A long press after a third tap is dropped. This guard also applies to
        // injectLongPressEvent.
        if (!mTripleTapDetected) {
            if (mIsEventsQueueEnabled) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                        if (listener != null) {
                            listener.onLongPress(x, y);
                        }
                    }
                });
            } else {
                final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                if (listener != null) {
                    listener.onLongPress(x, y);
                }
            }
        }
    }

    //==============================================================
    private void onScroll(final int dX, final int dY, final boolean animated) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onScroll(dX, dY, animated);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onScroll(dX, dY, animated);
            }
        }
    }

    //==============================================================
    private void onScale(final int x, final int y, final float scaleFactor) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onScale(x, y, scaleFactor);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onScale(x, y, scaleFactor);
            }
        }
    }

    //==============================================================
    private void onDoubleTapSingleTap(final int x, final int y) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onDoubleTapSingleTap(x, y);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onDoubleTapSingleTap(x, y);
            }
        }
    }

    //==============================================================
    private void onDoubleTapLongPress(final int x, final int y) {
        if (!mTripleTapDetected) {
            if (mIsEventsQueueEnabled) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                        if (listener != null) {
                            listener.onDoubleTapLongPress(x, y);
                        }
                    }
                });
            } else {
                final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                if (listener != null) {
                    listener.onDoubleTapLongPress(x, y);
                }
            }
        }
    }

    //==============================================================
    private void onDoubleTapScroll(final int dX, final int dY, final boolean animated) {
        if (mIsEventsQueueEnabled) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onDoubleTapScroll(dX, dY, animated);
                    }
                }
            });
        } else {
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
            if (listener != null) {
                listener.onDoubleTapScroll(dX, dY, animated);
            }
        }
    }

    //==============================================================
    //==============================================================
    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent event) {
            // Goes through onSingleTapConfirmed, so the tap is only reported once the detector has
            // ruled out a second tap.
            onSingleTap((int)event.getX(), (int)event.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent event) {
            // The flag must be set before the events that follow are processed. It stops them from
            // reaching the scale detector and blocks plain long presses for the rest of this
            // gesture.
            mDoubleTapDetected = true;
            TouchEventsTranslator.this.onDoubleTap((int)event.getX(), (int)event.getY());
            // Cancels any partial pinch the scale detector may have started tracking during the
            // second tap.
            resetScaleGestureDetector();
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(final MotionEvent event) {
            TouchEventsTranslator.this.onDoubleTapEvent(event);
            return true;
        }

        @Override
        public void onLongPress(final MotionEvent event) {
            // A long press that begins on the second tap of a double tap is left to the second
            // detector, which reports it as onDoubleTapLongPress.
            if (!mDoubleTapDetected) {
                TouchEventsTranslator.this.onLongPress((int)event.getX(), (int)event.getY());
            }
        }

        @Override
        public boolean onScroll(final MotionEvent motionEvent1, final MotionEvent motionEvent2,
                                final float distanceX, final float distanceY) {
            // Scaling factor is (-1) because for scroll view a positive value corresponds the content
            // to move left (or up). And a negative value corresponds the content to move right (or down)
            TouchEventsTranslator.this.onScroll((int)-distanceX, (int)-distanceY, false);
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent motionEvent1, final MotionEvent motionEvent2,
                               final float velocityX, final float velocityY) {

            // The offset comes back packed in one long through DoubleInt and is unpacked into its
            // two axes below.
            final long offset = velocityToScrollOffset(velocityX, velocityY, mAnimationDuration);
            final int dX = DoubleInt.decodeFirstInt(offset);
            final int dY = DoubleInt.decodeSecondInt(offset);
            // A fling is animated when either axis yields a non-zero offset after truncation.
            // For example, 1 px/s over 600 ms truncates to 0 and gives an unanimated (0, 0)
            // scroll.
            final boolean animated = ((dX != 0) || (dY != 0));
            TouchEventsTranslator.this.onScroll(dX, dY, animated);
            return true;
        }
    };

    //==============================================================
    private final GestureDetector.SimpleOnGestureListener mDoubleTapGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent event) {
            onDoubleTapSingleTap((int)event.getX(), (int)event.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(final MotionEvent event) {
            // Only the flag is set. No callback is sent for a third tap; it just suppresses the
            // long-press callbacks.
            mTripleTapDetected = true;
            return true;
        }

        @Override
        public void onLongPress(final MotionEvent event) {
            // Same suppression as the plain long press, checked here before the private method
            // checks it again.
            if (!mTripleTapDetected) {
                TouchEventsTranslator.this.onDoubleTapLongPress((int)event.getX(), (int)event.getY());
            }
        }

        @Override
        public boolean onScroll(final MotionEvent motionEvent1, final MotionEvent motionEvent2,
                                final float distanceX, final float distanceY) {
            // Scaling factor is (-1) because for scroll view a positive value corresponds the content
            // to move left (or up). And a negative value corresponds the content to move right (or down)
            onDoubleTapScroll((int)-distanceX, (int)-distanceY, false);
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent motionEvent1, final MotionEvent motionEvent2,
                               final float velocityX, final float velocityY) {

            // Same conversion and animated rule as the main fling, but reported as a double-tap
            // scroll. For example, velocities (0, 3000) over 600 ms give (0, 1800), animated.
            final long offset = velocityToScrollOffset(velocityX, velocityY, mAnimationDuration);
            final int dX = DoubleInt.decodeFirstInt(offset);
            final int dY = DoubleInt.decodeSecondInt(offset);
            final boolean animated = ((dX != 0) || (dY != 0));
            onDoubleTapScroll(dX, dY, animated);
            return true;
        }
    };

    //==============================================================
    private final ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // From here until the next ACTION_DOWN, onTouchEvent stops feeding the main gesture
            // detector.
            mScaleDetected = true;
            // Cancels taps, long presses or scrolls the main detector may have started from the
            // first finger, so none of them fires mid-pinch.
            resetGestureDetector();
            return true;
        }

        public boolean onScale(ScaleGestureDetector detector) {
            // The focus is truncated to whole pixels. The scale factor is the change since the
            // previous scale event, not since the pinch began.
            TouchEventsTranslator.this.onScale((int)detector.getFocusX(), (int)detector.getFocusY(),  detector.getScaleFactor());
            return true;
        }
    };

}
