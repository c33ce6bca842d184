/*
 * Source delivering items from a given offset to a registered consumer; requests are cancellable.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

public interface ItemsProvider<Item> {
    void setItemsConsumer(ItemsConsumer<Item> itemsConsumer);
    void requestItems(int offset);
    void cancelItemsRequest();
    boolean isItemsRequestInProgress();
}
