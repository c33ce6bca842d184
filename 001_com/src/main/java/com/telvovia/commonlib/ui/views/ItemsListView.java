/*
 * Adds paging to a ListView: it asks an ItemsProvider for items page by page and appends each page
 * to its Adapter. Scrolling to the last row posts a request whose offset is the number of items
 * already held. The provider's ItemsProviderListener result updates the loading-finished and error
 * fields, and updateState folds them into one compound state. A change to that state is pushed to
 * the adapter, which adds a trailing loading or error row, and to the Listener. The provider
 * listener is registered only while the view is attached, and the items and both fields survive
 * instance state saving through SavedState.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.adapter.AbsItemsAdapter;
import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.ui.activities.ActivityExtension;
import com.telvovia.commonlib.utils.Assert;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView that requests more items from the ItemsProvider when scrolled to the end of the list and shows a loading or error item at the
 * end of the list while more items are loading or after loading has failed.<br>
 * <br>
 * Clicking the error item requests the items again.
 */
public class ItemsListView<Item extends Parcelable> extends ListView {
    /**
     * Loading items is idle. Means that it's in normal state, not loading. Items may be available or not.
     */
    public static final int STATE_IDLE = 0x00000000;
    /**
     * ItemsListView is loading items.<br>
     * Use the {@link ItemsListView#STATE_FLAG_NO_ITEMS} to check if there are any items are available or all the items are still loading.
     */
    public static final int STATE_LOADING = 0x00000001;
    /**
     * Error occurs during loading items.<br>
     * Use the {@link ItemsListView#STATE_FLAG_NO_ITEMS} to check if there are any items are available or all the items failed to load.
     */
    public static final int STATE_LOAD_ERROR = 0x00000002;
    /**
     * There are no items are available.
     */
    public static final int STATE_FLAG_NO_ITEMS = 0x80000000;
    /**
     * There are more items available.
     */
    public static final int STATE_FLAG_MORE_ITEMS_AVAILABLE = 0x40000000;
    /**
     * The low byte holds one of the STATE_ values, and the high bits hold the STATE_FLAG_ bits, so
     * getState and getStateFlags split one int.
     */
    private static final int STATE_MASK = 0x000000FF;
    private boolean mIsAttached = false;
    /**
     * Starts as 0xC0000000. The first updateState with no provider yields 0x80000000, which
     * differs, so listeners still get an initial notification.
     */
    private int mCompoundState = STATE_IDLE | STATE_FLAG_NO_ITEMS | STATE_FLAG_MORE_ITEMS_AVAILABLE;
    /**
     * Held weakly, so the caller must keep its own strong reference to the provider and the
     * listener, or callbacks stop once they are collected.
     */
    private WeakReference<ItemsProvider<Item>> mItemsProviderRef = null;
    private WeakReference<Listener<Item>> mListenerRef = null;
    /**
     * Set when the provider reports no more items or setItems supplies a full list. While set,
     * only a from-scratch load can request again.
     */
    private boolean mIsLoadingFinished = false;
    /**
     * Set when a page fails while more items were expected, or when no request could be started.
     * It selects STATE_LOAD_ERROR in updateState.
     */
    private boolean mIsErrorOccurred = false;

    public ItemsListView(Context context) {
        super(context);
        init();
    }

