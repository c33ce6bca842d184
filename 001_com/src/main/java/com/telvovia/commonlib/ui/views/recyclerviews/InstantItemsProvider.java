/*
 * Delivers items synchronously: requestItems looks up the weakly held consumer and immediately
 * hands it to the subclass, so no request is ever pending.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import java.lang.ref.WeakReference;

public abstract class InstantItemsProvider<Item> implements ItemsProvider<Item> {

    /**
     * Held weakly so the provider does not keep the consumer alive; once the consumer is
     * collected, requests deliver nothing.
     */
    private WeakReference<ItemsConsumer<Item>> mItemsConsumerRef = null;

    @Override
    public void setItemsConsumer(ItemsConsumer<Item> itemsConsumer) {
        mItemsConsumerRef = itemsConsumer != null ? new WeakReference<>(itemsConsumer) : null;
    }

    @Override
    public void requestItems(int offset) {
        final ItemsConsumer<Item> itemsConsumer = mItemsConsumerRef != null ? mItemsConsumerRef.get() : null;
        cancelItemsRequest();
        if (itemsConsumer != null) {
            sendItemsToConsumer(offset, itemsConsumer);
        }
    }

    @Override
    public void cancelItemsRequest() {
    }

    @Override
    public boolean isItemsRequestInProgress() {
        return false;
    }

    protected abstract void sendItemsToConsumer(int offset, ItemsConsumer<Item> itemsConsumer);
}
