/*
 * Converts items or refs to refs, and decides whether two items or refs denote the same item.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

public interface ItemRefContract<ItemRef> {
    @SuppressWarnings("unused")
    ItemRef convert(Object iOrItemRef);
    @SuppressWarnings("unused")
    boolean compare(Object iOrItemRef1, Object iOrItemRef2);
}