    public ItemsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The view installs its own click, long-click and scroll listeners. Replacing any of them with
     * the setters turns off paging or the error-row retry.
     */
    private void init() {
        setOnItemClickListener(mOnItemClickListener);
        setOnItemLongClickListener(mOnItemLongClickListener);
        setOnScrollListener(mOnScrollListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        // Re-registers the provider listener, which onDetachedFromWindow cleared, so results are
        // delivered only while attached.
        updateItemsProviderListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
        updateItemsProviderListener();
        // Drops a pending scroll-triggered load so it cannot run after detachment.
        removeCallbacks(mRequestMoreItemsRunnable);
    }

    /**
     * Sets the items provider.
     */
    public void setItemsProvider(ItemsProvider<Item> itemsProvider) {
        // Cancels any request on the old provider before the reference is swapped. Otherwise its
        // cancel call would be lost.
        stopItemsLoading();
        mItemsProviderRef = itemsProvider != null ? new WeakReference<>(itemsProvider) : null;
        updateItemsProviderListener();
        updateState();
    }

    public ItemsProvider<Item> getItemsProvider() {
        return mItemsProviderRef != null ? mItemsProviderRef.get() : null;
    }

    private void updateItemsProviderListener() {
        final ItemsProvider<Item> itemsProvider = (mItemsProviderRef != null ? mItemsProviderRef.get() : null);
        if (itemsProvider != null) {
            // Passing null while detached stops the provider from calling back into a view that is
            // off screen.
            itemsProvider.setListener(mIsAttached ? mItemsProviderListener : null);
        }
    }

    public void setListener(Listener<Item> l) {
        mListenerRef = l != null ? new WeakReference<>(l) : null;
    }

    public Listener<Item> getListener() {
        return mListenerRef != null ? mListenerRef.get() : null;
    }

    public void reloadItems() {
        loadItems(true);
    }

    public void stopItemsLoading() {
        // Removes a queued scroll-triggered load first, so it cannot restart loading right after
        // the cancel.
        removeCallbacks(mRequestMoreItemsRunnable);
        final ItemsProvider<Item> itemsProvider = (mItemsProviderRef != null ? mItemsProviderRef.get() : null);
        if (itemsProvider != null) {
            itemsProvider.cancelItemsRequest();
        }
        updateState();
    }

    public void setItems(List<Item> items) {
        // Stop loading
        stopItemsLoading();
        // Set items
        final Adapter<Item> adapter = getAdapter();
        if (adapter != null) {
            adapter.setItems(items);
            // Marking loading finished stops scrolling from requesting further pages. Only
            // reloadItems then fetches from the provider again.
            mIsLoadingFinished = true;
            mIsErrorOccurred = false;
            // Update state
            updateState();
        }
    }

    public int getState() {
        // For 0xC0000001 (loading, no items, more available), this returns 0x00000001 and
        // getStateFlags returns 0xC0000000.
        return (mCompoundState & STATE_MASK);
    }

    public int getStateFlags() {
        return (mCompoundState & ~STATE_MASK);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The Assert.ASSERT result decides whether the adapter is applied. Any adapter other than
        // ItemsListView.Adapter or null depends on that outcome.
        if (Assert.ASSERT(adapter instanceof Adapter || adapter == null)) {
            super.setAdapter(adapter);
            updateState();
        }
    }

    @Override
    public Adapter<Item> getAdapter() {
        final ListAdapter adapter = super.getAdapter();
        // Returns null instead of a failed cast when a foreign adapter is found and the assertion
        // result is false.
        return Assert.ASSERT(adapter instanceof Adapter || adapter == null) ? (Adapter<Item>) adapter : null;
    }

    public void updateState() {
        int state = STATE_IDLE;
        // Without both a provider and an adapter, the result is idle with only NO_ITEMS set, so
        // MORE_ITEMS_AVAILABLE is cleared in that case.
        int flags = STATE_FLAG_NO_ITEMS;
        // Validate items provider
        final ItemsProvider<Item> itemsProvider = mItemsProviderRef != null ? mItemsProviderRef.get() : null;
        final Adapter<Item> adapter = getAdapter();
        // A request in progress wins over a recorded error, so a retry shows as loading even while
        // mIsErrorOccurred is still true.
        if (itemsProvider != null && adapter != null) {
            if (itemsProvider.isRequestInProgress()) {
                state = STATE_LOADING;
            } else if (mIsErrorOccurred) {
                state = STATE_LOAD_ERROR;
            } else {
                state = STATE_IDLE;
            }
            // Prepare flags
            if (adapter.getItemsCount() > 0) {
                flags &= ~STATE_FLAG_NO_ITEMS;
            } else {
                flags |= STATE_FLAG_NO_ITEMS;
            }
            // MORE_ITEMS_AVAILABLE only mirrors mIsLoadingFinished. For example, 25 items with
            // loading unfinished gives flags 0x40000000.
            if (mIsLoadingFinished) {
                flags &= ~STATE_FLAG_MORE_ITEMS_AVAILABLE;
            } else {
                flags |= STATE_FLAG_MORE_ITEMS_AVAILABLE;
            }
        }
        // Set
        setCompoundState(state | flags);
    }

    private void setCompoundState(int compoundState) {
        // Listeners and the adapter are updated only on a real change, so repeated updateState
        // calls are cheap.
        if (mCompoundState != compoundState) {
            mCompoundState = compoundState;
            onCompoundStateChanged();
            final Listener<Item> l = mListenerRef != null ? mListenerRef.get() : null;
            if (l != null) {
                l.onStateChanged(getState(), getStateFlags());
            }
        }
    }

    /**
     * Maps the view state onto the adapter's trailing row. When there are no items, the adapter
     * stays idle, so an empty list shows no loading or error row.
     */
    protected void onCompoundStateChanged() {
        final Adapter<Item> adapter = getAdapter();
        if (adapter != null) {
            switch (getState()) {
                case STATE_IDLE:
                    adapter.setState(Adapter.STATE_IDLE);
                    break;
                case STATE_LOADING:
                    // Example: 0xC0000001 has NO_ITEMS set, so the adapter gets STATE_IDLE.
                    // 0x40000001 has items present, so the adapter gets STATE_LOADING and appends
                    // a row.
                    adapter.setState((getStateFlags() & STATE_FLAG_NO_ITEMS) != 0 ? Adapter.STATE_IDLE : Adapter.STATE_LOADING);
                    break;
                case STATE_LOAD_ERROR:
                    adapter.setState((getStateFlags() & STATE_FLAG_NO_ITEMS) != 0 ? Adapter.STATE_IDLE : Adapter.STATE_LOAD_ERROR);
                    break;
                default:
                    Assert.ASSERT();
                    break;
            }
        }
    }

    /**
     * Pass fromScratch as true to clear and start at offset 0 even after loading finished, or
     * false to append the next page.
     */
    private void loadItems(boolean fromScratch) {
        // Don't forget about pending load requests
        removeCallbacks(mRequestMoreItemsRunnable);
        // Load items
        if (!mIsLoadingFinished || fromScratch) {
            // Validate items provider
            final ItemsProvider<Item> itemsProvider = mItemsProviderRef != null ? mItemsProviderRef.get() : null;
            final Adapter<Item> adapter = getAdapter();
            // The offset counts only real items, not the loading row. With 20 items held, the next
            // request starts at 20.
            final int offset = (adapter != null && !fromScratch) ? adapter.getItemsCount() : 0;
            // Cancel request if any
            if (itemsProvider != null) {
                itemsProvider.cancelItemsRequest();
            }
            // Remove all items if there is no offset
            if (adapter != null && offset == 0) {
                // A zero offset means the list is being rebuilt, so stale items are cleared before
                // the first page arrives.
                adapter.setItems(null);
            }
            // Request items
            mIsLoadingFinished = false;
            // Being unable to start a request counts as an error. A false return from requestItems
            // shows the error row, and clicking it retries.
            mIsErrorOccurred = (itemsProvider == null || !itemsProvider.requestItems(offset));
            updateState();
        }
    }

    private final ItemsProviderListener<Item> mItemsProviderListener = new ItemsProviderListener<Item>() {
        @Override
        public void onItemsLoaded(List<Item> items, boolean moreItemsAvailable) {
            final ItemsProvider<Item> itemsProvider = mItemsProviderRef != null ? mItemsProviderRef.get() : null;
            final Adapter<Item> adapter = getAdapter();
            if (itemsProvider != null && adapter != null) {
                // A null list is not an empty page. It signals failure when more items were
                // expected, and the end of the list otherwise.
                if (items != null) {
                    mIsLoadingFinished = !moreItemsAvailable;
                    mIsErrorOccurred = false;
                    adapter.addItems(items);
                } else {
                    // For example, null with moreItemsAvailable true gives unfinished plus error,
                    // and null with false gives finished with no error.
                    mIsLoadingFinished = !moreItemsAvailable;
                    mIsErrorOccurred = moreItemsAvailable;
                }
            } else {
                // With the provider or adapter gone, loading is closed off so scrolling stops
                // issuing requests.
                mIsLoadingFinished = true;
                mIsErrorOccurred = false;
            }
            updateState();
        }
    };

    private final AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last visible position reaches the end. For first 10, visible 5 and
            // total 15, 10+5 >= 15 triggers it. The idle check prevents re-requesting while
            // loading or after an error.
            if (getState() == STATE_IDLE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                removeCallbacks(mRequestMoreItemsRunnable);
                // Posting defers the load out of the scroll callback, and the prior
                // removeCallbacks keeps at most one load queued however many scroll events arrive.
                post(mRequestMoreItemsRunnable);
            }
        }
    };

    private final Runnable mRequestMoreItemsRunnable = new Runnable() {
        @Override
        public void run() {
            loadItems(false);
        }
    };

    private void handleItemClick(int position, boolean longClick) {
        // Validate position
        final Adapter<Item> adapter = getAdapter();
        if (adapter != null) {
            // Positions below the item count are real items. The position equal to the count is
            // the extra trailing row.
            if (position < adapter.getItemsCount()) {
                // Get listener
                final Listener<Item> l = mListenerRef != null ? mListenerRef.get() : null;
                if (l != null) {
                    final Item item = adapter.getItem(position);
                    if (longClick) {
                        l.onItemLongClick(item);
                    } else {
                        l.onItemClick(item);
                    }
                }
            } else if (position == adapter.getItemsCount()) {
                // Click on the error item retries loading
                if (getState() == STATE_LOAD_ERROR) {
                    // Only the error row retries, since the loading row is disabled by
                    // Adapter.isEnabled.
                    loadItems(false);
                }
            }
        }
    }

    private final OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            handleItemClick(position, false);
        }
    };

    private final OnItemLongClickListener mOnItemLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            handleItemClick(position, true);
            // Returning true consumes the long click for every position, including the trailing
            // row.
            return true;
        }
    };

    public interface ItemsProviderListener<Item> {
        void onItemsLoaded(List<Item> items, boolean moreItemsAvailable);
    }

    public interface ItemsProvider<Item> {
        void setListener(ItemsProviderListener<Item> listener);

        /**
         * Returns false when no request could be started, which the view records as a load error.
         */
        boolean requestItems(int offset);

        void cancelItemsRequest();

        boolean isRequestInProgress();
    }

    public interface Listener<Item> {
        void onStateChanged(int state, int flags);

        void onItemClick(Item item);

        void onItemLongClick(Item item);
    }

    /**
     * Base adapter for this view. getItemsCount is the number of real items, while getCount may
     * include one extra row for the loading or error state.
     */
    public static abstract class Adapter<Item> extends AbsItemsAdapter<Item> {
        public static final int STATE_IDLE = ItemsListView.STATE_IDLE;
        public static final int STATE_LOADING = ItemsListView.STATE_LOADING;
        public static final int STATE_LOAD_ERROR = ItemsListView.STATE_LOAD_ERROR;
        private int mState = STATE_IDLE;

        public Adapter(Context context) {
            super(context);
        }

        public void setState(int state) {
            if (mState != state) {
                mState = state;
                notifyDataSetChanged();
            }
        }

        public int getState() {
            return mState;
        }

        public int getItemsCount() {
            return super.getCount();
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // For example, 12 items in STATE_LOADING give 13 rows. With 0 items, no extra row is
            // added in any state.
            if (count > 0 && (mState == STATE_LOADING || mState == STATE_LOAD_ERROR)) {
                // Add loading or error item
                ++count;
            }
            return count;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Must be false so the list asks isEnabled per position and can disable the loading
            // row.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (super.isEnabled(position)) {
                final int count = super.getCount();
                // Real items and the error row are enabled. The loading row at position count is
                // disabled, as are out-of-range positions.
                return (position >= 0 && position < count) || (position == count && mState == STATE_LOAD_ERROR);
            }
            return false;
        }
    }

    /**
     * Stores the adapter's items and both loading fields across a save and restore.
     */
    protected static class SavedState<Item extends Parcelable> extends AbsViewSavedState {
        private final List<Item> mItems = new ArrayList<>();
        private boolean mIsLoadingFinished = false;
        private boolean mIsErrorOccurred = false;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel parcel, ClassLoader loader) {
            super(parcel, loader);
            mItems.clear();
            // Reads fields in exactly the order writeToParcel wrote them: count, each item, then
            // the two flag bytes. Changing one side without the other corrupts the restore.
            final int count = parcel.readInt();
            for (int i = 0; i < count; ++i) {
                mItems.add((Item) parcel.readParcelable(loader));
            }
            mIsLoadingFinished = (parcel.readByte() != 0);
            mIsErrorOccurred = (parcel.readByte() != 0);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mItems.size());
            for (int i = 0; i < mItems.size(); ++i) {
                out.writeParcelable(mItems.get(i), flags);
            }
            out.writeByte((byte) (mIsLoadingFinished ? 1 : 0));
            out.writeByte((byte) (mIsErrorOccurred ? 1 : 0));
        }

        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                // Falls back to the class loader of the anonymous creator when none is given.
                return createFromParcel(in, getClass().getClassLoader());
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState<>(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Adapter<Item> adapter = getAdapter();
        SavedState<Item> savedState = new SavedState<>(super.onSaveInstanceState());
        if (adapter != null) {
            // Items are copied into the saved state, so each item's Parcelable implementation
            // decides what survives.
            savedState.mItems.addAll(getAdapter().getItems());
        }
        savedState.mIsLoadingFinished = mIsLoadingFinished;
        savedState.mIsErrorOccurred = mIsErrorOccurred;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            // Cast to my state
            final Adapter<Item> adapter = getAdapter();
            SavedState<Item> savedState = (SavedState<Item>) state;
            // Restore super class state
            super.onRestoreInstanceState(savedState.getSuperState());
            // Restore instance state and update dependent values
            if (adapter != null) {
                // Items are restored only if an adapter is already set. Otherwise only the two
                // fields are kept.
                adapter.setItems(savedState.mItems);
            }
            mIsLoadingFinished = savedState.mIsLoadingFinished;
            mIsErrorOccurred = savedState.mIsErrorOccurred;
            // Update state
            updateState();
        } else {
            // Restore state as usual
            super.onRestoreInstanceState(state);
        }
    }

    public static abstract class AsyncTaskItemsProvider<Item, AsyncTaskResultType> implements ItemsProvider<Item> {
        /**
         * Zero until the first request. It identifies the current task in AsyncTasks for cancel,
         * running checks and re-attaching listeners.
         */
        private long mAsyncTaskUuid = 0;
        private AsyncTaskWrapper<AsyncTaskResultType> mAsyncTaskListenerWrapper = null;
        private WeakReference<ItemsProviderListener<Item>> mListenerRef = null;

        @Override
        public void setListener(ItemsProviderListener<Item> listener) {
            mListenerRef = listener != null ? new WeakReference<>(listener) : null;
        }

        @Override
        public boolean requestItems(int offset) {
            // Cancel pending request if any
            cancelItemsRequest();
            // Create new task
            final AsyncTask<Void, AsyncTaskResultType> asyncTask = createAsyncTask(offset);
            // A subclass returns null from createAsyncTask to report that no request can be made,
            // which makes requestItems return false.
            if (asyncTask != null) {
                mAsyncTaskListenerWrapper = new AsyncTaskWrapper<>(getAsyncTaskListener());
                // Each request gets a fresh wrapper around the subclass's listener, and the task's
                // uuid is kept for later cancel and status calls.
                mAsyncTaskUuid = asyncTask.addListener(mAsyncTaskListenerWrapper).execute().getUuid();
                return true;
            }
            return false;
        }

        @Override
        public void cancelItemsRequest() {
            AsyncTasks.getInstance().cancelTask(mAsyncTaskUuid);
        }

        @Override
        public boolean isRequestInProgress() {
            return AsyncTasks.getInstance().isTaskRunning(mAsyncTaskUuid);
        }

        public abstract AsyncTask<Void, AsyncTaskResultType> createAsyncTask(int offset);

        public abstract AsyncTask.Listener<Void, AsyncTaskResultType> getAsyncTaskListener();

        public void setAsyncTaskUuid(long uuid) {
            mAsyncTaskListenerWrapper = new AsyncTaskWrapper<>(getAsyncTaskListener());
            mAsyncTaskUuid = uuid;
            // Removes existing AsyncTaskWrapper listeners on that task before adding the new one,
            // so re-attaching by uuid does not deliver results twice.
            AsyncTasks.getInstance().removeTaskListeners(mAsyncTaskUuid, AsyncTaskWrapper.class);
            AsyncTasks.getInstance().addTaskListener(mAsyncTaskUuid, mAsyncTaskListenerWrapper);
        }

        public long getAsyncTaskUuid() {
            return mAsyncTaskUuid;
        }

        public ItemsProviderListener<Item> getListener() {
            return mListenerRef != null ? mListenerRef.get() : null;
        }

        /**
         * Forwards every AsyncTask callback to the subclass's listener, and skips forwarding when
         * that listener is null.
         */
        private static class AsyncTaskWrapper<AsyncTaskResultType> implements ActivityExtension.ViewAsyncTaskListener<Void, AsyncTaskResultType> {
            private final AsyncTask.Listener<Void, AsyncTaskResultType> mListener;

            private AsyncTaskWrapper(AsyncTask.Listener<Void, AsyncTaskResultType> listener) {
                mListener = listener;
            }

            @Override
            public void onAsyncTaskStateChanged(@NonNull AsyncTask<Void, AsyncTaskResultType> task, int prevState) {
                if (mListener != null) {
                    mListener.onAsyncTaskStateChanged(task, prevState);
                }
            }

            @Override
            public void onAsyncTaskProgress(@NonNull AsyncTask<Void, AsyncTaskResultType> task, @NonNull Void value) {
                if (mListener != null) {
                    mListener.onAsyncTaskProgress(task, value);
                }
            }

            @Override
            public void onAsyncTaskFinished(@NonNull AsyncTask<Void, AsyncTaskResultType> task, @NonNull AsyncJob.Result<AsyncTaskResultType> result) {
                if (mListener != null) {
                    mListener.onAsyncTaskFinished(task, result);
                }
            }
        }
    }
}
