/*
 * Connects one provider per category to a Browser. Requests are routed by the provider's state,
 * queued while a load runs, and completed once the provider reports success or failure. At that
 * point the provider's items replace the category in the Browser. loadItems starts a provider load
 * without queueing a request, while requestItems queues one and starts a load only when needed.
 */
package com.telvovia.commonlib.auto.browser;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BrowserItemsLoader<T extends BrowserItem> {

    private final Browser<T> mBrowser;
    private final ArrayList<BrowserItemsProvider<T>> mItemsProviders = new ArrayList<>();
    private final ArrayList<BrowserItemsRequest> mPendingRequests = new ArrayList<>();

    public BrowserItemsLoader(Browser<T> browser) {
        mBrowser = browser;
    }

    public Browser<T> getBrowser() {
        return mBrowser;
    }

    public void registerItemsProvider(BrowserItemsProvider<T> provider) {
        if (provider != null) {
            // Any provider already registered for this category is removed first, which completes
            // its pending requests.
            unregisterItemsProvider(provider.getCategory());
            provider.addListener(mItemsProviderListener);
            mItemsProviders.add(provider);
        }
    }

    public void unregisterItemsProvider(String category) {
        final int index = findItemsProviderIndex(category);
        if (index >= 0) {
            mItemsProviders.get(index).removeListener(mItemsProviderListener);
            mItemsProviders.remove(index);
            // Pending requests for the category are completed because no provider is left to
            // finish them.
            completeRequests(category);
        }
    }

    @SuppressWarnings("unchecked")
    public <P extends BrowserItemsProvider<T>> P findItemsProvider(String category) {
        final int index = findItemsProviderIndex(category);
        return index >= 0 ? (P) mItemsProviders.get(index) : null;
    }

    public void loadItems() {
        for (BrowserItemsProvider<T> provider : mItemsProviders) {
            loadItems(provider.getCategory());
        }
    }

    public void loadItems(String category) {
        final BrowserItemsProvider<T> provider = findItemsProvider(category);
        if (provider != null) {
            provider.requestItems();
        }
    }

    public void requestItems() {
        for (BrowserItemsProvider<T> provider : mItemsProviders) {
            requestItems(provider.getCategory());
        }
    }

    public void requestItems(String category) {
        requestItems(new BrowserItemsRequest(category));
    }

    public void requestItems(BrowserItemsRequest request) {
        if (request == null) {
            return;
        }
        final BrowserItemsProvider<T> provider = findItemsProvider(request.getCategory());
        if (provider != null) {
            switch (provider.getState()) {
                case BrowserItemsProvider.STATE_IDLE:
                case BrowserItemsProvider.STATE_FAILED:
                    enqueueRequest(request);
                    provider.requestItems();
                    break;
                case BrowserItemsProvider.STATE_IN_PROGRESS:
                    enqueueRequest(request);
                    break;
                case BrowserItemsProvider.STATE_COMPLETE:
                    // The base itemsObsolete returns true, so a completed provider reloads unless
                    // a subclass reports its items as current.
                    if (provider.itemsObsolete()) {
                        enqueueRequest(request);
                        provider.requestItems();
                    } else {
                        request.onRequestComplete();
                    }
                    break;
                default:
                    Assert.ASSERT();
                    request.onRequestComplete();
                    break;
            }
        } else {
            // With no provider for the category, the request completes at once.
            request.onRequestComplete();
        }
    }

    private int findItemsProviderIndex(String category) {
        for (int i = 0; i < mItemsProviders.size(); ++i) {
            if (TextUtils.equals(category, mItemsProviders.get(i).getCategory())) {
                return i;
            }
        }
        return -1;
    }

    private void enqueueRequest(BrowserItemsRequest request) {
        // contains uses equals, which BrowserItemsRequest doesn't override, so the same request
        // object is queued only once.
        if (request != null && !mPendingRequests.contains(request)) {
            mPendingRequests.add(request);
            request.onRequestQueued();
        }
    }

    private void completeRequests(String category) {
        if (mPendingRequests.size() > 0) {
            final ArrayList<BrowserItemsRequest> requests = new ArrayList<>();
            // Matching requests are removed before any callback runs, so a request enqueued from a
            // callback waits for the next completion. They are gathered backwards and then called
            // backwards, so they complete in queue order: pending r1, r2 gives the list r2, r1,
            // which is called as r1 then r2.
            for (int i = mPendingRequests.size() - 1; i >= 0; --i) {
                if (TextUtils.equals(mPendingRequests.get(i).getCategory(), category)) {
                    requests.add(mPendingRequests.remove(i));
                }
            }
            for (int i = requests.size() - 1; i >= 0; --i) {
                requests.get(i).onRequestComplete();
            }
        }
    }

    private final BrowserItemsProvider.Listener<T> mItemsProviderListener = new BrowserItemsProvider.Listener<T>() {

        @Override
        public void onStateChanged(@NonNull BrowserItemsProvider<T> provider, int state) {
            // IDLE and IN_PROGRESS are ignored. A failure also replaces the category, using the
            // empty list that onRequestFailed leaves, so the old items are removed.
            if (state == BrowserItemsProvider.STATE_COMPLETE ||
                    state == BrowserItemsProvider.STATE_FAILED) {
                final String category = provider.getCategory();
                final List<T> items = provider.getItems();
                if (mBrowser != null) {
                    mBrowser.replaceItems(category, items);
                }
                completeRequests(category);
            }
        }

    };

}
