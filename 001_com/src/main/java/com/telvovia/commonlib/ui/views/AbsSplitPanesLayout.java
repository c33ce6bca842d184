/*
 * Lays out three children, two panes and a splitter, along a horizontal or vertical axis, with the
 * split point held as a fraction of the inner size bounded by a min and a max fraction. All
 * position changes go through setState: drags that start on the splitter, the public setters,
 * toggling and the animation runnable. setState updates the internal State, requests layout and
 * notifies listeners through a separate external State object. onMeasure and onLayout turn the
 * fractions into pixels. A resizable pane fills the space up to the splitter, while an unresizable
 * pane keeps a size fixed by the far limit and slides with the splitter. Orientation, pane types,
 * splitter width and the three fractions survive instance state save and restore.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telvovia.commonlib.ui.anim.AnimatableFloatVariable;
import com.telvovia.commonlib.ui.anim.Interpolators;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Children are taken by index: child 0 is the first pane, child 1 the second pane and child 2 the
 * splitter. Because the splitter is the last child, it is drawn above both panes in the default
 * drawing order.
 */
public abstract class AbsSplitPanesLayout extends ViewGroup {

  /**
   * Panes orientation
   */
  public static final int ORIENTATION_HORIZONTAL = 0x0000;
  /**
   * Horizontal puts the panes left and right and moves the split point along x; vertical puts them
   * top and bottom and moves it along y. Any other value reaches the Assert.ASSERT() branches,
   * where no child is measured or placed.
   */
  public static final int ORIENTATION_VERTICAL = 0x0001;

  /**
   * Panes types
   */
  public static final int PANE_TYPE_UNRESIZABLE = 0x0000;
  /**
   * A resizable pane spans from its outer edge to the splitter. An unresizable pane keeps a size
   * set by the opposite limit (max position for the first pane, min position for the second) and
   * shifts with the splitter, so part of it can lie outside the padded area.
   */
  public static final int PANE_TYPE_RESIZABLE = 0x0001;

  /**
   * Internal state
   */
  private final State mInternalState = new State();

  /**
   * External state
   */
  private final State mExternalState = new State();

  /**
   * Listeners
   */
  private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

  /**
   * Animation
   */
  private final AnimatableFloatVariable mAnimatableVariable =
      new AnimatableFloatVariable(Interpolators.getAcceleratedInterpolator());

  /**
   * State
   */
  private int mOrientation = ORIENTATION_HORIZONTAL;
  private int mFirstPaneType = PANE_TYPE_UNRESIZABLE;
  private int mSecondPaneType = PANE_TYPE_UNRESIZABLE;
  /**
   * Factor applied to the splitter's measured thickness to get the gap the panes leave around the
   * split point; the splitter itself is still laid out at full measured thickness. For example,
   * 20px measured at factor 0.5 gives a 10px gap, so the splitter overlaps each pane by 5px.
   */
  private float mSplitterWidth = 1.0f;

  /**
   * Views
   */
  private View mFirstPaneView = null;
  /**
   * Refreshed by ensureSubViewsExist before each measure, layout and touch pass; they stay null
   * until the layout has exactly three children.
   */
  private View mSecondPaneView = null;
  private View mSplitterView = null;

  /**
   * Members
   */
  private float mTouchDownX = 0.0f;
  /**
   * Down coordinates, kept as the origin for the move-threshold test during the whole drag.
   */
  private float mTouchDownY = 0.0f;
  /**
   * True only from an ACTION_DOWN that lands on the splitter until the next event that is neither
   * DOWN nor MOVE.
   */
  private boolean mIsSplitterTouched = false;

  /**
   * Constructor
   */
  public AbsSplitPanesLayout(final Context context) {
    super(context);
    init(null);
  }

