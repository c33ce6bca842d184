/*
 * Loads items from an offset in the background for a consumer. requestItems cancels any pending
 * load, records the offset and starts the task a subclass builds. Results go back through
 * sendItemsToConsumer, tagged with that offset. The running task is tracked only by its UUID in
 * the shared AsyncTasks registry, and the cancel and progress checks query that registry.
 * setAsyncTaskUuid lets a provider attach itself to a task that is already running. The consumer
 * is held weakly, so deliveries are dropped once it is gone.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.ui.activities.ActivityExtension;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AsyncTaskItemsProvider<Item, AsyncTaskResultType>
    implements ItemsProvider<Item> {

    /**
     * Stays 0 until a task has started; the cancel and running checks pass it to AsyncTasks as it
     * is.
     */
    private long mAsyncTaskUuid = 0;
    private AsyncTaskWrapper<AsyncTaskResultType> mAsyncTaskListenerWrapper = null;
    private WeakReference<ItemsConsumer<Item>> mItemsConsumerRef = null;
    /**
     * Offset of the latest request; every delivery reports this value, even for results that
     * arrive later.
     */
    private int mOffset = 0;

    //
    //  ItemsProvider
    //
    @Override
    public void setItemsConsumer(final ItemsConsumer<Item> itemsConsumer) {
        mItemsConsumerRef = itemsConsumer != null ? new WeakReference<>(itemsConsumer) : null;
    }

    @Override
    public void requestItems(final int offset) {
        // Cancelling first keeps an older task from delivering results that would be tagged with
        // the new offset.
        cancelItemsRequest();

        mOffset = offset;
        final AsyncTask<Void, AsyncTaskResultType> asyncTask = createAsyncTask(mOffset);
        if (asyncTask != null) {
            // Each request gets a fresh wrapper around the subclass listener; setAsyncTaskUuid
            // matches this wrapper class when it removes old listeners.
            mAsyncTaskListenerWrapper = new AsyncTaskWrapper<>(getAsyncTaskListener());
            mAsyncTaskUuid = asyncTask.addListener(mAsyncTaskListenerWrapper).execute().getUuid();
        } else {
            // When the subclass builds no task, the consumer at once gets null items at this
            // offset, with moreItemsAvailable true.
            final ItemsConsumer<Item> consumer = mItemsConsumerRef != null ? mItemsConsumerRef.get() : null;
            if (consumer != null) {
                consumer.onNewItemsAvailable(null, mOffset, true);
            }
        }
    }

    @Override
    public void cancelItemsRequest() {
        AsyncTasks.getInstance().cancelTask(mAsyncTaskUuid);
    }

    @Override
    public boolean isItemsRequestInProgress() {
        return AsyncTasks.getInstance().isTaskRunning(mAsyncTaskUuid);
    }

    //
    //	public
    //
    public void setAsyncTaskUuid(final long asyncTaskUuid) {
        mAsyncTaskListenerWrapper = new AsyncTaskWrapper<>(getAsyncTaskListener());
        mAsyncTaskUuid = asyncTaskUuid;
        // Removing every AsyncTaskWrapper listener from the task before adding this one stops
        // wrappers added earlier from also receiving its callbacks.
        AsyncTasks.getInstance().removeTaskListeners(mAsyncTaskUuid, AsyncTaskWrapper.class);
        AsyncTasks.getInstance().addTaskListener(mAsyncTaskUuid, mAsyncTaskListenerWrapper);
    }

    public long getAsyncTaskUuid() {
        return mAsyncTaskUuid;
    }

    //
    //	protected
    //
    protected void sendItemsToConsumer(final List<Item> items, boolean moreItemsAvailable) {
        // Subclasses call this from their task listener; if no consumer was set, or it has been
        // collected, the items are dropped.
        final ItemsConsumer<Item> consumer = mItemsConsumerRef != null ? mItemsConsumerRef.get() : null;
        if (consumer != null) {
            consumer.onNewItemsAvailable(items, mOffset, moreItemsAvailable);
        }
    }

    //
    //	Methods to Override:
    //
    public abstract AsyncTask<Void, AsyncTaskResultType> createAsyncTask(final int offset);
    public abstract AsyncTask.Listener<Void, AsyncTaskResultType> getAsyncTaskListener();

    //
    //	AsyncTaskWrapper
    //
    private static class AsyncTaskWrapper<Result>
        implements ActivityExtension.ViewAsyncTaskListener<Void, Result> {

        /**
         * May be null, in which case each callback does nothing.
         */
        private final AsyncTask.Listener<Void, Result> mListener;

        private AsyncTaskWrapper(final AsyncTask.Listener<Void, Result> listener) {
            mListener = listener;
        }

        @Override
        public void onAsyncTaskStateChanged(@NonNull final AsyncTask<Void, Result> task, final int state) {
            if (mListener != null) {
                mListener.onAsyncTaskStateChanged(task, state);
            }
        }

        @Override
        public void onAsyncTaskProgress(@NonNull final AsyncTask<Void, Result> task, @NonNull final Void progressData) {
            if (mListener != null) {
                mListener.onAsyncTaskProgress(task, progressData);
            }
        }

        @Override
        public void onAsyncTaskFinished(@NonNull final AsyncTask<Void, Result> task, @NonNull final AsyncJob.Result<Result> result) {
            if (mListener != null) {
                mListener.onAsyncTaskFinished(task, result);
            }
        }
    }

}
