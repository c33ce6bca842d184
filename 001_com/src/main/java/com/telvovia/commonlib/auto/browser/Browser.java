/*
 * Holds each browser item once in a map keyed by item uuid, plus an ordered list of
 * category-to-uuid links. This lets one item appear in several categories while every category
 * keeps its insertion order. A selected link drives previous and next navigation within its
 * category. Mutators work through the private do* helpers, which report whether anything changed,
 * and only then fire onItemsUpdated. Selection changes fire onSelectedItemChanged, and both go to
 * weakly held listeners.
 */
package com.telvovia.commonlib.auto.browser;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.ArrayWithKey;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Browser<T extends BrowserItem> {

    public interface Listener {

        public void onItemsUpdated(@NonNull String category);

        public void onSelectedItemChanged();

    }

    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Items by uuid; an item stays here while any link or the selected link refers to it.
     */
    private final ArrayWithKey<String, T> mItems = new ArrayWithKey<>();
    /**
     * Ordered links; their order sets the order of getItems and of navigation.
     */
    private final ArrayList<BrowserLink> mLinks = new ArrayList<>();
    private BrowserLink mSelectedLink = null;

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public void putItem(String category, T item) {
        // Listeners are told only if the item was stored; a null category, a null item or an empty
        // uuid changes nothing.
        if (doPutItem(category, item)) {
            onItemsUpdated(category);
        }
    }

    public void putItems(String category, List<T> items) {
        if (doPutItems(category, items)) {
            onItemsUpdated(category);
        }
    }

    public void replaceItems(String category, List<T> items) {
        // Unlike putItems, listeners are told even when the new list is empty, since old items may
        // have been removed.
        if (category != null) {
            doRemoveItems(category);
            doPutItems(category, items);
            // If the selected item is no longer in the replaced category, a link to it is appended
            // at the end so the selection stays navigable. Its item survived the removal because
            // isItemLinked counts the selected link.
            if (mSelectedLink != null &&
                    TextUtils.equals(category, mSelectedLink.mCategory) &&
                    findLinkIndex(category, mSelectedLink.mItemUuid) < 0) {
                mLinks.add(new BrowserLink(mSelectedLink.mCategory, mSelectedLink.mItemUuid));
            }
            onItemsUpdated(category);
        }
    }

    @NonNull
    public List<T> getItems(String category) {
        final ArrayList<T> items = new ArrayList<>();
        if (category != null) {
            for (BrowserLink link : mLinks) {
                if (TextUtils.equals(category, link.mCategory)) {
                    // Items come in link order; an item linked to two categories appears in each.
                    items.add(mItems.findItemByKey(link.mItemUuid));
                }
            }
        }
        return items;
    }

    public T findItem(String itemUuid) {
        return mItems.findItemByKey(itemUuid);
    }

    public T findItem(String category, String itemUuid) {
        if (category != null && itemUuid != null) {
            // Finds the item only if it is linked to this category, unlike the single-argument
            // lookup, which ignores categories.
            final int index = findLinkIndex(category, itemUuid);
            if (index >= 0) {
                return mItems.findItemByKey(itemUuid);
            }
        }
        return null;
    }

    public BrowserLink getSelectedLink() {
        return mSelectedLink;
    }

    public boolean selectItem(String category, String itemUuid) {
        // Only an existing link can be selected, and the stored link object becomes the selection.
        final int index = findLinkIndex(category, itemUuid);
        if (index >= 0) {
            mSelectedLink = mLinks.get(index);
            onSelectedItemChanged();
            return true;
        }
        return false;
    }

    public boolean selectFistItem(String category) {
        if (category != null) {
            for (int i = 0; i < mLinks.size(); ++i) {
                BrowserLink link = mLinks.get(i);
                if (TextUtils.equals(category, link.mCategory)) {
                    // Skips links whose item is not present.
                    if (mItems.findIndexByKey(link.mItemUuid) >= 0) {
                        mSelectedLink = link;
                        onSelectedItemChanged();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean selectPreviousItem() {
        final BrowserLink link = getPreviousItem();
        if (link != null) {
            mSelectedLink = link;
            onSelectedItemChanged();
            return true;
        }
        // With nothing before the selection it falls back to the first item of the category, so
        // stepping back from the first item reselects it and still fires a change.
        if (mSelectedLink != null) {
            return selectFistItem(mSelectedLink.mCategory);
        }
        return false;
    }

    public boolean selectNextItem() {
        final BrowserLink link = getNextItem();
        if (link != null) {
            mSelectedLink = link;
            onSelectedItemChanged();
            return true;
        }
        // At the end of the category it wraps to the first item; with links A, B and C in one
        // category and C selected, next selects A.
        if (mSelectedLink != null) {
            return selectFistItem(mSelectedLink.mCategory);
        }
        return false;
    }

    public BrowserLink getPreviousItem() {
        if (mSelectedLink != null) {
            // If the selected link is no longer listed, index is -1 and the loop finds nothing.
            final int index = findLinkIndex(mSelectedLink.mCategory, mSelectedLink.mItemUuid);
            for (int i = index - 1; i >= 0; --i) {
                BrowserLink link = mLinks.get(i);
                if (TextUtils.equals(mSelectedLink.mCategory, link.mCategory)) {
                    if (mItems.findIndexByKey(link.mItemUuid) >= 0) {
                        return link;
                    }
                }
            }
        }
        return null;
    }

    public BrowserLink getNextItem() {
        if (mSelectedLink != null) {
            // With index -1 the search starts at 0, so a selection whose link was removed moves to
            // the first available item of its category.
            final int index = findLinkIndex(mSelectedLink.mCategory, mSelectedLink.mItemUuid);
            for (int i = index + 1; i < mLinks.size(); ++i) {
                BrowserLink link = mLinks.get(i);
                if (TextUtils.equals(mSelectedLink.mCategory, link.mCategory)) {
                    if (mItems.findIndexByKey(link.mItemUuid) >= 0) {
                        return link;
                    }
                }
            }
        }
        return null;
    }

    public void clear() {
        // Categories are gathered first so that listeners get one onItemsUpdated per category
        // before the collections are emptied.
        final Set<String> categories = new HashSet<>();
        for (int i = 0; i < mLinks.size(); ++i) {
            categories.add(mLinks.get(i).mCategory);
        }
        for (String category : categories) {
            clear(category);
        }
        mItems.clear();
        mLinks.clear();
    }

    public void clear(String category) {
        if (doRemoveItems(category)) {
            onItemsUpdated(category);
        }
    }

    protected void onItemsUpdated(@NonNull String category) {
        notifyListenersOnItemsUpdate(category);
    }

    protected void onSelectedItemChanged() {
        notifyListenersOnSelectedItemChange();
    }

    private boolean doPutItem(String category, T item) {
        if (category == null || item == null) {
            return false;
        }
        final String itemUuid = item.getUuid();
        if (TextUtils.isEmpty(itemUuid)) {
            return false;
        }
        // Putting a uuid that already exists replaces that item for every category linking it, and
        // the call still counts as a change.
        mItems.put(itemUuid, item);
        // A link is added only once per category and uuid, so putting the same item again keeps
        // its original position.
        if (findLinkIndex(category, itemUuid) < 0) {
            mLinks.add(new BrowserLink(category, itemUuid));
        }
        return true;
    }

    private boolean doPutItems(String category, List<T> items) {
        if (category == null || items == null) {
            return false;
        }
        boolean isUpdated = false;
        for (T item : items) {
            if (doPutItem(category, item)) {
                isUpdated = true;
            }
        }
        return isUpdated;
    }

    private boolean doRemoveItems(String category) {
        if (category == null) {
            return false;
        }
        boolean isUpdated = false;
        // Walks backwards so that remove(i) doesn't shift links that are still to be checked.
        for (int i = mLinks.size() - 1; i >= 0; --i) {
            BrowserLink link = mLinks.get(i);
            if (TextUtils.equals(category, link.mCategory)) {
                isUpdated = true;
                mLinks.remove(i);
                // The link is removed first, so the item is dropped only when no other category
                // and not the selection refers to it.
                if (!isItemLinked(link.mItemUuid)) {
                    mItems.removeByKey(link.mItemUuid);
                }
            }
        }
        return isUpdated;
    }

    private int findLinkIndex(String category, String itemUuid) {
        if (category != null && itemUuid != null) {
            for (int i = 0; i < mLinks.size(); ++i) {
                BrowserLink link = mLinks.get(i);
                if (TextUtils.equals(category, link.mCategory) &&
                        TextUtils.equals(itemUuid, link.mItemUuid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private boolean isItemLinked(String itemUuid) {
        if (itemUuid != null) {
            if (mSelectedLink != null && TextUtils.equals(itemUuid, mSelectedLink.mItemUuid)) {
                return true;
            }
            for (int i = 0; i < mLinks.size(); ++i) {
                if (TextUtils.equals(itemUuid, mLinks.get(i).mItemUuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void notifyListenersOnItemsUpdate(@NonNull String category) {
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onItemsUpdated(category);
            }
        }
    }

    private void notifyListenersOnSelectedItemChange() {
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onSelectedItemChanged();
            }
        }
    }

}