  /**
   * Constructors
   */
  public AbsSplitPanesLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  /**
   * Every constructor ends in init, which reads nothing from attrs. Each setting therefore starts
   * at its field default: horizontal, both panes unresizable, factor 1, and fractions min 0, max
   * 1, position 0.
   */
  public AbsSplitPanesLayout(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  /**
   * Initializes the view
   */
  private void init(final AttributeSet attrs) {
  }

  /**
   * Stops animation when detached
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Aborts the animation and drops the queued runnable, so no animation frames are posted for a
    // view that has left its window.
    stopAnimation();
  }

  /**
   * Save instance state
   */
  @Override
  protected Parcelable onSaveInstanceState() {
    final SavedState state = new SavedState(super.onSaveInstanceState());
    state.mOrientation = mOrientation;
    state.mFirstPaneType = mFirstPaneType;
    state.mSecondPaneType = mSecondPaneType;
    state.mSplitterWidth = mSplitterWidth;
    // Fractions are read from the internal state, which setState keeps current; the external
    // object only catches up when it is read or notified.
    state.mSplitterMinPosition = mInternalState.getSplitterMinPosition();
    state.mSplitterMaxPosition = mInternalState.getSplitterMaxPosition();
    state.mSplitterPosition = mInternalState.getSplitterPosition();
    return state;
  }

  /**
   * Restore instance state
   */
  @Override
  protected void onRestoreInstanceState(final Parcelable state) {
    // Only a SavedState is unpacked; any other Parcelable goes straight to the superclass.
    if (state instanceof SavedState) {
      final SavedState savedState = (SavedState) state;
      super.onRestoreInstanceState(savedState.getSuperState());
      mOrientation = savedState.mOrientation;
      mFirstPaneType = savedState.mFirstPaneType;
      mSecondPaneType = savedState.mSecondPaneType;
      mSplitterWidth = savedState.mSplitterWidth;
      // Restores through the shared transient copy and setState, so the State setters clamp again
      // and listeners hear about the change. Min, then max, then position is the order needed for
      // the position to be clamped against the restored range, not the old one.
      setState(mInternalState.getTransientCopy()
          .setSplitterMinPosition(savedState.mSplitterMinPosition)
          .setSplitterMaxPosition(savedState.mSplitterMaxPosition)
          .setSplitterPosition(savedState.mSplitterPosition));
      // Needed even when setState found no change, because orientation, pane types and splitter
      // width are not part of State and setState would not request layout for them.
      updateLayout();
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  /**
   * State listener
   */
  public interface Listener {
    /**
     * Receives the view's own external State instance, the same object on every call, which is
     * overwritten on later changes; copy its values to keep them.
     */
    void onStateChanged(final State state);
  }

  /**
   * Adds listener
   */
  public void addListener(final Listener listener) {
    // Entries are WeakReference objects, and cleared ones are skipped during notification, so the
    // caller must hold its own strong reference to keep receiving callbacks.
    Listeners.addWeakListener(listener, mListeners);
  }

  /**
   * Removes listener
   */
  public void removeListener(final Listener listener) {
    Listeners.removeWeakListener(listener, mListeners);
  }

  /**
   * Gets and saves reference to views
   */
  private boolean ensureSubViewsExist() {
    // Exactly three children are required. With any other count the fields keep their old values
    // and measure, layout and touch handling skip the children entirely.
    if (getChildCount() == 3) {
      mFirstPaneView = getChildAt(0);
      mSecondPaneView = getChildAt(1);
      mSplitterView = getChildAt(2);
      return true;
    }
    return false;
  }

  /**
   * Measurement of views
   */
  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Sizes are taken from the specs whatever their mode, and setMeasuredDimension below reports
    // them unchanged, replacing what super.onMeasure set.
    final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
    final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
    if (ensureSubViewsExist()) {
      final int paddingLeft = getPaddingLeft();
      final int paddingTop = getPaddingTop();
      final int paddingRight = getPaddingRight();
      final int paddingBottom = getPaddingBottom();
      final int width = parentWidth - paddingLeft - paddingRight;
      final int height = parentHeight - paddingTop - paddingBottom;
      if (mOrientation == ORIENTATION_HORIZONTAL) {
        // The splitter is measured first because its measured width feeds the gap below. AT_MOST
        // lets it pick its own thickness, and the height fills the inner area exactly.
        mSplitterView.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Fraction to pixels with truncation, then clamped to [0, width]. For example, width 1000
        // and position 0.35 gives 350.
        final int splitterMinPosition = Math.max(Math.min((int) (width * mInternalState.getSplitterMinPosition()), width), 0);
        final int splitterMaxPosition = Math.max(Math.min((int) (width * mInternalState.getSplitterMaxPosition()), width), 0);
        final int splitterPosition = Math.max(Math.min((int) (width * mInternalState.getSplitterPosition()), width), 0);
        // Gap split between the two panes: measured 12 at factor 0.5 gives 6, so 3 left and 3
        // right; an odd gap of 7 gives 3 left and 4 right.
        final int splitterWidth = (int) (mSplitterView.getMeasuredWidth() * mSplitterWidth);
        final int leftSplitterWidth = splitterWidth / 2;
        final int rightSplitterWidth = splitterWidth - leftSplitterWidth;
        int firstViewMaxWidth = 0;
        int secondViewMaxWidth = 0;
        if (mFirstPaneType == PANE_TYPE_UNRESIZABLE) {
          // Fixed width that does not change while dragging. With width 1000, max 0.8 and a left
          // half of 3, the width is 800 - 3 = 797.
          firstViewMaxWidth = splitterMaxPosition - leftSplitterWidth;
        } else if (mFirstPaneType == PANE_TYPE_RESIZABLE) {
          // Width follows the splitter: position 350 and left half 3 give 347.
          firstViewMaxWidth = splitterPosition - leftSplitterWidth;
        } else {
          Assert.ASSERT();
        }
        if (mSecondPaneType == PANE_TYPE_UNRESIZABLE) {
          // Fixed by the min limit. With min 0.2, 1000 - 200 - 3 = 797.
          secondViewMaxWidth = width - splitterMinPosition - rightSplitterWidth;
        } else if (mSecondPaneType == PANE_TYPE_RESIZABLE) {
          // Remaining space after the splitter: 1000 - 350 - 3 = 647.
          secondViewMaxWidth = width - splitterPosition - rightSplitterWidth;
        } else {
          Assert.ASSERT();
        }
        // Both panes get EXACTLY specs on both axes, so their own size preferences are ignored.
        mFirstPaneView.measure(MeasureSpec.makeMeasureSpec(firstViewMaxWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mSecondPaneView.measure(MeasureSpec.makeMeasureSpec(secondViewMaxWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      } else if (mOrientation == ORIENTATION_VERTICAL) {
        // Same calculation on the height axis; mSplitterWidth here scales the splitter's measured
        // height.
        mSplitterView.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        final int splitterMinPosition = Math.max(Math.min((int) (height * mInternalState.getSplitterMinPosition()), height), 0);
        final int splitterMaxPosition = Math.max(Math.min((int) (height * mInternalState.getSplitterMaxPosition()), height), 0);
        final int splitterPosition = Math.max(Math.min((int) (height * mInternalState.getSplitterPosition()), height), 0);
        final int splitterHeight = (int) (mSplitterView.getMeasuredHeight() * mSplitterWidth);
        final int topSplitterHeight = splitterHeight / 2;
        final int bottomSplitterHeight = splitterHeight - topSplitterHeight;
        int firstViewMaxHeight = 0;
        int secondViewMaxHeight = 0;
        if (mFirstPaneType == PANE_TYPE_UNRESIZABLE) {
          firstViewMaxHeight = splitterMaxPosition - topSplitterHeight;
        } else if (mFirstPaneType == PANE_TYPE_RESIZABLE) {
          firstViewMaxHeight = splitterPosition - topSplitterHeight;
        } else {
          Assert.ASSERT();
        }
        if (mSecondPaneType == PANE_TYPE_UNRESIZABLE) {
          secondViewMaxHeight = height - splitterMinPosition - bottomSplitterHeight;
        } else if (mSecondPaneType == PANE_TYPE_RESIZABLE) {
          secondViewMaxHeight = height - splitterPosition - bottomSplitterHeight;
        } else {
          Assert.ASSERT();
        }
        mFirstPaneView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(firstViewMaxHeight, MeasureSpec.EXACTLY));
        mSecondPaneView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(secondViewMaxHeight, MeasureSpec.EXACTLY));
      } else {
        Assert.ASSERT();
      }
    }
    setMeasuredDimension(parentWidth, parentHeight);
  }

  /**
   * Layout of views
   */
  @Override
  protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
    // The arguments are not used; layoutSubViews reads getWidth() and getHeight(), which are
    // already set when onLayout runs.
    layoutSubViews();
  }

  /**
   * Layouts sub views
   */
  private void layoutSubViews() {
    if (ensureSubViewsExist()) {
      final int paddingLeft = getPaddingLeft();
      final int paddingTop = getPaddingTop();
      final int paddingRight = getPaddingRight();
      final int paddingBottom = getPaddingBottom();
      final int width = getWidth() - paddingLeft - paddingRight;
      final int height = getHeight() - paddingTop - paddingBottom;
      // The splitter is placed using its full measured size, centred on the split point, while the
      // panes use the size scaled by mSplitterWidth.
      final int splitterOriginalWidth = mSplitterView.getMeasuredWidth();
      final int splitterOriginalHeight = mSplitterView.getMeasuredHeight();
      final int splitterWidth = (int) (splitterOriginalWidth * mSplitterWidth);
      final int splitterHeight = (int) (splitterOriginalHeight * mSplitterWidth);
      if (mOrientation == ORIENTATION_HORIZONTAL) {
        final int splitterMinPosition = Math.max(Math.min((int) (width * mInternalState.getSplitterMinPosition()), width), 0);
        final int splitterMaxPosition = Math.max(Math.min((int) (width * mInternalState.getSplitterMaxPosition()), width), 0);
        final int splitterPosition = Math.max(Math.min((int) (width * mInternalState.getSplitterPosition()), width), 0);
        final int leftSplitterOriginalWidth = splitterOriginalWidth / 2;
        final int rightSplitterOriginalWidth = splitterOriginalWidth - leftSplitterOriginalWidth;
        final int leftSplitterWidth = splitterWidth / 2;
        final int rightSplitterWidth = splitterWidth - leftSplitterWidth;
        // With paddingLeft 10, position 350 and gap halves 3 and 3, firstViewRight is 357 and
        // secondViewLeft is 363.
        final int firstViewRight = paddingLeft + splitterPosition - leftSplitterWidth;
        final int secondViewLeft = paddingLeft + splitterPosition + rightSplitterWidth;
        if (mFirstPaneType == PANE_TYPE_UNRESIZABLE) {
          // The left edge is 357 - 800 + 3 = -440, which keeps the measured width of 797. It
          // reaches paddingLeft only when the position equals max: 10 + 800 - 3 - 800 + 3 = 10.
          mFirstPaneView.layout(firstViewRight - splitterMaxPosition + leftSplitterWidth, paddingTop,
              firstViewRight, paddingTop + height);
        } else if (mFirstPaneType == PANE_TYPE_RESIZABLE) {
          // Spans 10 to 357, a width of 347, matching the EXACTLY width from onMeasure.
          mFirstPaneView.layout(paddingLeft, paddingTop,
              firstViewRight, paddingTop + height);
        } else {
          Assert.ASSERT();
        }
        // A measured width of 12 gives 354 to 366, centred on 360, the split point plus padding.
        mSplitterView.layout(paddingLeft + splitterPosition - leftSplitterOriginalWidth, paddingTop,
            paddingLeft + splitterPosition + rightSplitterOriginalWidth, paddingTop + height);
        if (mSecondPaneType == PANE_TYPE_UNRESIZABLE) {
          // Spans 363 to 363 + 797 = 1160, past the inner right edge of 1010. At position = min
          // (200), the pane spans 213 to 1010 exactly.
          mSecondPaneView.layout(secondViewLeft, paddingTop,
              secondViewLeft + (width - splitterMinPosition - rightSplitterWidth), paddingTop + height);
        } else if (mSecondPaneType == PANE_TYPE_RESIZABLE) {
          // Spans 363 to 1010, a width of 647.
          mSecondPaneView.layout(secondViewLeft, paddingTop,
              paddingLeft + width, paddingTop + height);
        } else {
          Assert.ASSERT();
        }
      } else if (mOrientation == ORIENTATION_VERTICAL) {
        // Mirrors the horizontal case, with top and bottom in place of left and right.
        final int splitterMinPosition = Math.max(Math.min((int) (height * mInternalState.getSplitterMinPosition()), height), 0);
        final int splitterMaxPosition = Math.max(Math.min((int) (height * mInternalState.getSplitterMaxPosition()), height), 0);
        final int splitterPosition = Math.max(Math.min((int) (height * mInternalState.getSplitterPosition()), height), 0);
        final int topSplitterOriginalHeight = splitterOriginalHeight / 2;
        final int bottomSplitterOriginalHeight = splitterOriginalHeight - topSplitterOriginalHeight;
        final int topSplitterHeight = splitterHeight / 2;
        final int bottomSplitterHeight = splitterHeight - topSplitterHeight;
        final int firstViewBottom = paddingTop + splitterPosition - topSplitterHeight;
        final int secondViewTop = paddingTop + splitterPosition + bottomSplitterHeight;
        if (mFirstPaneType == PANE_TYPE_UNRESIZABLE) {
          mFirstPaneView.layout(paddingLeft, firstViewBottom - splitterMaxPosition + topSplitterHeight,
              paddingLeft + width, firstViewBottom);
        } else if (mFirstPaneType == PANE_TYPE_RESIZABLE) {
          mFirstPaneView.layout(paddingLeft, paddingTop,
              paddingLeft + width, firstViewBottom);
        } else {
          Assert.ASSERT();
        }
        mSplitterView.layout(paddingLeft, paddingTop + splitterPosition - topSplitterOriginalHeight,
            paddingLeft + width, paddingTop + splitterPosition + bottomSplitterOriginalHeight);
        if (mSecondPaneType == PANE_TYPE_UNRESIZABLE) {
          mSecondPaneView.layout(paddingLeft, secondViewTop,
              paddingLeft + width, secondViewTop + (height - splitterMinPosition - bottomSplitterHeight));
        } else if (mSecondPaneType == PANE_TYPE_RESIZABLE) {
          mSecondPaneView.layout(paddingLeft, secondViewTop,
              paddingLeft + width, paddingTop + height);
        } else {
          Assert.ASSERT();
        }
      } else {
        Assert.ASSERT();
      }
    }
  }

  /**
   * Motion events
   */
  @Override
  public boolean dispatchTouchEvent(final MotionEvent event) {
    if (ensureSubViewsExist()) {
      final int action = event.getActionMasked();
      // Coordinates are truncated to whole pixels before being stored as floats.
      final float x = (int) event.getX();
      final float y = (int) event.getY();
      if (action == MotionEvent.ACTION_DOWN) {
        mTouchDownX = x;
        mTouchDownY = y;
        // isSplitterViewAtLocation is protected, so a subclass can change which touches start a
        // drag.
        mIsSplitterTouched = isSplitterViewAtLocation(mTouchDownX, mTouchDownY);
      } else if (mIsSplitterTouched && action == MotionEvent.ACTION_MOVE) {
        // Moves are ignored until CommonUtils accepts the distance from the original down point.
        // Later moves are still measured against that same point.
        if (CommonUtils.isActualPointerMoveEvent(getContext(), x, y, mTouchDownX, mTouchDownY)) {
          handleSplitterScroll(x, y);
        }
      }
      // UP, CANCEL and pointer up or down events all end the drag.
      if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
        mIsSplitterTouched = false;
      }
    }
    // The event always goes on to the normal dispatch, so children still see the whole gesture;
    // this layout adds splitter tracking without consuming anything.
    return super.dispatchTouchEvent(event);
  }

  /**
   * Scrolling of splitter
   */
  private void handleSplitterScroll(final float x, final float y) {
    final int paddingLeft = getPaddingLeft();
    final int paddingTop = getPaddingTop();
    final int paddingRight = getPaddingRight();
    final int paddingBottom = getPaddingBottom();
    final int width = getWidth() - paddingLeft - paddingRight;
    final int height = getHeight() - paddingTop - paddingBottom;
    // A positive inner size is required because it is the divisor below.
    if (ensureSubViewsExist() && width > 0 && height > 0) {
      if (mOrientation == ORIENTATION_HORIZONTAL) {
        // With paddingLeft 10, width 1000 and x 360, the position is 0.35; State then clamps it
        // into [min, max].
        final float position = (x - getPaddingLeft()) / width;
        setState(mInternalState.getTransientCopy().setSplitterPosition(position));
      } else if (mOrientation == ORIENTATION_VERTICAL) {
        final float position = (y - getPaddingTop()) / height;
        setState(mInternalState.getTransientCopy().setSplitterPosition(position));
      } else {
        Assert.ASSERT();
      }
    }
  }

  /**
   * Determines whether the splitter view is at the given location
   */
  protected boolean isSplitterViewAtLocation(final float x, final float y) {
    // Coordinates are in this layout's space, as delivered to dispatchTouchEvent.
    return ensureSubViewsExist() && ViewUtils.isViewAtLocation(this, mSplitterView, x, y, true);
  }

  /**
   * Sets/returns orientation
   */
  public void setOrientation(final int orientation) {
    // Setting the same value does nothing; a new value stops any animation and requests layout.
    // Orientation and pane types are not in State, so listeners are not told.
    if (mOrientation != orientation) {
      mOrientation = orientation;
      stopAnimation();
      updateLayout();
    }
  }

  public int getOrientation() {
    return mOrientation;
  }

  /**
   * Sets/returns the first panes type
   */
  public void setFirstPaneType(final int firstPaneType) {
    if (mFirstPaneType != firstPaneType) {
      mFirstPaneType = firstPaneType;
      stopAnimation();
      updateLayout();
    }
  }

  public int getFirstPaneType() {
    return mFirstPaneType;
  }

  /**
   * Sets/returns the second panes type
   */
  public void setSecondPaneType(final int secondPaneType) {
    if (mSecondPaneType != secondPaneType) {
      mSecondPaneType = secondPaneType;
      stopAnimation();
      updateLayout();
    }
  }

  public int getSecondPaneType() {
    return mSecondPaneType;
  }

  /**
   * Sets/returns the splitter width (factor, value between 0 and 1)
   */
  public void setSplitterWidth(float splitterWidth) {
    // Clamped to [0, 1], so 1.5 becomes 1. Only layout is requested; listeners are not notified
    // because the factor is not in State.
    splitterWidth = Math.max(0.0f, Math.min(1.0f, splitterWidth));
    if (mSplitterWidth != splitterWidth) {
      mSplitterWidth = splitterWidth;
      updateLayout();
    }
  }

  public float getSplitterWidth() {
    return mSplitterWidth;
  }

  /**
   * Sets/returns splitter min possible position
   */
  public void setSplitterMinPosition(final float splitterMinPosition) {
    // Stopped first, or the next runnable tick would overwrite the new value with the animated
    // position.
    stopAnimation();
    // Raising min above max lifts max and the position to it. For example, min 0.9 with max 0.8
    // and position 0.5 gives all three as 0.9.
    setState(mInternalState.getTransientCopy().setSplitterMinPosition(splitterMinPosition));
  }

  public float getSplitterMinPosition() {
    return mInternalState.getSplitterMinPosition();
  }

  /**
   * Sets/returns splitter max possible position
   */
  public void setSplitterMaxPosition(final float splitterMaxPosition) {
    stopAnimation();
    setState(mInternalState.getTransientCopy().setSplitterMaxPosition(splitterMaxPosition));
  }

  public float getSplitterMaxPosition() {
    return mInternalState.getSplitterMaxPosition();
  }

  /**
   * Sets/returns splitter position
   */
  public void setSplitterPosition(final float splitterPosition) {
    stopAnimation();
    setState(mInternalState.getTransientCopy().setSplitterPosition(splitterPosition));
  }

  public float getSplitterPosition() {
    return mInternalState.getSplitterPosition();
  }

  /**
   * Toggles splitter position
   */
  public void toggleSplitterPosition(final boolean animated) {
    // The threshold is the absolute 0.5, not the midpoint of [min, max]. With min 0.2, max 0.8 and
    // position 0.3, the splitter goes to 0.8; with position 0.6, it goes to 0.2.
    settleSplitterPosition((mInternalState.getSplitterPosition() < 0.5f)
        ? mInternalState.getSplitterMaxPosition()
        : mInternalState.getSplitterMinPosition(), animated);
  }

  /**
   * Settles splitter to the given position
   */
  private void settleSplitterPosition(final float position, final boolean animated) {
    // Any running animation is cancelled, so the new one starts from the current internal
    // position.
    stopAnimation();
    if (animated) {
      mAnimatableVariable.animate(mInternalState.getSplitterPosition(), position);
      // Posts the first tick; the runnable keeps reposting itself until the variable reports it is
      // finished.
      post(mAnimationRunnable);
    } else {
      setState(mInternalState.getTransientCopy().setSplitterPosition(position));
    }
  }

  /**
   * Stops splitter position animation
   */
  private void stopAnimation() {
    mAnimatableVariable.abort();
    // Both steps are needed: aborting stops the value, and removing the callback drops a tick that
    // is already queued.
    removeCallbacks(mAnimationRunnable);
  }

  /**
   * Sets current state
   */
  private void setState(final State state) {
    // An equal state is a no-op, with no layout and no notification. assign copies the values, so
    // the shared transient object can be reused straight away.
    if (!mInternalState.equalToState(state)) {
      mInternalState.assign(state);
      stateUpdated();
    }
  }

  /**
   * Gets panes layout state
   */
  public State getState() {
    // Returns the view's own external instance after syncing it; later changes overwrite the same
    // object.
    if (!mExternalState.equalToState(mInternalState)) {
      mExternalState.assign(mInternalState);
    }
    return mExternalState;
  }

  /**
   * Is invoked when state is updated (calls state listeners)
   */
  private void stateUpdated() {
    // Layout is requested on every change. The onStateChanged hook runs before the listeners, and
    // both see the updated external copy.
    updateLayout();

    if (!mExternalState.equalToState(mInternalState)) {
      mExternalState.assign(mInternalState);
      onStateChanged(mExternalState);

      // Notify listeners
      for (final WeakReference<Listener> listenerRef : mListeners) {
        // Cleared references are skipped.
        final Listener listener = listenerRef.get();
        if (listener != null) {
          listener.onStateChanged(mExternalState);
        }
      }
    }
  }

  /**
   * Updates layout
   */
  private void updateLayout() {
    requestLayout();
  }

  /**
   * Can be overridden to add functionality
   */
  protected void onStateChanged(final State state) {
  }

  /**
   * Animation runnable
   */
  private final Runnable mAnimationRunnable = new Runnable() {
    // Each tick applies the current animated value, which State clamps to [min, max]. It removes
    // any duplicate queued copy and reposts until the animation is finished.
    @Override
    public void run() {
      AbsSplitPanesLayout.this.setState(mInternalState.getTransientCopy()
          .setSplitterPosition(mAnimatableVariable.calculate().getValue()));
      removeCallbacks(mAnimationRunnable);
      if (!mAnimatableVariable.isFinished()) {
        post(mAnimationRunnable);
      }
    }
  };

  /**
   * State
   */
  @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
  public static class State {

    // Scratch object shared by every State of every layout; its contents last only until the next
    // getTransientCopy call. Each caller here passes it straight to setState, which copies it.
    private final static State sTransientStateCopy = new State();

    private float mSplitterMinPosition = 0.0f;
    private float mSplitterMaxPosition = 1.0f;
    private float mSplitterPosition = 0.0f;

    public State() {
    }

    // Copies the values with no clamping, so whatever invariants the source holds are carried
    // over.
    public State assign(final State state) {
      mSplitterMinPosition = state.mSplitterMinPosition;
      mSplitterMaxPosition = state.mSplitterMaxPosition;
      mSplitterPosition = state.mSplitterPosition;
      return this;
    }

    public float getSplitterMinPosition() {
      return mSplitterMinPosition;
    }

    public float getSplitterMaxPosition() {
      return mSplitterMaxPosition;
    }

    public float getSplitterPosition() {
      return mSplitterPosition;
    }

    protected State setSplitterMinPosition(float splitterMinPosition) {
      // After clamping to [0, 1], max and the position are pushed up so that min <= position <=
      // max still holds. For example, min 0.6 with max 0.5 and position 0.4 sets both to 0.6.
      splitterMinPosition = Math.max(0.0f, Math.min(1.0f, splitterMinPosition));
      if (mSplitterMinPosition != splitterMinPosition) {
        mSplitterMinPosition = splitterMinPosition;
        if (mSplitterMaxPosition < mSplitterMinPosition) {
          mSplitterMaxPosition = mSplitterMinPosition;
        }
        if (mSplitterPosition < mSplitterMinPosition) {
          mSplitterPosition = mSplitterMinPosition;
        }
      }
      return this;
    }

    protected State setSplitterMaxPosition(float splitterMaxPosition) {
      // Mirror of the min setter: min and the position are pulled down. For example, max 0.3 with
      // min 0.5 and position 0.7 sets both to 0.3.
      splitterMaxPosition = Math.max(0.0f, Math.min(1.0f, splitterMaxPosition));
      if (mSplitterMaxPosition != splitterMaxPosition) {
        mSplitterMaxPosition = splitterMaxPosition;
        if (mSplitterMinPosition > mSplitterMaxPosition) {
          mSplitterMinPosition = mSplitterMaxPosition;
        }
        if (mSplitterPosition > mSplitterMaxPosition) {
          mSplitterPosition = mSplitterMaxPosition;
        }
      }
      return this;
    }

    protected State setSplitterPosition(float splitterPosition) {
      // Clamped to the current range: with min 0.2 and max 0.8, 0.95 becomes 0.8. For this reason
      // min and max must be set before the position.
      splitterPosition = Math.max(mSplitterMinPosition, Math.min(mSplitterMaxPosition, splitterPosition));
      if (mSplitterPosition != splitterPosition) {
        mSplitterPosition = splitterPosition;
      }
      return this;
    }

    protected State getTransientCopy() {
      // Returns the shared static object, not a new State.
      sTransientStateCopy.assign(this);
      return sTransientStateCopy;
    }

    protected boolean equalToState(final State state) {
      // Exact float comparison, so any tiny difference counts as a change and triggers layout and
      // notification.
      return (mSplitterPosition == state.mSplitterPosition)
          && (mSplitterMinPosition == state.mSplitterMinPosition)
          && (mSplitterMaxPosition == state.mSplitterMaxPosition);
    }
  }

  /**
   * Saved state of panes layout
   */
  @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
  private static class SavedState extends AbsViewSavedState {

    // Defaults match the view's own field defaults.
    private int mOrientation = ORIENTATION_HORIZONTAL;
    private int mFirstPaneType = PANE_TYPE_UNRESIZABLE;
    private int mSecondPaneType = PANE_TYPE_UNRESIZABLE;
    private float mSplitterWidth = 1.0f;
    private float mSplitterMinPosition = 0.0f;
    private float mSplitterMaxPosition = 1.0f;
    private float mSplitterPosition = 0.0f;

    public SavedState(final Parcelable superState) {
      super(superState);
    }

    protected SavedState(final Parcel parcel, final ClassLoader classLoader) {
      super(parcel, classLoader);
      // Fields are read in exactly the order writeToParcel writes them; the two methods must
      // change together.
      mOrientation = parcel.readInt();
      mFirstPaneType = parcel.readInt();
      mSecondPaneType = parcel.readInt();
      mSplitterWidth = parcel.readFloat();
      mSplitterMinPosition = parcel.readFloat();
      mSplitterMaxPosition = parcel.readFloat();
      mSplitterPosition = parcel.readFloat();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
      super.writeToParcel(out, flags);
      // Written after the super state, in the same order the parcel constructor reads them.
      out.writeInt(mOrientation);
      out.writeInt(mFirstPaneType);
      out.writeInt(mSecondPaneType);
      out.writeFloat(mSplitterWidth);
      out.writeFloat(mSplitterMinPosition);
      out.writeFloat(mSplitterMaxPosition);
      out.writeFloat(mSplitterPosition);
    }

    // ClassLoaderCreator lets the platform pass a class loader for the nested super state; the
    // plain variant passes null.
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {

      @Override
      public SavedState createFromParcel(final Parcel in) {
        return new SavedState(in, null);
      }

      @Override
      public SavedState createFromParcel(final Parcel in, final ClassLoader loader) {
        return new SavedState(in, loader);
      }

      @Override
      public SavedState[] newArray(final int size) {
        return new SavedState[size];
      }
    };
  }
}
