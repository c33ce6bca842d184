/*
 * Shows a vertical RecyclerView as a three-row wheel picker whose middle row is the selection.
 * Each adapter puts one empty padding row before and after its items, so adapter row n + 1 holds
 * item n, and even the first and last items can sit in the middle row. When scrolling goes idle,
 * the scroll listener snaps the nearest row edge to the top padding. Listeners hear that the
 * selection moved after each layout, after setSelectedPosition and once a scroll has settled.
 * draw() paints fading overlays over the outer rows and separators around the middle row on top of
 * the children, using the sizes and colours that init reads from the XML attributes.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevex.bullhorn.R;
import com.telvovia.commonlib.ui.views.recyclerviews.ExtendedAdapter;
import com.telvovia.commonlib.ui.views.recyclerviews.ExtendedAdapterViewHolder;
import com.telvovia.commonlib.ui.views.recyclerviews.ExtendedRecyclerView;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Dimension;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.ResourcesUtils;

import java.lang.ref.WeakReference;

public class WheelSpinnerView extends ExtendedRecyclerView
{
    /**
     * Callback for changes of the row under the centre; it carries no position, and the current
     * item is read with getSelectedItem().
     */
    public interface Listener
    {
        void onSelectedItemScrolled();
    }

    /**
     * One row's content: getIconResId is passed to the row's left compound drawable and getText to
     * its text.
     */
    public interface Item<Value>
    {
        CharSequence getText();

        int getIconResId();

        Value getValue();
    }

    /**
     * Immutable item with a fixed icon, text and value, used by ExplicitItemsAdapter.
     */
    @SuppressWarnings("unused")
    public static class ExplicitItem<Value> implements Item<Value>
    {
        private final int mIconResId;
        private final CharSequence mText;
        private final Value mValue;

        public ExplicitItem(int iconResId, CharSequence text, Value value) {
            mIconResId = iconResId;
            mValue = value;
            mText = text;
        }

        public int getIconResId() {
            return mIconResId;
        }

        @Override
        public CharSequence getText() {
            return mText;
        }

        @Override
        public Value getValue() {
            return mValue;
        }
    }

    /**
     * A single mutable item reused for every row by ImplicitItemsAdapter: update(position) is
     * called with the item index before its text, icon or value is read, so a reference kept after
     * another row is bound shows that row instead.
     */
    public abstract static class ImplicitItem<Value> implements Item<Value>
    {
        public abstract void update(int position);
    }

    /**
     * View types returned by the adapters' getItemViewType: padding for the first and last adapter
     * rows, item for every row between them.
     */
    private static final int VIEW_TYPE_PADDING = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Listeners are held through WeakReference, so registering does not keep a listener alive;
     * cleared references are skipped when notifying.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<WeakReference<Listener>>();

    /**
     * Row height in pixels, shared by item and padding rows; the view is measured as exactly three
     * rows, and draw() and the snap logic assume rows of this height.
     */
    private int mItemHeight = 0;
    private int mItemStyleResId = 0;
    private int mItemTextGravity = Gravity.CENTER;
    /**
     * A null overlay or separator colour list is drawn as fully transparent.
     */
    private ColorStateList mItemOverlayColors = null;
    private int mSeparatorHeight = 0;
    private ColorStateList mSeparatorColors = null;

    public WheelSpinnerView(final Context context) {
        super(context);
        init(null);
    }

    public WheelSpinnerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WheelSpinnerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Reads each attribute with a default (60 dp rows, 2 dp separators, centred text, no style, no
     * colours), then sets up the fixed-size vertical list. setWillNotDraw(false) is needed because
     * the overlays are painted in draw(), which a ViewGroup otherwise skips. Snapping depends on
     * the scroll listener attached here.
     */
    private void init(final AttributeSet attrs) {
        mItemHeight = ResourcesUtils.getDimensionFromAttributes(getContext(), attrs, R.styleable.WheelSpinnerView, R.styleable.WheelSpinnerView_itemHeight, Dimension.dpToPixels(getContext(), 60));
        mItemStyleResId = ResourcesUtils.getResourceRefFromAttributes(getContext(), attrs, R.styleable.WheelSpinnerView, R.styleable.WheelSpinnerView_itemStyleResId, 0);
        mItemTextGravity = ResourcesUtils.getIntFromAttributes(getContext(), attrs, R.styleable.WheelSpinnerView, R.styleable.WheelSpinnerView_itemTextGravity, Gravity.CENTER);
        mItemOverlayColors = ResourcesUtils.getColorStateListFromAttributes(getContext(), attrs, R.styleable.WheelSpinnerView, R.styleable.WheelSpinnerView_itemOverlayColor);
        mSeparatorHeight = ResourcesUtils.getDimensionFromAttributes(getContext(), attrs, R.styleable.WheelSpinnerView, R.styleable.WheelSpinnerView_separatorHeight, Dimension.dpToPixels(getContext(), 2));
        mSeparatorColors = ResourcesUtils.getColorStateListFromAttributes(getContext(), attrs, R.styleable.WheelSpinnerView, R.styleable.WheelSpinnerView_separatorColor);
        setWillNotDraw(false);
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext()));
        addOnScrollListener(mOnScrollListener);
    }

    /**
     * Only the text gravity is added to the saved state; the other settings are not saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        @SuppressWarnings("UnnecessaryLocalVariable")
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.mItemTextGravity = mItemTextGravity;
        return savedState;
    }

    /**
     * Rebinds all rows after restoring, so visible rows pick up the restored gravity, which the
     * adapters apply in onBindViewHolder. A state of any other type is passed to the superclass
     * unchanged.
     */
    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof SavedState) {
            final SavedState savedState = (SavedState)state;
            super.onRestoreInstanceState(savedState.getSuperState());
            mItemTextGravity = savedState.mItemTextGravity;
        } else {
            super.onRestoreInstanceState(state);
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Only null or the two adapters below are accepted, since selection lookup and row binding
     * rely on their padding-row layout; any other adapter is not installed, and Assert.ASSERT() is
     * called instead.
     */
    @Override
    public void setAdapter(final Adapter adapter) {
        if ((adapter == null) || (adapter instanceof ExplicitItemsAdapter) || (adapter instanceof ImplicitItemsAdapter)) {
            super.setAdapter(adapter);
        } else {
            Assert.ASSERT();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Always three items tall: the selected item with one neighbour above and below
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * 3, MeasureSpec.EXACTLY));
    }

    /**
     * Layout can change which row is centred, so listeners are notified after every pass, even
     * when nothing moved.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        notifyListenersOnSelectedItemScrolled();
    }

    /**
     * When disabled, every touch is reported as consumed without reaching the list, so the wheel
     * cannot be scrolled by hand.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        return !isEnabled() || super.onTouchEvent(e);
    }

    /**
     * Overlays are drawn after super.draw so that they cover the children.
     */
    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        if (mItemHeight > 0) {
            final int itemOverlayColor = (mItemOverlayColors != null) ? mItemOverlayColors.getColorForState(getDrawableState(), 0) : 0x00000000;
            final int separatorColor = (mSeparatorColors != null) ? mSeparatorColors.getColorForState(getDrawableState(), 0) : 0x00000000;
            if (isEnabled()) {
                // Enabled: a gradient covers the outer third of the top row, running from the
                // overlay colour at the edge to the same RGB with zero alpha (& 0x00FFFFFF); with
                // 60 px rows it spans 20 px. The next pair of calls mirrors it at the bottom.
                mPaint.setShader(new LinearGradient(0, paddingTop, 0, paddingTop + (mItemHeight / 3), itemOverlayColor, itemOverlayColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
                canvas.drawRect(paddingLeft, paddingTop, getWidth() - paddingRight, paddingTop + (mItemHeight / 3), mPaint);
                mPaint.setShader(new LinearGradient(0, getHeight() - paddingBottom, 0, getHeight() - paddingBottom - (mItemHeight / 3), itemOverlayColor, itemOverlayColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
                canvas.drawRect(paddingLeft, getHeight() - paddingBottom - (mItemHeight / 3), getWidth() - paddingRight, getHeight() - paddingBottom, mPaint);
                // The shader must be cleared, or the solid fills below would still paint the last
                // gradient.
                mPaint.setShader(null);
                // Clearing the top bit of the alpha lightens both outer rows: an opaque 0xFF alpha
                // becomes 0x7F, about half. The middle row is left uncovered.
                mPaint.setColor(itemOverlayColor & 0x7FFFFFFF);
                canvas.drawRect(paddingLeft, paddingTop, getWidth() - paddingRight, paddingTop + mItemHeight, mPaint);
                canvas.drawRect(paddingLeft, getHeight() - paddingBottom - mItemHeight, getWidth() - paddingRight, getHeight() - paddingBottom, mPaint);
            } else {
                // Disabled: the whole padded area is covered with the unmodified overlay colour.
                mPaint.setColor(itemOverlayColor);
                canvas.drawRect(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom, mPaint);
            }
            mPaint.setColor(separatorColor);
            // Each separator is centred on a row boundary; with paddingTop 0, 60 px rows and a 2
            // px separator, the first one spans y 59 to 61, between the top and middle rows.
            final int sep1Top = paddingTop + mItemHeight - mSeparatorHeight / 2;
            final int sep2Top = getHeight() - paddingBottom - mItemHeight - mSeparatorHeight / 2;
            canvas.drawRect(paddingLeft, sep1Top, getWidth() - paddingRight, sep1Top + mSeparatorHeight, mPaint);
            canvas.drawRect(paddingLeft, sep2Top, getWidth() - paddingRight, sep2Top + mSeparatorHeight, mPaint);
        }
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Layout manager whose smooth scrolls to a position move at a fixed time per pixel.
     */
    public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager
    {
        public LinearLayoutManager(final Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.State state, final int position) {
            final LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(WheelSpinnerView.this.getContext()) {
                @Override
                public PointF computeScrollVectorForPosition(final int targetPosition) {
                    return LinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
                @Override
                protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel: at 160 dpi this is 12.5 ms, so one 60 px row takes
                    // 750 ms. Only smoothScrollToPosition uses this; the snap uses smoothScrollBy.
                    return 2000 / (float)displayMetrics.densityDpi;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * Puts adapter row position at the top, so the middle row is row position + 1, which holds
     * item position; for example, setSelectedPosition(4) centres item 4. The jump is immediate,
     * and listeners are notified right away and again by the following onLayout.
     */
    public void setSelectedPosition(final int position) {
        ((LinearLayoutManager)getLayoutManager()).scrollToPositionWithOffset(position, 0);
        notifyListenersOnSelectedItemScrolled();
    }

    /**
     * Finds the child under the centre of the padded area and maps its adapter row n to item n -
     * 1. Returns null when no child is there, the row has no adapter position or no adapter is
     * set. The cast to T is unchecked, so the caller's type must match the adapter's items.
     */
    @SuppressWarnings("unchecked")
    public <T extends Item> T getSelectedItem() {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        final int selX = paddingLeft + (getWidth() - paddingLeft - paddingRight) / 2;
        final int selY = paddingTop + (getHeight() - paddingTop - paddingBottom) / 2;
        final View selectedView = findChildViewUnder(selX, selY);
        if (selectedView != null) {
            final Adapter<?> adapter = getAdapter();
            final int adapterPosition = getChildAdapterPosition(selectedView);
            if ((adapterPosition != RecyclerView.NO_POSITION) && (adapter != null)) {
                // Adapter positions are shifted by one because of the leading padding row
                if (adapter instanceof ExplicitItemsAdapter) {
                    return (T)((ExplicitItemsAdapter)adapter).getItem(adapterPosition - 1);
                } else if (adapter instanceof ImplicitItemsAdapter) {
                    // For implicit adapters the shared item is updated for this index before it is
                    // returned, so it shows the selected row only until another row is bound.
                    final ImplicitItem item = ((ImplicitItemsAdapter)adapter).getItem(adapterPosition - 1);
                    if (item != null) {
                        item.update(adapterPosition - 1);
                    }
                    return (T)item;
                } else {
                    Assert.ASSERT();
                }
            }
        }
        return null;
    }

    private void notifyListenersOnSelectedItemScrolled() {
        for (final WeakReference<Listener> r : mListeners) {
            final Listener l = r.get();
            if (l != null) {
                l.onSelectedItemScrolled();
            }
        }
    }

    // Once scrolling stops, snaps the first visible row so that it aligns with the top padding
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Snapping runs only once the scroll settles, not during a drag or fling.
            if (newState == SCROLL_STATE_IDLE) {
                View firstItemView = null;
                if (getChildCount() > 0) {
                    firstItemView = getChildAt(0);
                }
                if (firstItemView != null) {
                    final int firstVisibleItemTop = firstItemView.getTop();
                    final int firstVisibleItemBottom = firstVisibleItemTop + firstItemView.getHeight();
                    final int positionY = (firstVisibleItemTop + firstVisibleItemBottom) / 2;
                    final int paddingTop = getPaddingTop();
                    // The first child's midpoint decides the direction: if more than half of it
                    // lies above the top padding, the list scrolls forward by its bottom so the
                    // next row aligns; otherwise it scrolls back by its top. With paddingTop 0 and
                    // 60 px rows, top -40 gives midpoint -10 and delta +20; top -20 gives midpoint
                    // 10 and delta -20.
                    final int delta = (positionY < getPaddingTop()) ? (firstVisibleItemBottom - paddingTop) : (firstVisibleItemTop - paddingTop);
                    // A nonzero delta starts another scroll that ends in a new idle state, where
                    // delta is 0 and listeners are notified, so they never hear of a half-aligned
                    // row.
                    if (delta != 0) {
                        smoothScrollBy(0, delta);
                    } else {
                        notifyListenersOnSelectedItemScrolled();
                    }
                } else {
                    notifyListenersOnSelectedItemScrolled();
                }
            }
        }
    };

    /**
     * Holder shared by both row types; the view type decides whether itemView is a PaddingView or
     * an ItemView.
     */
    private static class ItemsAdapterViewHolder extends ExtendedAdapterViewHolder
    {
        ItemsAdapterViewHolder(final View itemView, final ExtendedRecyclerView parent) {
            super(itemView, parent);
        }
    }

    /**
     * Adapter over fixed ExplicitItem objects, with one padding row added before and after them.
     */
    public static class ExplicitItemsAdapter extends ExtendedAdapter<ExplicitItem, ItemsAdapterViewHolder>
    {
        public ExplicitItemsAdapter(final WheelSpinnerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public ItemsAdapterViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            switch (viewType) {
                case VIEW_TYPE_PADDING: {
                    return new ItemsAdapterViewHolder(new PaddingView(parent.getContext()), getRecyclerView());
                }
                case VIEW_TYPE_ITEM: {
                    return new ItemsAdapterViewHolder(new ItemView(parent.getContext()), getRecyclerView());
                }
            }
            Assert.ASSERT();
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemsAdapterViewHolder holder, final int position) {
            final ExtendedRecyclerView parent = getRecyclerView();
            if (parent instanceof WheelSpinnerView) {
                if (getItemViewType(position) == VIEW_TYPE_ITEM) {
                    final Item item = getItem(position - 1);
                    final ItemView itemView = (ItemView)holder.itemView;
                    itemView.setLeftCompoundDrawable(item.getIconResId());
                    itemView.setText(item.getText());
                    itemView.setGravity(((WheelSpinnerView)parent).mItemTextGravity);
                    itemView.setStyleResId(((WheelSpinnerView)parent).mItemStyleResId);
                    itemView.setHeight(((WheelSpinnerView)parent).mItemHeight);
                } else if (getItemViewType(position) == VIEW_TYPE_PADDING) {
                    ((PaddingView)holder.itemView).setHeight(((WheelSpinnerView)parent).mItemHeight);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One padding row before and one after the items
            return super.getItemCount() + 2;
        }

        /**
         * With 3 items getItemCount is 5: rows 0 and 4 are padding, and rows 1 to 3 show items 0
         * to 2.
         */
        @Override
        public int getItemViewType(final int position) {
            return ((position > 0) && (position < getItemCount() - 1)) ? VIEW_TYPE_ITEM : VIEW_TYPE_PADDING;
        }
    }

    /**
     * Adapter that binds every item row from one shared ImplicitItem, updated with the item index
     * first. getItemCount is not overridden here, and rows 0 and getItemCount() - 1 are always
     * treated as padding.
     */
    public static abstract class ImplicitItemsAdapter extends ExtendedAdapter<ImplicitItem, ItemsAdapterViewHolder>
    {
        private final ImplicitItem mImplicitItem;

        public ImplicitItemsAdapter(final WheelSpinnerView recyclerView, final ImplicitItem itemImplicitItem) {
            super(recyclerView);
            mImplicitItem = itemImplicitItem;
        }

        @Override
        public ItemsAdapterViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
            switch (viewType) {
                case VIEW_TYPE_PADDING: {
                    return new ItemsAdapterViewHolder(new PaddingView(parent.getContext()), getRecyclerView());
                }
                case VIEW_TYPE_ITEM: {
                    return new ItemsAdapterViewHolder(new ItemView(parent.getContext()), getRecyclerView());
                }
            }
            Assert.ASSERT();
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemsAdapterViewHolder holder, final int position) {
            final ExtendedRecyclerView parent = getRecyclerView();
            if (parent instanceof WheelSpinnerView) {
                if (getItemViewType(position) == VIEW_TYPE_ITEM) {
                    final ItemView itemView = (ItemView)holder.itemView;
                    // With no shared item, rows are bound with icon 0 and null text.
                    if (mImplicitItem != null) {
                        mImplicitItem.update(position - 1);
                        itemView.setLeftCompoundDrawable(mImplicitItem.getIconResId());
                        itemView.setText(mImplicitItem.getText());
                    } else {
                        itemView.setLeftCompoundDrawable(0);
                        itemView.setText(null);
                    }
                    itemView.setGravity(((WheelSpinnerView)parent).mItemTextGravity);
                    itemView.setStyleResId(((WheelSpinnerView)parent).mItemStyleResId);
                    itemView.setHeight(((WheelSpinnerView)parent).mItemHeight);
                } else if (getItemViewType(position) == VIEW_TYPE_PADDING) {
                    ((PaddingView)holder.itemView).setHeight(((WheelSpinnerView)parent).mItemHeight);
                }
            }
        }

        @Override
        public int getItemViewType(final int position) {
            return ((position > 0) && (position < getItemCount() - 1)) ? VIEW_TYPE_ITEM : VIEW_TYPE_PADDING;
        }

        /**
         * Returns the shared item after updating it for the given item index, or null if none was
         * given; repeated calls return the same object.
         */
        @Override
        public ImplicitItem getItem(int position) {
            if (mImplicitItem != null) {
                mImplicitItem.update(position);
                return mImplicitItem;
            }
            return null;
        }
    }

    /**
     * Blank full-width row given the row height on bind, which lets the first and last items reach
     * the middle row.
     */
    private static class PaddingView extends View
    {
        private int mHeight = 0;

        public PaddingView(final Context context) {
            super(context);
            // Starts at height 0; setHeight gives it the real height during binding.
            setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
        }

        /**
         * Writes the height into the layout params and requests layout only when it changes, so
         * rebinding with the same height requests no layout.
         */
        public void setHeight(final int height) {
            if (mHeight != height) {
                mHeight = height;
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = mHeight;
                }
                requestLayout();
            }
        }
    }

    /**
     * Text row whose height and text appearance are applied only when they change.
     */
    private static class ItemView extends ExtendedTextView
    {
        private int mHeight = 0;
        private int mStyleResId = 0;

        public ItemView(final Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
        }

        public void setHeight(final int height) {
            if (mHeight != height) {
                mHeight = height;
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = mHeight;
                }
                requestLayout();
            }
        }

        /**
         * Because mStyleResId starts at 0, a style of 0 is never applied.
         */
        public void setStyleResId(final int styleResId) {
            if (mStyleResId != styleResId) {
                mStyleResId = styleResId;
                setTextAppearance(mStyleResId, false);
            }
        }
    }

    /**
     * Saved state that writes the text gravity after the superclass state.
     */
    protected static class SavedState extends AbsViewSavedState
    {
        private int mItemTextGravity = Gravity.CENTER;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the gravity after the superclass fields; this order must match writeToParcel.
         */
        protected SavedState(final Parcel in, final ClassLoader classLoader) {
            super(in, classLoader);
            mItemTextGravity = in.readInt();
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mItemTextGravity);
        }

        /**
         * ClassLoaderCreator lets the superclass state be read with the caller's class loader; the
         * plain variant passes null.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<SavedState>() {
                @Override
                public SavedState createFromParcel(final Parcel in) {
                    return new SavedState(in, null);
                }
                @Override
                public SavedState createFromParcel(final Parcel in, final ClassLoader classLoader) {
                    return new SavedState(in, classLoader);
                }
                @Override
                public SavedState[] newArray(final int size) {
                    return new SavedState[size];
                }
            };
    }
}
