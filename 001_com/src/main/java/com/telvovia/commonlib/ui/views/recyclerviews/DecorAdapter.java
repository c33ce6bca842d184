/*
 * Wraps an ExtendedAdapter or another DecorAdapter and can show an extra header row at position 0
 * and a footer row after the wrapped rows. Positions are translated by the header offset in both
 * directions. View types and binding are forwarded to the wrapped adapter with the offset removed,
 * and change events observed on the wrapped adapter are sent on with the offset added. Decor
 * adapters can be chained, and getInitialAdapter and positionToInitialPosition walk the chain down
 * to the innermost adapter. Subclasses bind the header and footer rows, and the bits in
 * mExtraItems decide which of them exist.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.utils.Assert;

import java.lang.ref.WeakReference;

public abstract class DecorAdapter
    extends RecyclerView.Adapter<ExtendedAdapterViewHolder> {

    /**
     * Shared by all instances, so each DecorAdapter takes its own two view types counting up from
     * Integer.MIN_VALUE. Adapters in a chain therefore never share decor types.
     */
    private static int sTypesCounter = Integer.MIN_VALUE;

    /**
     * Bit flags combined in mExtraItems; for example, EXTRA_ITEM_HEADER | EXTRA_ITEM_FOOTER is 3
     * and shows both rows.
     */
    public static final int EXTRA_ITEM_HEADER = 1;
    public static final int EXTRA_ITEM_FOOTER = 1 << 1;

    //
    //  States:
    //
    private final int mHeaderViewType = ++sTypesCounter;
    private final int mFooterViewType = ++sTypesCounter;

    //
    //	Data:
    //
    private final WeakReference<ExtendedRecyclerView> mRecyclerViewRef;
    private final RecyclerView.Adapter mWrappedAdapter;
    private int mExtraItems = 0;

    //
    //	Constructors:
    //
    public <WrappedItem, WrappedVH extends ExtendedAdapterViewHolder> DecorAdapter(
        final ExtendedRecyclerView recyclerView,
        final ExtendedAdapter<WrappedItem, WrappedVH> adapter) {

        this(recyclerView, (RecyclerView.Adapter) adapter);
    }

    public DecorAdapter(
        final ExtendedRecyclerView recyclerView,
        final DecorAdapter adapter) {

        this(recyclerView, (RecyclerView.Adapter) adapter);
    }

    private DecorAdapter(
        final ExtendedRecyclerView recyclerView,
        final RecyclerView.Adapter adapter) {

        mRecyclerViewRef = recyclerView != null ? new WeakReference<>(recyclerView) : null;
        mWrappedAdapter = adapter;

        if (mWrappedAdapter != null) {
            // Routes the wrapped adapter's change events through mAdapterDataObserver, which
            // shifts them past the header.
            mWrappedAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        }
    }

    //
    //	Private
    //
    private int getItemsCount() {
        // For example, 5 wrapped rows with both flags set give a count of 7.
        int itemsCount = 0;

        if (mWrappedAdapter != null) {
            itemsCount += mWrappedAdapter.getItemCount();
        }

        if ((mExtraItems & EXTRA_ITEM_HEADER) != 0) {
            ++itemsCount;
        }
        if ((mExtraItems & EXTRA_ITEM_FOOTER) != 0) {
            ++itemsCount;
        }

        return itemsCount;
    }


    //
    //	RecyclerView.Adapter
    //
    @Override
    public int getItemCount() {
        return getItemsCount();
    }

    @Override
    public int getItemViewType(final int position) {
        // The header test runs first. With both flags set and no wrapped rows, position 0 is the
        // header and position 1 is the footer.
        if ((mExtraItems & EXTRA_ITEM_HEADER) != 0 && position == 0) {
            return mHeaderViewType;

        } else if ((mExtraItems & EXTRA_ITEM_FOOTER) != 0 && position == getItemCount() - 1) {
            return mFooterViewType;

        } else {
            // With a header, position 3 maps to wrapped position 2; with no wrapped adapter, every
            // other row reports type 0.
            return mWrappedAdapter != null ? mWrappedAdapter.getItemViewType(positionToWrappedPosition(position)) : 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ExtendedAdapterViewHolder holder, final int position) {
        // Wrapped holders are handed to the wrapped adapter at its own position, with the header
        // offset removed.
        final int itemViewType = getItemViewType(position);
        if (itemViewType == mHeaderViewType) {
            onBindHeaderViewHolder(holder);
        } else if (itemViewType == mFooterViewType) {
            onBindFooterViewHolder(holder);
        } else if (mWrappedAdapter != null) {
            mWrappedAdapter.onBindViewHolder(holder, positionToWrappedPosition(position));
        }
    }

    //
    //	Methods to Override:
    //
    public abstract void onBindHeaderViewHolder(final ExtendedAdapterViewHolder holder);
    public abstract void onBindFooterViewHolder(final ExtendedAdapterViewHolder holder);

    //
    //	public
    //
    @Override
    public boolean onFailedToRecycleView(@NonNull final ExtendedAdapterViewHolder holder) {
        // Returning true tells RecyclerView to recycle the holder even though its view still has
        // transient state.
        return true;
    }

    public ExtendedRecyclerView getRecyclerView() {
        return mRecyclerViewRef != null ? mRecyclerViewRef.get() : null;
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return mWrappedAdapter;
    }

    public <WrappedItem, WrappedVH extends ExtendedAdapterViewHolder> ExtendedAdapter<WrappedItem, WrappedVH> getInitialAdapter() {
        // Recurses through nested DecorAdapters down to the innermost ExtendedAdapter. The
        // constructors only accept those two types, so the last branch covers a null wrapped
        // adapter.
        if (mWrappedAdapter instanceof DecorAdapter) {
            return ((DecorAdapter) mWrappedAdapter).getInitialAdapter();
        } else if (mWrappedAdapter instanceof ExtendedAdapter) {
            return (ExtendedAdapter<WrappedItem, WrappedVH>) mWrappedAdapter;
        } else {
            Assert.ASSERT(mWrappedAdapter == null);
            return null;
        }
    }

    /**
     * Only the header shifts wrapped positions; the footer comes after them and shifts nothing.
     */
    public int getWrappedPositionOffset() {
        int offset = 0;
        if ((mExtraItems & EXTRA_ITEM_HEADER) != 0) {
            ++offset;
        }
        return offset;
    }

    public int positionToWrappedPosition(int position) {
        return position - getWrappedPositionOffset();
    }

    public int positionToInitialPosition(int position) {
        // Each layer strips its own header. With two stacked adapters that each have a header,
        // outer position 5 maps to initial position 3.
        int initPos = positionToWrappedPosition(position);
        return mWrappedAdapter instanceof DecorAdapter ? ((DecorAdapter) mWrappedAdapter).positionToInitialPosition(initPos) : initPos;
    }

    public boolean isEnabled(int position) {
        // Header and footer rows always count as enabled. Other rows ask the wrapped adapter at
        // its own position, and a wrapped adapter of another type counts as enabled.
        if (isDecorViewType(getItemViewType(position))) {
            return true;
        } else if (mWrappedAdapter instanceof DecorAdapter) {
            return ((DecorAdapter) mWrappedAdapter).isEnabled(positionToWrappedPosition(position));
        } else if (mWrappedAdapter instanceof ExtendedAdapter) {
            return ((ExtendedAdapter) mWrappedAdapter).isEnabled(positionToWrappedPosition(position));
        } else {
            return true;
        }
    }

    public void addExtraItems(int extraItems) {
        setExtraItems(mExtraItems | extraItems);
    }

    public void removeExtraItems(int extraItems) {
        setExtraItems(mExtraItems & ~extraItems);
    }

    public void setExtraItems(int extraItems) {
        if (mExtraItems != extraItems) {
            // These flags compare the old and new bits so that only real transitions raise
            // notifications. The old count is taken before mExtraItems changes, so footer
            // positions can be worked out from the old layout.
            final boolean headerAdded = (mExtraItems & EXTRA_ITEM_HEADER) == 0 && (extraItems & EXTRA_ITEM_HEADER) != 0;
            final boolean headerRemoved = (mExtraItems &EXTRA_ITEM_HEADER) != 0 && (extraItems & EXTRA_ITEM_HEADER) == 0;
            final boolean footerAdded = (mExtraItems & EXTRA_ITEM_FOOTER) == 0 && (extraItems & EXTRA_ITEM_FOOTER) != 0;
            final boolean footerRemoved = (mExtraItems &EXTRA_ITEM_FOOTER) != 0 && (extraItems & EXTRA_ITEM_FOOTER) == 0;
            final int oldItemsCount = getItemsCount();

            mExtraItems = extraItems;

            if (headerAdded) {
                // Header events go out first, so the footer positions below are given in the
                // layout after the header change. Example: 4 wrapped rows with only a footer (old
                // count 5), switching to only a header: the header is inserted at 0, then the
                // footer is removed at 5 - 1 + 1 = 5.
                notifyItemInserted(0);
            }
            if (headerRemoved) {
                notifyItemRemoved(0);
            }
            // Footer position shifts when the header was inserted or removed above
            final int headerShift = (headerAdded ? 1 : 0) - (headerRemoved ? 1 : 0);
            if (footerAdded) {
                // Example: old count 5 with no footer and the header unchanged; the footer is
                // inserted at 5, just after the last row.
                notifyItemInserted(oldItemsCount + headerShift);
            }
            if (footerRemoved) {
                notifyItemRemoved(oldItemsCount - 1 + headerShift);
            }
        }
    }

    public int getExtraItems() {
        return mExtraItems;
    }

    public boolean isHeaderViewType(final int viewType) {
        return viewType == mHeaderViewType;
    }

    public boolean isFooterViewType(final int viewType) {
        return viewType == mFooterViewType;
    }

    public boolean isDecorViewType(final int viewType) {
        return isHeaderViewType(viewType) || isFooterViewType(viewType);
    }

    //
    //	RecyclerView.AdapterDataObserver
    //
    private final RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            // A full change in the wrapped adapter becomes a full change here, header and footer
            // included.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with a header, wrapped rows 2 to 4 changing are reported as rows 3 to 5.
            DecorAdapter.this.notifyItemRangeChanged(positionStart + getWrappedPositionOffset(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            DecorAdapter.this.notifyItemRangeChanged(positionStart + getWrappedPositionOffset(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            DecorAdapter.this.notifyItemRangeInserted(positionStart + getWrappedPositionOffset(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            DecorAdapter.this.notifyItemRangeRemoved(positionStart + getWrappedPositionOffset(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // The move is forwarded, with both ends shifted past the header, only when
            // Assert.ASSERT on itemCount == 1 returns true.
            if (Assert.ASSERT(itemCount == 1)) {
                final int offset = getWrappedPositionOffset();
                DecorAdapter.this.notifyItemMoved(fromPosition + offset, toPosition + offset);
            }
        }
    };

}
