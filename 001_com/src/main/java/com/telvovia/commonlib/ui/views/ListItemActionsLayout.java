package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvovia.commonlib.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Sliding overlay layout for list item actions.<br>
 * Use Group to manage the same behavior for many items (show only one item at a time).
 */
public class ListItemActionsLayout extends SlidingOverlayLayout {
    private Group mGroup = null;
    private String mId = null;

    public ListItemActionsLayout(Context context) {
        super(context);
        init((AttributeSet) null);
    }

    public ListItemActionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ListItemActionsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Gravity and tracking flags are passed as raw values understood by SlidingOverlayLayout.
        setGravity(GRAVITY_RIGHT);
        setTouchTrackingFlags(TOUCH_TRACKING_FLAG_NONE);
        setClipContentLayout(true);
        // Auto-hide is turned off so that only the Group decides when an overlay hides.
        setOverlayAutoHideAllowed(false);
        setClickable(true);
    }

    /**
     * See {@link SlidingOverlayLayout#onOverlayStateUpdated}<br>
     */
    @Override
    protected void onOverlayStateUpdated(OverlayState state) {
        super.onOverlayStateUpdated(state);
        // Manage expanded layout
        if (mGroup != null && !mGroup.isSyncing()) {
            if (state.isCompletelyVisible() || state.isBecomingVisible()) {
                // Set layout expanded and clear all the others
                mGroup.setExpandedId(mId);
                // Showing one layout hides every other layout in the group, so at most one stays
                // expanded.
                mGroup.syncLayouts(true);
            } else {
                // Reset expanded layout if it was this one
                if (TextUtils.equals(mGroup.mExpandedId, mId)) {
                    mGroup.setExpandedId(null);
                }
            }
        }
    }

    /**
     * Use it to initialize the layout with it's group.
     */
    public void bind(Group group, int id) {
        bind(group, String.valueOf(id));
    }

    /**
     * Use it to initialize the layout with it's group.
     */
    public void bind(Group group, long id) {
        bind(group, String.valueOf(id));
    }

    /**
     * Use it to initialize the layout with it's group.
     */
    public void bind(Group group, String id) {
        // Add to group and remove from the previous one
        if (mGroup != group) {
            if (mGroup != null) {
                mGroup.removeLayout(this);
            }
            mGroup = group;
            if (mGroup != null) {
                mGroup.addLayout(this);
            }
        }
        // Set new id
        mId = id;
        // Apply the current settings to this layout
        if (mGroup != null) {
            // Recycled list rows take on the group's current expansion state without animating.
            mGroup.syncLayout(this, false);
        }
    }

    public static class Group {
        // Weak references to the layouts
        private final ArrayList<WeakReference<ListItemActionsLayout>> mLayouts = new ArrayList<>();
        private String mExpandedId = null;
        private boolean mIsSyncing = false;

        private void addLayout(ListItemActionsLayout layout) {
            CommonUtils.addWeakObjectToList(layout, mLayouts);
        }

        private void removeLayout(ListItemActionsLayout layout) {
            CommonUtils.removeWeakObjectFromList(layout, mLayouts);
        }

        private void setExpandedId(String id) {
            mExpandedId = id;
        }

        private boolean isSyncing() {
            return mIsSyncing;
        }

        private void syncLayout(ListItemActionsLayout layout, boolean animate) {
            final boolean isExpanded = TextUtils.equals(layout.mId, mExpandedId);
            // Any overlay callback fired during the show or hide below sees this flag and does not
            // change the group.
            mIsSyncing = true;
            if (isExpanded) {
                if (!layout.getOverlayState().isCompletelyVisible() && !layout.getOverlayState().isBecomingVisible()) {
                    // Show currently expanded item
                    layout.showOverlay(animate);
                }
            } else {
                if (!layout.getOverlayState().isCompletelyInvisible() && !layout.getOverlayState().isBecomingInvisible()) {
                    // Hide any another layout
                    layout.hideOverlay(animate);
                }
            }
            mIsSyncing = false;
        }

        private void syncLayouts(boolean animate) {
            for (WeakReference<ListItemActionsLayout> layoutRef : mLayouts) {
                final ListItemActionsLayout layout = layoutRef.get();
                if (layout != null) {
                    syncLayout(layout, animate);
                }
            }
        }
    }
}
