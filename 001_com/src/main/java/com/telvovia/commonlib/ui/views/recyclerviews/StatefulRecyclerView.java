/*
 * Pages items from a weakly held ItemsProvider into an ExtendedAdapter and shows the load status
 * through a packed int state, optional empty, loading and error views, and a footer in a
 * DecorAdapter. reloadItems and loadMoreItems go through loadItems, which cancels any pending
 * request and asks the provider for items at an offset. The provider answers through
 * mItemsConsumer into onNewItemsAvailable, which trims, replaces or appends the adapter items,
 * sets the finished and error flags and recomputes the state. requestMoreItems then checks whether
 * the last item is visible and may queue the next append. Scrolling repeats that check, and the
 * saved instance state carries the raw items, the filter and both flags.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.ui.views.AbsViewSavedState;
import com.telvovia.commonlib.utils.Assert;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class StatefulRecyclerView<Item, VH extends ExtendedAdapterViewHolder> extends ExtendedRecyclerView {

    /**
     * Flags use the top bits, above STATE_MASK. For example, loading with no items and more
     * expected packs to 0x80000000 | 0x40000000 | 1 = 0xC0000001; getState returns 1 and
     * getStateFlags returns 0xC0000000.
     */
    public static final int STATE_FLAG_NO_ITEMS = 0x80000000;
    public static final int STATE_FLAG_MORE_ITEMS_AVAILABLE = 0x40000000;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOAD_ERROR = 2;

    /**
     * The low 8 bits hold the primary state (STATE_IDLE, STATE_LOADING or STATE_LOAD_ERROR);
     * everything outside them is flags.
     */
    private static final int STATE_MASK = 0x000000FF;

    /**
     * In background reload the current items stay visible while reloading. In foreground reload
     * they are cleared first. Append requests from the current original item count and runs only
     * while loading is not finished.
     */
    private static final int MODE_RELOAD_IN_BACKGROUND = 0;
    private static final int MODE_RELOAD_IN_FOREGROUND = 1;
    private static final int MODE_APPEND = 2;

    /**
     * Состояние списка: флаг отсутствия элементов, флаг наличия доп. элементов и основное состояние
     */
    private int mCompoundState = STATE_FLAG_MORE_ITEMS_AVAILABLE;

    /**
     * Ссылка на поставщик элементов
     */
    private WeakReference<ItemsProvider<Item>> mItemsProviderRef = null;

    /**
     * Декоратор, в котором будет производиться управление состоянием списка
     */
    private DecorAdapter mStateReflectionAdapter = null;

    /**
     * Кэширующая переменная для хранения состояния разметки списка.
     * Это поле используется когда происходит подгрузка новых элементов для списка, в таком случае
     * старое состояние списка восстанавливается, чего бы не происходило и видимый элемент остается
     * тем же, что и до подгрузки.
     * <p />
     * Сохранение состояния в onSaveInstanceState в это поле не происходит!
     */
    private Parcelable mLayoutManagerState = null;

    /**
     * Флаг прогруженности всех элементов
     */
    private boolean mIsLoadingFinished = false;

    /**
     * Флаг необработанной ошибки
     */
    private boolean mIsErrorOccurred = false;

    /**
     * Кастомный пустой вид
     */
    private View mEmptyView = null;

    /**
     * Кастомный вью состояния загрузки
     */
    private View mLoadingView = null;

    /**
     * Кастомный вью ошибки
     */
    private View mErrorView = null;

    public StatefulRecyclerView(Context context) {
        super(context);
        init();
    }

    public StatefulRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatefulRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Recomputes the state right after construction. With no provider and no reflection adapter
     * this gives IDLE plus NO_ITEMS, which differs from the field's initial value, so the change
     * path in setCompoundState runs.
     */
    private void init() {
        updateState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The scroll listener is registered only while attached; each scroll runs the near-end
        // check in requestMoreItems.
        addOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(mOnScrollListener);
        // Drops a queued append so loadMoreItems cannot run after detach.
        removeCallbacks(mRequestMoreItemsRunnable);
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        // Copies the adapter's original (unfiltered) items and its filter, so the filter can be
        // reapplied on restore. Without an adapter only the two flags are saved.
        final ExtendedAdapter<Item, VH> adapter = resolveAdapter();
        final SavedState<Item> savedState = new SavedState<>(super.onSaveInstanceState());
        if (adapter != null) {
            savedState.mRawItems.clear();
            for (int i = 0; i < adapter.getOriginalItemCount(); i++) {
                savedState.mRawItems.add(adapter.getOriginalItem(i));
            }
            savedState.mItemsFilter = adapter.getItemsFilter();
        }
        savedState.mIsLoadingFinished = mIsLoadingFinished;
        savedState.mIsErrorOccurred = mIsErrorOccurred;
        return savedState;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Items and filter are restored only if an adapter is already set at this point; otherwise
        // only the flags come back before updateState.
        if (state instanceof SavedState) {
            final ExtendedAdapter<Item, VH> adapter = resolveAdapter();
            final SavedState<Item> savedState = (SavedState<Item>) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            if (adapter != null) {
                adapter.setOriginalItems(savedState.mRawItems);
                adapter.setItemsFilter(savedState.mItemsFilter);
            }
            mIsLoadingFinished = savedState.mIsLoadingFinished;
            mIsErrorOccurred = savedState.mIsErrorOccurred;
            updateState();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Passing the current instance does nothing. Otherwise the old provider's request is cancelled
     * and its consumer detached. The new provider is held through a WeakReference, so the caller
     * must keep a strong reference; once it is collected, getItemsProvider returns null and
     * updateState reports IDLE without the more-items flag. No request is started here.
     */
    public void setItemsProvider(final ItemsProvider<Item> itemsProvider) {
        final ItemsProvider<Item> currentItemsProvider = getItemsProvider();
        if (currentItemsProvider != itemsProvider) {
            stopItemsLoading();
            if (currentItemsProvider != null) {
                currentItemsProvider.setItemsConsumer(null);
            }
            mItemsProviderRef = itemsProvider != null ? new WeakReference<>(itemsProvider) : null;
            if (itemsProvider != null) {
                itemsProvider.setItemsConsumer(mItemsConsumer);
            }
            updateState();
        }
    }

    public ItemsProvider<Item> getItemsProvider() {
        return mItemsProviderRef != null ? mItemsProviderRef.get() : null;
    }

    /**
     * Only applyState runs here. The NO_ITEMS flag, which is computed from this adapter's wrapped
     * adapter, changes on the next updateState call.
     */
    public void setStateReflectionAdapter(DecorAdapter stateReflectionAdapter) {
        if (mStateReflectionAdapter != stateReflectionAdapter) {
            mStateReflectionAdapter = stateReflectionAdapter;
            applyState();
        }
    }

    public DecorAdapter getStateReflectionAdapter() {
        return mStateReflectionAdapter;
    }

    /**
     * Метод останавливает текущую загрузку данных
     */
    public void stopItemsLoading() {
        // Cancels both a queued append and the provider's running request. updateState then reads
        // isItemsRequestInProgress again to leave the loading state.
        final ItemsProvider<Item> itemsProvider = getItemsProvider();
        removeCallbacks(mRequestMoreItemsRunnable);
        if (itemsProvider != null) {
            itemsProvider.cancelItemsRequest();
        }
        updateState();
    }

    /**
     * Метод заполняет список переданными данными. Любая загрузка данных отменяется
     * @param items Список элементов
     */
    public void setItems(List<Item> items) {
        // Marks loading as finished, so no append is requested afterwards. The flags change only
        // when an adapter resolves; otherwise this only stops loading.
        stopItemsLoading();
        final ExtendedAdapter<Item, VH> adapter = resolveAdapter();
        if (adapter != null) {
            adapter.setOriginalItems(items);
            mIsLoadingFinished = true;
            mIsErrorOccurred = false;
            updateState();
        }
    }

    /**
     * Strips the flag bits; for 0x40000002 this returns 2 (STATE_LOAD_ERROR).
     */
    public int getState() {
        return mCompoundState & STATE_MASK;
    }

    public int getStateFlags() {
        return mCompoundState & ~STATE_MASK;
    }

    public void setEmptyView(@Nullable View view) {
        if (mEmptyView != view) {
            mEmptyView = view;
            applyState();
        }
    }

    @Nullable
    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * The boolean tells whether a view was set; applyState uses it in the error case to fall back
     * to the empty view.
     */
    public boolean setEmptyViewVisibility(int visibility) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visibility);
            return true;
        }
        return false;
    }

    public void setLoadingView(@Nullable View view) {
        if (mLoadingView != view) {
            mLoadingView = view;
            applyState();
        }
    }

    @Nullable
    public View getLoadingView() {
        return mLoadingView;
    }

    public boolean setLoadingViewVisibility(int visibility) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visibility);
            return true;
        }
        return false;
    }

    public void setErrorView(@Nullable View view) {
        if (mErrorView != view) {
            mErrorView = view;
            applyState();
        }
    }

    @Nullable
    public View getErrorView() {
        return mErrorView;
    }

    public boolean setErrorViewVisibility(int visibility) {
        if (mErrorView != null) {
            mErrorView.setVisibility(visibility);
            return true;
        }
        return false;
    }

    /**
     * Priority is request in progress, then the unhandled error, then idle. OR-ing STATE_IDLE adds
     * nothing because it is 0. For example, with an idle provider, the error flag set, loading not
     * finished and 5 wrapped items, the state is 2 | 0x40000000 = 0x40000002.
     */
    public void updateState() {
        int compoundState = 0;
        final ItemsProvider<Item> itemsProvider = getItemsProvider();
        if (itemsProvider != null) {
            if (itemsProvider.isItemsRequestInProgress()) {
                compoundState |= STATE_LOADING;
            } else if (mIsErrorOccurred) {
                compoundState |= STATE_LOAD_ERROR;
            } else {
                compoundState |= STATE_IDLE;
            }
            if (!mIsLoadingFinished) {
                compoundState |= STATE_FLAG_MORE_ITEMS_AVAILABLE;
            }
        } else {
            compoundState |= STATE_IDLE;
        }
        // NO_ITEMS counts the reflection adapter's wrapped adapter, not resolveAdapter, and is
        // always set when no reflection adapter or wrapped adapter exists.
        if (mStateReflectionAdapter == null
                || mStateReflectionAdapter.getWrappedAdapter() == null
                || mStateReflectionAdapter.getWrappedAdapter().getItemCount() == 0) {
            compoundState |= STATE_FLAG_NO_ITEMS;
        }
        setCompoundState(compoundState);
    }

    /**
     * Nothing runs when the value is unchanged. Views and footer are updated first, then only
     * listeners that implement StatefulRecyclerView.Listener receive the split state and flags.
     */
    private void setCompoundState(int compoundState) {
        if (mCompoundState != compoundState) {
            mCompoundState = compoundState;
            onCompoundStateChanged();
            for (final WeakReference<ExtendedRecyclerView.Listener> listenerRef : getListeners()) {
                final ExtendedRecyclerView.Listener listener = listenerRef.get();
                if (listener instanceof StatefulRecyclerView.Listener) {
                    ((StatefulRecyclerView.Listener) listener).onStateChanged(getState(), getStateFlags());
                }
            }
        }
    }

    /**
     * Метод вызывается каждый раз в случае изменений в значении compound state вью
     */
    protected void onCompoundStateChanged() {
        // applyState may have just added or removed the footer. The count check below keeps
        // notifyItemChanged from receiving position -1.
        applyState();
        if (mStateReflectionAdapter != null
                && mStateReflectionAdapter.getItemCount() > 0
                && (mStateReflectionAdapter.getExtraItems() & DecorAdapter.EXTRA_ITEM_FOOTER) != 0) {
            // Если выбрали режим отображения вью состояния в конце списка, принудительно
            // обновляем последний элемент
            mStateReflectionAdapter.notifyItemChanged(mStateReflectionAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onAdapterChanged(Adapter oldAdapter, Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Moves mAdapterListener from the old adapter to the new one, so item changes in the
        // current adapter trigger updateState.
        final ExtendedAdapter<Item, VH> oldAdapt = oldAdapter instanceof ExtendedAdapter ? (ExtendedAdapter<Item, VH>) oldAdapter : null;
        final ExtendedAdapter<Item, VH> newAdapt = newAdapter instanceof ExtendedAdapter ? (ExtendedAdapter<Item, VH>) newAdapter : null;
        if (oldAdapt != null) {
            oldAdapt.removeListener(mAdapterListener);
        }
        if (newAdapt != null) {
            newAdapt.addListener(mAdapterListener);
        }
        updateState();
    }

    /**
     * Everything from offset to the end is removed first, so a delivery replaces whatever followed
     * that offset. For example, with 30 items and offset 20, items 20..29 are dropped and then the
     * new ones are appended. At offset 0 the whole list is replaced.
     */
    protected void onNewItemsAvailable(List<Item> items, int offset, boolean moreItemsAvailable) {
        final ExtendedAdapter<Item, VH> adapter = resolveAdapter();
        if (adapter != null) {
            adapter.removeOriginalItemsRange(offset, adapter.getOriginalItemCount() - 1);
            // Null items mean no data arrived. The error flag is set only when more items were
            // expected; with moreItemsAvailable false, loading simply ends without an error.
            if (items != null) {
                mIsLoadingFinished = !moreItemsAvailable;
                mIsErrorOccurred = false;
                if (offset == 0) {
                    adapter.setOriginalItems(items);
                } else {
                    adapter.addOriginalItems(items);
                }
            } else {
                mIsLoadingFinished = !moreItemsAvailable;
                mIsErrorOccurred = moreItemsAvailable;
            }
        } else {
            mIsLoadingFinished = true;
            mIsErrorOccurred = false;
        }
        updateState();
        // Reapplies the layout state cached by reloadItems(…, true), so the visible item stays the
        // same after the data changes.
        restoreLayoutManagerState();
    }

    @SuppressWarnings("SimplifiableIfStatement")
    protected void applyState() {
        if (mStateReflectionAdapter != null) {
            final boolean noItems = (getStateFlags() & STATE_FLAG_NO_ITEMS) != 0;
            final boolean moreItemsAvailable = (getStateFlags() & STATE_FLAG_MORE_ITEMS_AVAILABLE) != 0;
            switch (getState()) {
                case STATE_IDLE:
                    setEmptyViewVisibility(noItems ? VISIBLE : GONE);
                    setLoadingViewVisibility(GONE);
                    setErrorViewVisibility(GONE);
                    if (mStateReflectionAdapter != null) {
                        if (moreItemsAvailable) {
                            mStateReflectionAdapter.addExtraItems(DecorAdapter.EXTRA_ITEM_FOOTER);
                        } else {
                            mStateReflectionAdapter.removeExtraItems(DecorAdapter.EXTRA_ITEM_FOOTER);
                        }
                    }
                    break;
                case STATE_LOADING:
                    setEmptyViewVisibility(GONE);
                    setLoadingViewVisibility(noItems ? VISIBLE : GONE);
                    setErrorViewVisibility(GONE);
                    if (mStateReflectionAdapter != null) {
                        mStateReflectionAdapter.addExtraItems(DecorAdapter.EXTRA_ITEM_FOOTER);
                    }
                    break;
                case STATE_LOAD_ERROR:
                    setLoadingViewVisibility(GONE);
                    if (setErrorViewVisibility(noItems ? VISIBLE : GONE)) {
                        setEmptyViewVisibility(GONE);
                    } else {
                        setEmptyViewVisibility(noItems ? VISIBLE : GONE);
                    }
                    if (mStateReflectionAdapter != null) {
                        mStateReflectionAdapter.addExtraItems(DecorAdapter.EXTRA_ITEM_FOOTER);
                    }
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }
        } else {
            // Without a reflection adapter, all three state views are hidden whatever the state.
            setEmptyViewVisibility(GONE);
            setLoadingViewVisibility(GONE);
            setErrorViewVisibility(GONE);
        }
    }

    ///////////////////////////////////////////
    // LAYOUT MANAGER STATE METHODS
    ///////////////////////////////////////////
    private void saveLayoutManagerState() {
        final LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            mLayoutManagerState = layoutManager.onSaveInstanceState();
        }
    }

    /**
     * The cache is cleared even without a layout manager, so a saved state is applied at most
     * once.
     */
    private void restoreLayoutManagerState() {
        final LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            if (mLayoutManagerState != null) {
                layoutManager.onRestoreInstanceState(mLayoutManagerState);
            }
        }
        mLayoutManagerState = null;
    }

    ///////////////////////////////////////////
    // "MORE ITEMS" METHODS
    ///////////////////////////////////////////
    public void reloadItems() {
        reloadItems(false, false);
    }

    /**
     * When restoreLayoutState is true, the layout state is captured now and reapplied when the
     * provider delivers; otherwise any earlier cached state is discarded.
     */
    public void reloadItems(boolean inBackground, boolean restoreLayoutState) {
        if (restoreLayoutState) {
            saveLayoutManagerState();
        } else {
            mLayoutManagerState = null;
        }
        loadItems(inBackground ? MODE_RELOAD_IN_BACKGROUND : MODE_RELOAD_IN_FOREGROUND);
    }

    private void loadMoreItems() {
        loadItems(MODE_APPEND);
    }

    /**
     * Reload modes always proceed; append proceeds only while loading is not finished. Any earlier
     * request and queued append are cancelled first, so at most one request is outstanding.
     */
    private void loadItems(int mode) {
        if (mode == MODE_RELOAD_IN_BACKGROUND
                || mode == MODE_RELOAD_IN_FOREGROUND
                || (mode == MODE_APPEND && !mIsLoadingFinished)) {
            final ItemsProvider<Item> itemsProvider = getItemsProvider();
            if (itemsProvider != null) {
                final ExtendedAdapter<Item, VH> adapter = resolveAdapter();
                // Append starts after the original (unfiltered) items; for example, with 40 items
                // it calls requestItems(40). Reloads use offset 0.
                final int offset = adapter != null && mode == MODE_APPEND ? adapter.getOriginalItemCount() : 0;
                removeCallbacks(mRequestMoreItemsRunnable);
                itemsProvider.cancelItemsRequest();
                if (adapter != null) {
                    if (mode == MODE_RELOAD_IN_FOREGROUND) {
                        // Clearing the items in foreground mode makes NO_ITEMS true, so the
                        // loading view is shown instead of stale rows.
                        adapter.setOriginalItems(null);
                    }
                }
                mIsLoadingFinished = false;
                mIsErrorOccurred = false;
                itemsProvider.requestItems(offset);
                // Runs after requestItems, so isItemsRequestInProgress can report the new request
                // as loading.
                updateState();
            }
        }
    }

    @SuppressWarnings({"all", "unchecked"})
    private ExtendedAdapter<Item, VH> resolveAdapter() {
        final Adapter adapter = getAdapter();
        if (adapter instanceof DecorAdapter) {
            return (ExtendedAdapter<Item, VH>) ((DecorAdapter) adapter).getInitialAdapter();
        } else if (adapter instanceof ExtendedAdapter) {
            return (ExtendedAdapter<Item, VH>) adapter;
        } else {
            Assert.ASSERT(adapter == null);
            return null;
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Tapping the footer while in the error state retries the append.
        super.onItemClick(view, position);
        if (getAdapter() != null
                && mStateReflectionAdapter != null
                && getState() == STATE_LOAD_ERROR
                && mStateReflectionAdapter.isFooterViewType(getAdapter().getItemViewType(position))) {
            loadMoreItems();
        }
    }

    /**
     * The check is posted so it runs after the pending layout pass has updated the visible
     * positions.
     */
    private void requestMoreItems() {
        post(new Runnable() {
            @Override
            public void run() {
                final LayoutManager layoutManager = getLayoutManager();
                final Adapter adapter = StatefulRecyclerView.this.getAdapter();
                int lastItemIndex = -1;
                if (adapter instanceof DecorAdapter) {
                    final DecorAdapter decorAdapter = (DecorAdapter) adapter;
                    final ExtendedAdapter<Item, VH> initialAdapter = (ExtendedAdapter<Item, VH>) decorAdapter.getInitialAdapter();
                    // For a DecorAdapter, the wrapped adapter's last index is shifted by
                    // positionToInitialPosition(0).
                    lastItemIndex = initialAdapter.getItemCount() - 1 - decorAdapter.positionToInitialPosition(0);
                } else if (adapter != null) {
                    // With no adapter, lastItemIndex stays -1. findLastVisibleItemPosition also
                    // returns -1 when nothing is shown, so the comparison below passes; loadItems
                    // still needs a provider.
                    lastItemIndex = adapter.getItemCount() - 1;
                }
                // Only a LinearLayoutManager in the idle state triggers an append, so no request
                // starts during loading or after an error.
                if (layoutManager instanceof LinearLayoutManager) {
                    if (getState() == STATE_IDLE) {
                        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        if (linearLayoutManager.findLastVisibleItemPosition() >= lastItemIndex) {
                            // The shared runnable is removed before it is posted again, so at most
                            // one append is queued at a time.
                            removeCallbacks(mRequestMoreItemsRunnable);
                            post(mRequestMoreItemsRunnable);
                        }
                    }
                }
            }
        });
    }

    /**
     * Added or removed items can change NO_ITEMS, so updates recompute the state; a change of
     * order leaves the count as it is and is ignored.
     */
    private final ExtendedAdapter.Listener mAdapterListener = new ExtendedAdapter.Listener() {

        @Override
        public void onItemsUpdated() {
            updateState();
        }

        @Override
        public void onItemsOrderChanged() {

        }
    };

    private final ItemsConsumer<Item> mItemsConsumer = new ItemsConsumer<Item>() {
        @Override
        public void onNewItemsAvailable(List<Item> items, int offset, boolean moreItemsAvailable) {
            StatefulRecyclerView.this.onNewItemsAvailable(items, offset, moreItemsAvailable);
            // After each delivery the near-end check runs again, so a short page that does not
            // fill the viewport leads to the next append.
            requestMoreItems();
        }
    };

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            requestMoreItems();
        }
    };

    /**
     * One shared instance, so removeCallbacks can cancel a queued append from any path.
     */
    private final Runnable mRequestMoreItemsRunnable = new Runnable() {
        @Override
        public void run() {
            loadMoreItems();
        }
    };

    /**
     * Empty defaults, so subclasses override only the callbacks they need.
     */
    public static class ListenerImpl implements StatefulRecyclerView.Listener {

        @Override
        public void onStateChanged(int state, int stateExtraFlags) {

        }

        @Override
        public void onRecyclerViewItemClick(View v, int position) {

        }

        @Override
        public void onRecyclerViewItemLongClick(View v, int position) {

        }
    }

    public interface Listener extends ExtendedRecyclerView.Listener {
        void onStateChanged(int state, int stateExtraFlags);
    }

    /**
     * Parcel layout: item count, the items, the filter, then one byte each for the finished and
     * error flags.
     */
    protected static class SavedState<Item> extends AbsViewSavedState {

        private final List<Item> mRawItems = new ArrayList<>();
        private AdapterItemsFilter<Item> mItemsFilter = null;
        private boolean mIsLoadingFinished = false;
        private boolean mIsErrorOccurred = false;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @SuppressWarnings("unchecked")
        protected SavedState(Parcel in, ClassLoader classLoader) {
            super(in, classLoader);
            mRawItems.clear();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                mRawItems.add((Item) in.readParcelable(classLoader));
            }
            mItemsFilter = (AdapterItemsFilter<Item>) in.readParcelable(classLoader);
            mIsLoadingFinished = in.readByte() != 0;
            mIsErrorOccurred = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Items are saved all or nothing. If any item is not Parcelable, the count is written
            // as 0 and no items are saved. For example, for 3 items where the second is a String,
            // 0 is written. An empty list also writes 0.
            int parcelablesCount = mRawItems.size();
            for (int i = 0; i < mRawItems.size(); i++) {
                if (!(mRawItems.get(i) instanceof Parcelable)) {
                    parcelablesCount = 0;
                    break;
                }
            }
            out.writeInt(parcelablesCount);
            for (int i = 0; i < parcelablesCount; i++) {
                out.writeParcelable((Parcelable) mRawItems.get(i), flags);
            }
            // A filter that is not Parcelable is written as null, so it comes back as null.
            out.writeParcelable(mItemsFilter instanceof Parcelable ? (Parcelable) mItemsFilter : null, 0);
            out.writeByte((byte) (mIsLoadingFinished ? 1 : 0));
            out.writeByte((byte) (mIsErrorOccurred ? 1 : 0));
        }

        @SuppressWarnings({"unused", "rawtypes"})
        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                // Without a loader, readParcelable is called with a null class loader.
                return new SavedState(in, null);
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
