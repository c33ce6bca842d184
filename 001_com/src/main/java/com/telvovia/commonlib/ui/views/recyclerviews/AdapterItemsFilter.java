/*
 * Binds a filter to at most one adapter and asks that adapter to re-run filtering via applyFilter
 * when a different adapter is bound or when a subclass calls apply. Subclasses supply the per-item
 * test.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

public abstract class AdapterItemsFilter<Item> {

    private ExtendedAdapter mAdapter = null;

    //
    //	Constructors:
    //
    public AdapterItemsFilter() {
    }

    //
    //	public
    //
    public void bindFilterableAdapter(final ExtendedAdapter adapter) {
        // Rebinding the same adapter does nothing, and binding null only unbinds, with no
        // refilter.
        if (mAdapter != adapter) {
            mAdapter = adapter;
            if (mAdapter != null) {
                mAdapter.applyFilter();
            }
        }
    }

    protected void apply() {
        if (mAdapter != null) {
            mAdapter.applyFilter();
        }
    }

    //
    //	Methods to Override:
    //
    protected abstract boolean itemMeetsFilterCondition(
        final ExtendedAdapter<Item, ? extends ExtendedAdapterViewHolder> adapter,
        final Item item);

}
