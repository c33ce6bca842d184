package com.telvovia.commonlib.ui.views.recyclerviews;

import java.util.List;

/**
 * Receives the pages an ItemsProvider loads.
 */
public interface ItemsConsumer<Item> {

    /**
     * @param items The page, or null when loading it failed.
     * @param offset Where the page starts in the whole list.
     * @param moreItemsAvailable Whether a next page can be requested.
     */
    void onNewItemsAvailable(List<Item> items, int offset, boolean moreItemsAvailable);
}
