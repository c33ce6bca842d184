/*
 * Base for a per-category loader of browser items that moves through IDLE, IN_PROGRESS and then
 * COMPLETE or FAILED. requestItems resets, enters IN_PROGRESS and calls doRequestItems, and the
 * subclass finishes by calling onRequestComplete or onRequestFailed. Each actual state change is
 * sent to weakly held listeners.
 */
package com.telvovia.commonlib.auto.browser;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BrowserItemsProvider<Item extends BrowserItem> {

    public static final int STATE_IDLE = 0;
    public static final int STATE_IN_PROGRESS = 1;
    public static final int STATE_COMPLETE = 2;
    public static final int STATE_FAILED = 3;

    public interface Listener<Item extends BrowserItem> {

        public void onStateChanged(@NonNull BrowserItemsProvider<Item> provider, int state);

    }

    private final Listeners<WeakReference<Listener<Item>>> mListeners = new Listeners<>();
    private final ArrayList<Item> mItems = new ArrayList<>();
    private final String mCategory;
    private int mState = STATE_IDLE;
    private Exception mException = null;

    public BrowserItemsProvider(String category) {
        mCategory = category;
    }

    public void addListener(Listener<Item> listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener<Item> listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public String getCategory() {
        return mCategory;
    }

    public int getState() {
        return mState;
    }

    @NonNull
    public List<Item> getItems() {
        // Returns the live list, which the next reset or result clears in place.
        return mItems;
    }

    public Exception getException() {
        return mException;
    }

    public void requestItems() {
        // reset moves to IDLE first, so a provider that is already IN_PROGRESS notifies IDLE and
        // then IN_PROGRESS again.
        reset();
        setState(STATE_IN_PROGRESS);
        doRequestItems();
    }

    public void reset() {
        resetResult();
        doReset();
        setState(STATE_IDLE);
    }

    protected boolean itemsObsolete() {
        return true;
    }

    protected abstract void doRequestItems();

    protected abstract void doReset();

    protected void onRequestComplete(List<Item> items) {
        resetResult();
        mItems.addAll(items);
        setState(STATE_COMPLETE);
    }

    protected void onRequestFailed(Exception e) {
        resetResult();
        // The exception is kept only until the next reset or result.
        mException = e;
        setState(STATE_FAILED);
    }

    private void resetResult() {
        mItems.clear();
        mException = null;
    }

    private void setState(int state) {
        // Setting the current state again sends no notification.
        if (mState != state) {
            mState = state;
            notifyListenersOnStateChange();
        }
    }

    private void notifyListenersOnStateChange() {
        for (WeakReference<Listener<Item>> listenerRef : mListeners) {
            final Listener<Item> listener = listenerRef.get();
            if (listener != null) {
                listener.onStateChanged(this, mState);
            }
        }
    }

}
