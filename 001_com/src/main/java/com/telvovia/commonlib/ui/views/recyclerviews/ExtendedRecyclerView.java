/*
 * Extends RecyclerView to accept only ExtendedAdapter or DecorAdapter adapters and to rebind
 * visible rows in place. It also owns an optional ItemTouchHelper whose attachment follows the
 * view's window attachment. Item clicks arrive from ExtendedAdapterViewHolder through the listener
 * proxy, which calls the overridable onItemClick and onItemLongClick, and these fan out to weakly
 * held listeners.
 */
package com.telvovia.commonlib.ui.views.recyclerviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;

import java.lang.ref.WeakReference;

public class ExtendedRecyclerView extends RecyclerView {

    public interface Listener {
        void onRecyclerViewItemClick(final View view, final int position);
        void onRecyclerViewItemLongClick(final View view, final int position);
    }

    /**
     * No-op implementation for listeners that need only one of the two callbacks.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onRecyclerViewItemClick(View view, int position) {}
        @Override
        public void onRecyclerViewItemLongClick(View view, int position) {}
    }

    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private ItemTouchHelper mItemTouchHelper = null;
    /**
     * Tells setItemTouchHelperCallback whether to attach a new helper at once or leave it to
     * onAttachedToWindow.
     */
    private boolean mIsAttached = false;

    public ExtendedRecyclerView(Context context) {
        super(context);
        init();
    }

    public ExtendedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtendedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onAttachedToWindow() {

        if (!isInEditMode()) {
            super.onAttachedToWindow();
        }

        mIsAttached = true;

        // A helper created while detached is attached here; onDetachedFromWindow detaches it
        // again.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mIsAttached = false;

        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    protected Listeners<WeakReference<Listener>> getListeners() {
        return mListeners;
    }

    /**
     * Adapters of any other type are silently ignored and the current adapter stays. Setting the
     * same adapter again does nothing, while a new one gets a full data-set change through
     * onAdapterChanged.
     */
    @Override
    public void setAdapter(Adapter adapter) {

        if (adapter == null || adapter instanceof ExtendedAdapter || adapter instanceof DecorAdapter) {

            final Adapter oldAdapter = getAdapter();

            if (oldAdapter != adapter) {
                super.setAdapter(adapter);
                onAdapterChanged(oldAdapter, getAdapter());
            }
        }
    }

    /**
     * Calls onBindViewHolder on each attached child directly instead of sending change
     * notifications, so views refresh without going through the adapter observers. Children with a
     * negative adapter position, such as ones being removed, are skipped.
     */
    public void updateVisibleItems() {
        final RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) {
            for (int i = 0; i < getChildCount(); ++i) {
                final View child = getChildAt(i);
                final ViewHolder childHolder = getChildViewHolder(child);
                if (childHolder.getAdapterPosition() >= 0) {
                    if (adapter instanceof DecorAdapter) {
                        DecorAdapter decorAdapter = (DecorAdapter) adapter;
                        int position = childHolder.getAdapterPosition();
                        // Walk down through nested decor adapters until the one owning this position
                        while (true) {
                            // At each level, a decor view type belongs to that decor adapter,
                            // which binds it. Otherwise the position is translated into the
                            // wrapped adapter's space and the walk continues, ending at the first
                            // non-decor adapter.
                            if (decorAdapter.isDecorViewType(decorAdapter.getItemViewType(position))) {
                                if (childHolder instanceof ExtendedAdapterViewHolder) {
                                    decorAdapter.onBindViewHolder((ExtendedAdapterViewHolder) childHolder, position);
                                } else {
                                    // DecorAdapter binds only ExtendedAdapterViewHolder, so a
                                    // decor row held by another holder type is reported through
                                    // Assert and left unbound.
                                    Assert.ASSERT();
                                }
                                break;
                            } else {
                                final Adapter wrappedAdapter = decorAdapter.getWrappedAdapter();
                                position = decorAdapter.positionToWrappedPosition(position);
                                if (wrappedAdapter instanceof DecorAdapter) {
                                    decorAdapter = (DecorAdapter) wrappedAdapter;
                                } else {
                                    wrappedAdapter.onBindViewHolder(childHolder, position);
                                    break;
                                }
                            }
                        }
                    } else {
                        final int position = childHolder.getAdapterPosition();
                        adapter.onBindViewHolder(childHolder, position);
                    }
                }
            }
        }
    }

    protected void onAdapterChanged(final Adapter oldAdapter, final Adapter newAdapter) {
        if (newAdapter != null) {
            newAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always detaches and drops the previous helper. A null callback leaves no helper, so drag
     * starts from ExtendedAdapterViewHolder do nothing.
     */
    public void setItemTouchHelperCallback(final ItemTouchHelper.Callback callback) {

        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }

        mItemTouchHelper = callback != null ? new ItemTouchHelper(callback) : null;

        if (mIsAttached && mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(this);
        }
    }

    ItemTouchHelper getItemTouchHelper() {
        return mItemTouchHelper;
    }

    /**
     * Package-private: view holders report clicks here, and the proxy routes them into the
     * protected hooks below so subclasses can intercept them.
     */
    Listener getListenerProxy() {
        return mListenerProxy;
    }

    /**
     * Default fan-out to the registered listeners, skipping collected ones. position is
     * RecyclerView's adapter position, so with a DecorAdapter it counts decor rows too.
     */
    protected void onItemClick(final View view, final int position) {
        for (final WeakReference<Listener> listenerRef: mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onRecyclerViewItemClick(view, position);
            }
        }
    }

    protected void onItemLongClick(final View view, final int position) {
        for (final WeakReference<Listener> listenerRef: mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onRecyclerViewItemLongClick(view, position);
            }
        }
    }

    private final Listener mListenerProxy = new Listener() {
        @Override
        public void onRecyclerViewItemClick(final View view, final int position) {
            onItemClick(view, position);
        }

        @Override
        public void onRecyclerViewItemLongClick(final View view, final int position) {
            onItemLongClick(view, position);
        }
    };
}
