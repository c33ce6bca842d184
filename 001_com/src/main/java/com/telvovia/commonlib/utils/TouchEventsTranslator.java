/*
 * Turns raw MotionEvents into higher-level callbacks on one Listener: raw events, touch begin and
 * end, taps, long presses, scrolls, flings converted into scroll offsets, pinch scaling, and a
 * second family of gestures made after a double tap. onTouchEvent feeds each event to a
 * ScaleGestureDetector and a GestureDetector. The GestureDetector's double-tap event stream is fed
 * in turn to a second GestureDetector, whose callbacks become the onDoubleTap* gestures. Flags
 * cleared on each ACTION_DOWN keep a pinch, a double tap or a third tap from also firing competing
 * gestures. Each callback is delivered either directly or, with the events queue enabled, posted
 * to a Handler.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.lang.ref.WeakReference;

public class TouchEventsTranslator {

	/**
	 * Created on the constructing thread, so queued callbacks run on that thread's Looper; a
	 * thread without a Looper cannot construct this class.
	 */
	private final Handler mHandler = new Handler();
	private GestureDetector mGestureDetector = null;
	/**
	 * Receives only the events of a double-tap gesture, through onDoubleTapEvent, so its tap, long
	 * press, scroll and fling callbacks describe what the finger does from the second tap on.
	 */
	private GestureDetector mDoubleTapGestureDetector = null;
	private ScaleGestureDetector mScaleGestureDetector = null;

	/**
	 * Held weakly, so the translator does not keep the listener alive; the caller must hold its
	 * own strong reference, or callbacks silently stop once the listener is collected.
	 */
	private WeakReference<Listener> mListenerRef = null;
	private boolean mIsEventsQueueEnabled = false;
	/**
	 * Milliseconds over which a fling velocity is turned into a scroll distance; at the default
	 * 600, a 1000 px/s fling scrolls 600 px.
	 */
	private int mAnimationDuration = 600;

	/**
	 * These three flags last one gesture: they are cleared on ACTION_DOWN and set by detector
	 * callbacks to silence competing gestures until the next down.
	 */
	private boolean mDoubleTapDetected = false;
	private boolean mTripleTapDetected = false;
	private boolean mScaleDetected = false;

	public TouchEventsTranslator(final Context context) {
		// The queue is off by default, so callbacks run synchronously inside onTouchEvent.
		this(context, false);
	}

	public TouchEventsTranslator(final Context context, final boolean enableEventsQueue) {
		// The listener fields are already set here, because field initializers run before the
		// constructor body whatever their place in the class.
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mDoubleTapGestureDetector = new GestureDetector(context, mDoubleTapGestureListener);
		mScaleGestureDetector = new ScaleGestureDetector(context, mScaleGestureListener);
		mIsEventsQueueEnabled = enableEventsQueue;
	}

	public void setListener(final Listener listener) {
		// Null detaches the listener; every dispatch checks for both a null reference and a
		// cleared one.
		mListenerRef = (listener != null ? new WeakReference<Listener>(listener) : null);
	}

	public void setQuickScaleEnabled(final boolean flag) {
		// Quick scale is available on the detector only from KITKAT; on older releases this does
		// nothing and isQuickScaleEnabled reports false.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			mScaleGestureDetector.setQuickScaleEnabled(flag);
		}
	}

	public boolean isQuickScaleEnabled() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			return mScaleGestureDetector.isQuickScaleEnabled();
		}
		return false;
	}

	public void setLongPressEnabled(final boolean flag) {
		// Set on both detectors, so plain long presses and long presses after a double tap switch
		// together; isLongPressEnabled reports true if either is on.
		mGestureDetector.setIsLongpressEnabled(flag);
		mDoubleTapGestureDetector.setIsLongpressEnabled(flag);
	}

	public boolean isLongPressEnabled() {
		return (mGestureDetector.isLongpressEnabled() || mDoubleTapGestureDetector.isLongpressEnabled());
	}

	public void setEventsQueueEnabled(final boolean isEnabled) {
		// Switching affects only later callbacks; runnables already posted still run unless
		// removeQueuedEvents is called.
		mIsEventsQueueEnabled = isEnabled;
	}

	public boolean isEventsQueueEnabled() {
		return mIsEventsQueueEnabled;
	}

	public void removeQueuedEvents() {
		// A null token removes every pending callback and message on this Handler, so all queued
		// callbacks of every kind are dropped.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void setAnimationDuration(final int duration) {
		mAnimationDuration = duration;
	}

	public int getAnimationDuration() {
		return mAnimationDuration;
	}

	public void onTouchEvent(final MotionEvent event) {
		// Coordinates are truncated to int, so 12.7 becomes 12.
		final int action = event.getActionMasked();
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		if (action == MotionEvent.ACTION_DOWN) {
			// Cleared before any detector sees the down, so flags from the previous gesture cannot
			// suppress detection in this one.
			mDoubleTapDetected = false;
			mTripleTapDetected = false;
			mScaleDetected = false;
		}

		// The raw event reaches the listener before any callback derived from the same event.
		onTouch(event);

		if (action == MotionEvent.ACTION_DOWN) {
			onTouchBegin(x, y);
		} else if (action != MotionEvent.ACTION_MOVE
				&& action != MotionEvent.ACTION_POINTER_DOWN
				&& action != MotionEvent.ACTION_POINTER_UP) {
			// Any action not listed ends the touch, ACTION_UP and ACTION_CANCEL among them, while
			// extra fingers going down or up do not.
			onTouchEnd(x, y);
		}

		// After a double tap the scale detector gets no more events this gesture, so a drag after
		// a double tap is reported as a double-tap scroll, not a scale; the flag is set inside
		// mGestureDetector below, so it applies from the next event.
		if (!mDoubleTapDetected) {
			mScaleGestureDetector.onTouchEvent(event);
		}

		// Checked after the scale detector has run, so an onScaleBegin on this very event already
		// keeps the event from mGestureDetector.
		if (!mScaleDetected) {
			mGestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * Injected events take the same dispatch path as detected ones, so they follow the queue
	 * setting and the weak listener, and injected long presses are still dropped while a third tap
	 * is flagged.
	 */
	public void injectTouchBeginEvent(int x, int y) {
		onTouchBegin(x, y);
	}

	public void injectTouchEndEvent(int x, int y) {
		onTouchEnd(x, y);
	}

	public void injectSingleTapEvent(int x, int y) {
		onSingleTap(x, y);
	}

	public void injectDoubleTapEvent(int x, int y) {
		onDoubleTap(x, y);
	}

	public void injectLongPressEvent(int x, int y) {
		onLongPress(x, y);
	}

	public void injectScrollEvent(int dX, int dY, boolean animated) {
		onScroll(dX, dY, animated);
	}

	public void injectScaleEvent(int x, int y, float scaleFactor) {
		onScale(x, y, scaleFactor);
	}

	public void injectDoubleTapSingleTapEvent(int x, int y) {
		onDoubleTapSingleTap(x, y);
	}

	public void injectDoubleTapLongPressEvent(int x, int y) {
		onDoubleTapLongPress(x, y);
	}

	public void injectDoubleTapScrollEvent(int dX, int dY, boolean animated) {
		onDoubleTapScroll(dX, dY, animated);
	}

	// Feeds a cancel event so the detector drops the gesture in progress
	private void resetGestureDetector() {
		// Built with zero times, position and meta state, and recycled right away because obtain
		// takes it from a pool.
		MotionEvent resetEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		mGestureDetector.onTouchEvent(resetEvent);
		resetEvent.recycle();
	}

	/**
	 * Cancels the scale detector when a double tap takes over the gesture, so no half-started
	 * scale state remains while it receives no events.
	 */
	private void resetScaleGestureDetector() {
		MotionEvent resetEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		mScaleGestureDetector.onTouchEvent(resetEvent);
		resetEvent.recycle();
	}

	/**
	 * Returns both offsets packed by DoubleInt; a NaN or infinite component on either axis, or a
	 * non-positive duration, yields (0, 0). A zero velocity gives a zero offset on that axis only.
	 */
	private long velocityToScrollOffset(final float velocityX, final float velocityY, final int duration) {
		if (Float.isNaN(velocityX) || Float.isInfinite(velocityX)
				|| Float.isNaN(velocityY) || Float.isInfinite(velocityY)) {
			return DoubleInt.encode(0, 0);
		}
		if (duration <= 0) {
			return DoubleInt.encode(0, 0);
		}
		// Velocity is in pixels per second and duration in milliseconds, so distance is v*d/1000,
		// clamped to the signed 16-bit range and truncated: 1000 px/s over 600 ms gives 600,
		// 100000 px/s gives 60000 clamped to 32767, and 1 px/s gives 0.6 truncated to 0.
		int dX = (int) Math.min(Math.max((velocityX * duration) / 1000, -32768), 32767);
		int dY = (int) Math.min(Math.max((velocityY * duration) / 1000, -32768), 32767);
		return DoubleInt.encode(dX, dY);
	}

	/**
	 * In queued mode a copy of the MotionEvent is handed over later, and it is recycled once the
	 * listener returns.
	 */
	private void onTouch(final MotionEvent event) {
		if (mIsEventsQueueEnabled) {
			// A copy is needed because the framework may recycle the original event after
			// onTouchEvent returns, before the runnable runs.
			final MotionEvent copy = MotionEvent.obtain(event);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The listener is looked up when the runnable runs, not when it is posted, so
					// a listener set or collected in between decides who receives the event; every
					// queued dispatch below works the same way.
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onTouchEvent(copy);
					}
					copy.recycle();
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onTouchEvent(event);
		}
	}

	private void onTouchBegin(final int x, final int y) {
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onTouchBegin(x, y);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onTouchBegin(x, y);
		}
	}

	private void onTouchEnd(final int x, final int y) {
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onTouchEnd(x, y);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onTouchEnd(x, y);
		}
	}

	private void onSingleTap(final int x, final int y) {
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onSingleTap(x, y);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onSingleTap(x, y);
		}
	}

	private void onDoubleTap(final int x, final int y) {
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onDoubleTap(x, y);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onDoubleTap(x, y);
		}
	}

	private void onDoubleTapEvent(final MotionEvent e) {
		if (mIsEventsQueueEnabled) {
			final MotionEvent copy = MotionEvent.obtain(e);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onDoubleTapEvent(copy);
					}
					// In queued mode the second detector is fed only when this runnable runs, so
					// its callbacks come one post later and are then posted again.
					mDoubleTapGestureDetector.onTouchEvent(copy);
					copy.recycle();
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onDoubleTapEvent(e);
		}
		// Listener first, then detector, so the listener sees the raw double-tap event before any
		// callback derived from it.
		mDoubleTapGestureDetector.onTouchEvent(e);
	}

	private void onLongPress(final int x, final int y) {
		// A third tap flagged in this gesture suppresses long presses, including injected ones.
		if (mTripleTapDetected) {
			return;
		}
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onLongPress(x, y);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onLongPress(x, y);
		}
	}

	private void onScroll(final int dX, final int dY, final boolean animated) {
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onScroll(dX, dY, animated);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onScroll(dX, dY, animated);
		}
	}

	private void onScale(final int x, final int y, final float scaleFactor) {
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onScale(x, y, scaleFactor);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onScale(x, y, scaleFactor);
		}
	}

	private void onDoubleTapSingleTap(final int x, final int y) {
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onDoubleTapSingleTap(x, y);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onDoubleTapSingleTap(x, y);
		}
	}

	private void onDoubleTapLongPress(final int x, final int y) {
		if (mTripleTapDetected) {
			return;
		}
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onDoubleTapLongPress(x, y);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onDoubleTapLongPress(x, y);
		}
	}

	private void onDoubleTapScroll(final int dX, final int dY, final boolean animated) {
		if (mIsEventsQueueEnabled) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
					if (listener != null) {
						listener.onDoubleTapScroll(dX, dY, animated);
					}
				}
			});
			return;
		}
		final Listener listener = (mListenerRef != null ? mListenerRef.get() : null);
		if (listener != null) {
			listener.onDoubleTapScroll(dX, dY, animated);
		}
	}

	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		// Called only once the detector has ruled out a double tap, so a double tap never also
		// produces a single tap.
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			onSingleTap((int) e.getX(), (int) e.getY());
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// The flag is set before dispatch, and the scale detector is cancelled because it gets
			// no more events until the next down.
			mDoubleTapDetected = true;
			TouchEventsTranslator.this.onDoubleTap((int) e.getX(), (int) e.getY());
			resetScaleGestureDetector();
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(final MotionEvent e) {
			// Receives the down, move and up events of the second tap, which drive
			// mDoubleTapGestureDetector.
			TouchEventsTranslator.this.onDoubleTapEvent(e);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// A long press during the second tap is left to the double-tap detector instead.
			if (!mDoubleTapDetected) {
				TouchEventsTranslator.this.onLongPress((int) e.getX(), (int) e.getY());
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// GestureDetector distances are previous minus current position, so negating gives the
			// finger's movement: dragging right by 10 px gives distanceX -10 and dX 10. Fractions
			// are truncated on each event and not carried over.
			TouchEventsTranslator.this.onScroll((int) -distanceX, (int) -distanceY, false);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling becomes one scroll by the distance its velocity covers in
			// mAnimationDuration.
			final long offset = velocityToScrollOffset(velocityX, velocityY, mAnimationDuration);
			final int dX = DoubleInt.decodeFirstInt(offset);
			final int dY = DoubleInt.decodeSecondInt(offset);
			// Animated whenever the offset is not (0, 0).
			final boolean animated = (dX != 0 || dY != 0);
			TouchEventsTranslator.this.onScroll(dX, dY, animated);
			return true;
		}
	};

	private final GestureDetector.SimpleOnGestureListener mDoubleTapGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A single tap as seen by the second detector, inside the double-tap event stream.
			onDoubleTapSingleTap((int) e.getX(), (int) e.getY());
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Only sets the flag, which blocks both long-press paths for the rest of this gesture.
			mTripleTapDetected = true;
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			if (!mTripleTapDetected) {
				onDoubleTapLongPress((int) e.getX(), (int) e.getY());
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A drag after a double tap, with the same sign rule as the plain scroll.
			onDoubleTapScroll((int) -distanceX, (int) -distanceY, false);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
			// Same fling-to-offset conversion as the main detector, reported as a double-tap
			// scroll.
			final long offset = velocityToScrollOffset(velocityX, velocityY, mAnimationDuration);
			final int dX = DoubleInt.decodeFirstInt(offset);
			final int dY = DoubleInt.decodeSecondInt(offset);
			final boolean animated = (dX != 0 || dY != 0);
			onDoubleTapScroll(dX, dY, animated);
			return true;
		}
	};

	private final ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// The flag keeps mGestureDetector from the rest of the gesture, and the cancel drops
			// any tap or long press it had pending, so a pinch is reported only as scaling.
			mScaleDetected = true;
			resetGestureDetector();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Focus is the pinch centre, truncated to int; the factor is relative to the previous
			// scale event, so 1.05 means the span grew 5% since then.
			TouchEventsTranslator.this.onScale((int) detector.getFocusX(), (int) detector.getFocusY(), detector.getScaleFactor());
			return true;
		}
	};

	/**
	 * Implements every callback as a no-op, so a listener can extend it and override only what it
	 * needs.
	 */
	public static class ListenerImpl implements Listener {

		@Override
		public void onTouchEvent(MotionEvent event) {
		}

		@Override
		public void onTouchBegin(int x, int y) {
		}

		@Override
		public void onTouchEnd(int x, int y) {
		}

		@Override
		public void onSingleTap(int x, int y) {
		}

		@Override
		public void onDoubleTap(int x, int y) {
		}

		@Override
		public void onDoubleTapEvent(MotionEvent e) {
		}

		@Override
		public void onLongPress(int x, int y) {
		}

		@Override
		public void onScroll(int dX, int dY, boolean animated) {
		}

		@Override
		public void onScale(int x, int y, float scaleFactor) {
		}

		@Override
		public void onDoubleTapSingleTap(int x, int y) {
		}

		@Override
		public void onDoubleTapLongPress(int x, int y) {
		}

		@Override
		public void onDoubleTapScroll(int dX, int dY, boolean animated) {
		}
	}

	/**
	 * Coordinates are view pixels truncated to int; in queued mode the MotionEvent arguments are
	 * copies recycled right after the call, so a listener must not keep them.
	 */
	public interface Listener {

		public void onTouchEvent(MotionEvent event);

		public void onTouchBegin(int x, int y);

		public void onTouchEnd(int x, int y);

		public void onSingleTap(int x, int y);

		public void onDoubleTap(int x, int y);

		public void onDoubleTapEvent(MotionEvent event);

		public void onLongPress(int x, int y);

		public void onScroll(int dX, int dY, boolean animated);

		public void onScale(int x, int y, float scaleFactor);

		public void onDoubleTapSingleTap(int x, int y);

		public void onDoubleTapLongPress(int x, int y);

		public void onDoubleTapScroll(int dX, int dY, boolean animated);
	}
}
