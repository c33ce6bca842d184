/*
 * Turns a ListView into a vertical spinner that keeps one row centered. setAdapter wraps the
 * caller's adapter so that a clickable spacer, half the list's height, sits before and after the
 * real rows, letting the first and last rows reach the center. A single selected index, in the
 * wrapper's numbering, is shared by layout, scrolling, state restore and the public selection
 * calls. selectPosition clamps that index to the real rows, scrolls the row's center onto the
 * list's center and calls the subclass's highlight hooks. When scrolling goes idle the row under
 * the center is chosen, and a flag makes the next layout pass re-run the centering.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class AbsSpinnerListView extends ListView {

    //-----------------------------------------------------------------------------------------------------------------------------
    // Private.

    private int mSelectedPosition = -1;
    /**
     * Set when centering must be redone after the next layout: on a new adapter, a size change, an
     * explicit selection, or when the chosen row was not laid out. layoutChildren clears it and
     * posts one selectPosition call.
     */
    private boolean mUpdateSelectionOnLayoutUpdate = true;

    //-----------------------------------------------------------------------------------------------------------------------------
    // Construction.

    public AbsSpinnerListView(Context context) {
        super(context);
        // Field initializers run once super returns, so mOnScrollListener already exists when init
        // registers it.
        init();
    }

    public AbsSpinnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsSpinnerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // ListView.

    private void init() {
        // Registers the snapping listener. A ListView holds a single scroll listener, so setting
        // another one from outside disables snapping; subclasses observe scrolling through the
        // onScroll hooks instead.
        setOnScrollListener(mOnScrollListener);
    }

    @Override
    public ListAdapter getAdapter() {
        final ListAdapter adapter = super.getAdapter();
        if (adapter instanceof AdapterWrapper) {
            // Callers get back the adapter they passed in, never the spacer wrapper, so its
            // positions are one less than the list's.
            return ((AdapterWrapper) adapter).getAdapter();
        }
        return adapter;
    }

    @Override
    public Object getItemAtPosition(final int position) {
        // Click positions count the leading spacer, so they index the wrapper, not the adapter
        // that getAdapter returns.
        final ListAdapter adapter = super.getAdapter();
        return (adapter == null || position < 0) ? null : adapter.getItem(position);
    }

    @Override
    public long getItemIdAtPosition(final int position) {
        final ListAdapter adapter = super.getAdapter();
        // Uses the same wrapper indexing as getItemAtPosition; at the spacers this yields
        // HEADER_ID or FOOTER_ID.
        return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        if (adapter != null) {
            super.setAdapter(new AdapterWrapper(getContext(), adapter));
        } else {
            super.setAdapter(null);
        }
        mUpdateSelectionOnLayoutUpdate = true;
        // With -1, adjustSelectedPosition picks wrapper position 1, the first real row, when the
        // adapter has items, and -1 otherwise. The flag then re-centers it after the first layout,
        // once row heights are known.
        selectPosition(-1);
    }

    protected int getSelectedPosition() {
        return mSelectedPosition;
    }

    public int getSelectedItemPosition() {
        // Maps the wrapper index back to the caller's adapter. Wrapper position 3 becomes item 2,
        // while a spacer index (0 or count - 1) or -1 gives -1.
        return mSelectedPosition > 0 && mSelectedPosition < super.getAdapter().getCount() - 1 ? mSelectedPosition - 1 : -1;
    }

    @Override
    protected void onSizeChanged(final int w, int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centering offset depends on the list height, so the next layout must re-center.
        mUpdateSelectionOnLayoutUpdate = true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        if (mUpdateSelectionOnLayoutUpdate) {
            // The flag is cleared before posting, so one request yields one centering call.
            // Posting defers that call until this layout pass has placed the children that
            // selectPosition measures.
            mUpdateSelectionOnLayoutUpdate = false;
            post(new Runnable() {
                @Override
                public void run() {
                    selectPosition(mSelectedPosition);
                }
            });
        }
    }

    @Override
    public int getHeaderViewsCount() {
        // Each spacer is counted as one header and one footer whenever an adapter is set.
        return super.getHeaderViewsCount() + (super.getAdapter() != null ? 1 : 0);
    }

    @Override
    public int getFooterViewsCount() {
        return super.getFooterViewsCount() + (super.getAdapter() != null ? 1 : 0);
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // Selection.

    public void setSelectedPosition(final int position) {
        // Takes an index into the caller's adapter and shifts it one past the leading spacer, so
        // item 0 becomes wrapper position 1. A value of -1 is kept and then resolves to the first
        // row.
        selectPosition(position != -1 ? position + 1 : -1);
        mUpdateSelectionOnLayoutUpdate = true;
        // invalidateViews makes every visible row be rebuilt and redrawn on the next frame, so
        // rows can follow the new selection.
        post(new Runnable() {
            @Override
            public void run() {
                invalidateViews();
            }
        });
    }

    /**
     * Clamps a wrapper index so it never lands on a spacer. With three items the wrapper has five
     * rows: 0 becomes 1, 4 becomes 3, -1 becomes 1, and 2 stays 2. Any other value passes through
     * unchanged. With no real items (count 2) or no wrapper, the result is -1.
     */
    private int adjustSelectedPosition(final int position) {
        final ListAdapter adapter = super.getAdapter();
        if (adapter instanceof AdapterWrapper && adapter.getCount() > 2) {
            if (position == 0) {
                return 1;
            } else if (position == adapter.getCount() - 1) {
                return adapter.getCount() - 2;
            } else {
                return position != -1 ? position : 1;
            }
        } else {
            return -1;
        }
    }

    private void selectPosition(final int position) {
        mSelectedPosition = adjustSelectedPosition(position);

        if (mSelectedPosition != -1) {
            final int topPosition = getFirstVisiblePosition();
            if (topPosition != -1) {
                if (mSelectedPosition != -1) {
                    // Children are indexed from the first visible row, so its position is
                    // subtracted.
                    final View view = getChildAt(mSelectedPosition - topPosition);
                    if (view != null) {
                        // Puts the row's center on the list's center: a 600 px list and a 100 px
                        // row give 250 as the row's top.
                        final int offset = getHeight() / 2 - view.getHeight() / 2;
                        // The row is only moved and re-animated when it is off center, so a repeat
                        // call on a centered row leaves the animation running. Stop comes before
                        // start so that a running highlight is restarted.
                        if (view.getTop() != offset) {
                            setSelectionFromTop(mSelectedPosition, offset);
                            stopHighlightAnimation();
                            startHighlightAnimation();
                        }
                    } else {
                        // The row is not among the children, so it is scrolled to the top to get
                        // it laid out. The flagged layout pass then posts another call that
                        // centers it.
                        mUpdateSelectionOnLayoutUpdate = true;
                        setSelectionFromTop(mSelectedPosition, 0);
                    }
                }
            }
        }
        // Subclasses are told on every call, even when the index is unchanged or -1, and they
        // receive the wrapper index.
        onSelectedPositionChanged(mSelectedPosition);
    }

    protected void onSelectedPositionChanged(final int position) {
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // Methods which must be implemented in derived classes.

    protected abstract void startHighlightAnimation();

    protected abstract void stopHighlightAnimation();

    //-----------------------------------------------------------------------------------------------------------------------------
    // Scrolling.

    private final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            // Snaps once the finger lifts or a fling settles, choosing the row under the vertical
            // center. A center on a divider takes the row just above it.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                int centerPosition = pointToPosition(0, getHeight() / 2);
                if (centerPosition == -1) {
                    centerPosition = pointToPosition(0, getHeight() / 2 - getDividerHeight());
                }
                // If no row is found at either point, the current selection is re-centered
                // instead.
                selectPosition(centerPosition != -1 ? centerPosition : mSelectedPosition);
            }
            // Every state change, idle or not, is forwarded to the overridable hook, because this
            // listener occupies the list's only listener slot.
            AbsSpinnerListView.this.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            AbsSpinnerListView.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    protected void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    protected void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // Key handling.

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // commonKey returns false for every key and super is never called, so the list's own key
        // navigation is bypassed and the event goes on to other handlers.
        return commonKey(keyCode, 1, event);
    }

    @Override
    public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event) {
        return commonKey(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return commonKey(keyCode, 1, event);
    }

    private boolean commonKey(final int keyCode, final int count, final KeyEvent event) {
        return false;
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // Spacer view, half the list's height, so the first and last items can be centered.

    private static class DummyView extends View {

        public DummyView(final Context context) {
            super(context);
            initView(context);
        }

        public DummyView(final Context context, final AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public DummyView(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);
            initView(context);
        }

        private void initView(final Context context) {
            setClickable(true);
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            // Height is half of the list's last laid-out height plus its padding offsets, so a 600
            // px list gives a 300 px spacer. Before the list has been sized, or while detached,
            // the spacer measures 0.
            final AbsSpinnerListView listView = (AbsSpinnerListView) getParent();
            if (listView != null) {
                final int listViewHeight = listView.getHeight() + listView.getTopPaddingOffset() + listView.getBottomPaddingOffset();
                height = listViewHeight / 2;
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // Adapter wrapper adding a spacer view before and after the wrapped adapter's items.

    private static class AdapterWrapper extends BaseAdapter {

        /**
         * Both ids are negative ints, widened to negative longs by getItemId.
         */
        private final static int HEADER_ID = 0x80000000;
        private final static int FOOTER_ID = HEADER_ID + 1;

        private final Context mContext;
        private final ListAdapter mAdapter;
        private View mHeaderView = null;
        private View mFooterView = null;

        public AdapterWrapper(final Context context, final ListAdapter adapter) {
            super();
            mContext = context;
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            // Position 0 is the leading spacer, 1..n map to 0..n-1 in the wrapped adapter, and n+1
            // is the trailing spacer. Any other position throws AssertionError in the methods
            // below.
            return mAdapter.getCount() + 2;
        }

        @Override
        public Object getItem(final int position) {
            if (position == 0) {
                return mHeaderView;
            } else if (position > 0 && position <= mAdapter.getCount()) {
                return mAdapter.getItem(position - 1);
            } else if (position == mAdapter.getCount() + 1) {
                return mFooterView;
            } else {
                throw new AssertionError();
            }
        }

        @Override
        public long getItemId(final int position) {
            if (position == 0) {
                return HEADER_ID;
            } else if (position > 0 && position <= mAdapter.getCount()) {
                return mAdapter.getItemId(position - 1);
            } else if (position == mAdapter.getCount() + 1) {
                return FOOTER_ID;
            } else {
                throw new AssertionError();
            }
        }

        @Override
        public int getItemViewType(final int position) {
            if (position == 0) {
                // Spacers are left out of view recycling, so they are never handed back as
                // convertView for a real row.
                return Adapter.IGNORE_ITEM_VIEW_TYPE;
            } else if (position > 0 && position <= mAdapter.getCount()) {
                return mAdapter.getItemViewType(position - 1);
            } else if (position == mAdapter.getCount() + 1) {
                return Adapter.IGNORE_ITEM_VIEW_TYPE;
            } else {
                throw new AssertionError();
            }
        }

        @Override
        public int getViewTypeCount() {
            // Declares two more view types than the wrapped adapter.
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public boolean isEnabled(final int position) {
            if (position == 0 || position == mAdapter.getCount() + 1) {
                // Spacers report enabled, like ordinary rows.
                return true;
            } else if (position > 0 && position <= mAdapter.getCount()) {
                return mAdapter.isEnabled(position - 1);
            } else {
                throw new AssertionError();
            }
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            if (position == 0) {
                // Each spacer is built once per wrapper and then reused; convertView is ignored
                // for it.
                if (mHeaderView == null) {
                    mHeaderView = new DummyView(mContext);
                }
                return mHeaderView;
            } else if (position > 0 && position <= mAdapter.getCount()) {
                return mAdapter.getView(position - 1, convertView, parent);
            } else if (position == mAdapter.getCount() + 1) {
                if (mFooterView == null) {
                    mFooterView = new DummyView(mContext);
                }
                return mFooterView;
            } else {
                throw new AssertionError();
            }
        }

        public ListAdapter getAdapter() {
            return mAdapter;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // Saved state.

    private static class SavedState extends AbsSavedState {
        private int mSelectedPosition = -1;

        SavedState(final Parcelable superState) {
            super(superState);
        }

        private SavedState(final Parcel parcel, final ClassLoader classLoader) {
            super(parcel);
            // Reads must follow writeToParcel's order: the superclass state first, then this int.
            // The classLoader argument is not used.
            mSelectedPosition = parcel.readInt();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mSelectedPosition);
        }

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {

            @Override
            public SavedState createFromParcel(final Parcel source) {
                // When no loader is given, the loader of the creator's own class is used.
                return createFromParcel(source, SavedState.CREATOR.getClass().getClassLoader());
            }

            @Override
            public SavedState createFromParcel(final Parcel source, final ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // State's saving/restoring.

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        // The wrapper index is saved, not the adapter index.
        savedState.mSelectedPosition = mSelectedPosition;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState) state;
            // The field is set before super restores the list. Afterwards selectPosition clamps it
            // against the current adapter and re-centers. Any other state type leaves the current
            // selection as it is.
            mSelectedPosition = savedState.mSelectedPosition;
            super.onRestoreInstanceState(savedState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
        selectPosition(mSelectedPosition);
    }
}
