/*
 * Lays out, draws and handles touches for icon drawables placed along the left and right edges of
 * a host view, without being a view itself. The host must call draw from its own drawing and
 * handleTouchEvent from its touch handling. Both of these, and getIconsWidth, first recompute
 * every icon's bounds from the host's current size, padding and height rule. A press on an icon is
 * tracked by its list index and reported through a weakly held listener, either as a click on
 * release over the same icon or as a long click after a delay.
 */
package com.telvovia.commonlib.ui.views;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvovia.commonlib.utils.Assert;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused"})
public class TextViewIconsLayout {

    // Height rules for setIconsHeightConstraint: the full padded host height, the TextView text
    // size, or the value from IconsHeightProvider.
    public static final int ICONS_HEIGHT_CONSTRAINT_VIEW = 0;
    public static final int ICONS_HEIGHT_CONSTRAINT_FONT = 1;

    public interface IconsHeightProvider {
        int getIconsHeight();
    }

    public static final int ICONS_HEIGHT_CONSTRAINT_CUSTOM = 2;

    public interface IconsLayoutPaddingProvider {
        int getIconsLayoutLeftPadding();

        int getIconsLayoutRightPadding();

        int getIconsLayoutTopPadding();

        int getIconsLayoutBottomPadding();
    }

    public static class Icon {
        public static final int ALIGN_LEFT = 0;
        public static final int ALIGN_RIGHT = 1;

        /**
         * setIcons compares this to decide whether a pressed icon survives a list replacement.
         */
        public final int mId;
        public final int mAlign;
        public final Drawable mDrawable;

        public Icon(final int id, final int align, final Drawable drawable) {
            mId = id;
            mAlign = align;
            mDrawable = drawable;
        }
    }

    public interface Listener {
        void onIconClick(Icon icon);

        void onIconLongClick(Icon icon);
    }

    // The empty set marks unpressed icons; PRESSED_STATE lets state-list drawables show their
    // pressed look.
    private static final int[] NORMAL_STATE = new int[0];
    private static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};

    // Milliseconds from ACTION_DOWN on an icon to the long click.
    private static final int LONG_CLICK_DELAY = 400;

    private final View mView;

    private final Point mTouchDownPoint = new Point();

    private final ArrayList<Icon> mIcons = new ArrayList<>();
    // Held weakly, so this helper does not keep the listener alive; once it is collected, clicks
    // are dropped.
    private WeakReference<Listener> mListenerRef = null;
    // Index into mIcons of the icon under an active press, or -1.
    private int mPressedIconIndex = -1;
    private int mIconsHeightConstraint = ICONS_HEIGHT_CONSTRAINT_VIEW;
    private boolean mIgnoreViewPadding = false;

    public TextViewIconsLayout(final View view) {
        mView = view;
    }

    public void setListener(final Listener listener) {
        mListenerRef = (listener != null) ? new WeakReference<>(listener) : null;
    }

    public void setIcons(final List<Icon> icons) {
        {
            // The press survives a list change only if that index holds the same icon object or
            // one with the same id. For example, pressed index 1 with id 7 stays pressed if the
            // new list also has id 7 at index 1.
            final Icon oldPressedIcon = (mIcons != null && mPressedIconIndex >= 0 && mPressedIconIndex < mIcons.size())
                    ? mIcons.get(mPressedIconIndex)
                    : null;
            final Icon newPressedIcon = (icons != null && mPressedIconIndex >= 0 && mPressedIconIndex < icons.size())
                    ? icons.get(mPressedIconIndex)
                    : null;
            final boolean equals = (oldPressedIcon == newPressedIcon)
                    || ((oldPressedIcon != null && newPressedIcon != null) && oldPressedIcon.mId == newPressedIcon.mId);
            if (!equals) {
                mPressedIconIndex = -1;
            }
        }

        // Copies the references into the internal list; a null list leaves it empty.
        mIcons.clear();
        if (icons != null) {
            mIcons.addAll(icons);
        }
    }

    public void setIconsHeightConstraint(final int iconsHeightConstraint) {
        mIconsHeightConstraint = iconsHeightConstraint;
    }

    public int getIconsHeightConstraint() {
        return mIconsHeightConstraint;
    }

    public void setIgnoreViewPadding(final boolean ignore) {
        mIgnoreViewPadding = ignore;
    }

    public boolean getIgnoreViewPadding() {
        return mIgnoreViewPadding;
    }

    public int getIconsWidth(final int align) {
        int width = 0;

        // Bounds are recomputed first, so the widths match the host's current size and height
        // rule.
        updateIconsBounds();

        for (final Icon icon : mIcons) {
            if (icon.mAlign == align && icon.mDrawable != null) {
                width += icon.mDrawable.getBounds().width();
            }
        }

        return width;
    }

    private void updateIconsBounds() {
        int lp = 0;
        int rp = 0;
        int tp = 0;
        int bp = 0;

        int left = 0;
        // left and right act as cursors that move inward as icons are placed.
        int right = mView.getWidth();

        // Padding comes only from IconsLayoutPaddingProvider, not from the view's own padding.
        if (!mIgnoreViewPadding && (mView instanceof IconsLayoutPaddingProvider)) {
            lp = ((IconsLayoutPaddingProvider) mView).getIconsLayoutLeftPadding();
            rp = ((IconsLayoutPaddingProvider) mView).getIconsLayoutRightPadding();
            tp = ((IconsLayoutPaddingProvider) mView).getIconsLayoutTopPadding();
            bp = ((IconsLayoutPaddingProvider) mView).getIconsLayoutBottomPadding();
            left += lp;
            right -= rp;
        }

        for (final Icon icon : mIcons) {
            final Drawable drawable = icon.mDrawable;
            if (drawable == null) {
                continue;
            }

            int iconWidth = 0;
            int iconHeight = mView.getHeight() - tp - bp;
            int iconTop = 0;
            int iconBottom = 0;
            switch (mIconsHeightConstraint) {
                case ICONS_HEIGHT_CONSTRAINT_VIEW:
                    break;

                case ICONS_HEIGHT_CONSTRAINT_FONT:
                    // A host that is not a TextView keeps the full padded height.
                    if (mView instanceof TextView) {
                        final TextView textView = (TextView) mView;
                        iconHeight = (int) textView.getTextSize();
                    }
                    break;

                case ICONS_HEIGHT_CONSTRAINT_CUSTOM:
                    if (mView instanceof IconsHeightProvider) {
                        iconHeight = ((IconsHeightProvider) mView).getIconsHeight();
                    }
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }

            // Width keeps the drawable's aspect ratio at the chosen height. A 24 × 24 drawable in
            // a 48 px host becomes 48 × 48; under the font rule with 32 px text it becomes 32 × 32
            // with top 24 − 16 = 8, so it is centred.
            iconWidth = (int) ((float) drawable.getIntrinsicWidth() * iconHeight / drawable.getIntrinsicHeight());
            iconTop = tp + (mView.getHeight() - tp - bp) / 2 - iconHeight / 2;
            iconBottom = iconTop + iconHeight;

            // Left icons stack inward from the left in list order and right icons inward from the
            // right, so the first right-aligned icon sits at the far right.
            switch (icon.mAlign) {
                case Icon.ALIGN_LEFT: {
                    drawable.setBounds(left, iconTop, left + iconWidth, iconBottom);
                    left += iconWidth;
                    break;
                }

                case Icon.ALIGN_RIGHT: {
                    drawable.setBounds(right - iconWidth, iconTop, right, iconBottom);
                    right -= iconWidth;
                    break;
                }

                default:
                    Assert.ASSERT();
                    break;
            }
        }
    }

    public void draw(final Canvas canvas) {
        updateIconsBounds();
        final int count = canvas.save();
        // Bounds are in unscrolled view coordinates; translating by the scroll offset keeps the
        // icons fixed while the content scrolls.
        canvas.translate(mView.getScrollX(), mView.getScrollY());
        for (int i = 0; i < mIcons.size(); ++i) {
            final Icon icon = mIcons.get(i);
            if (icon.mDrawable != null) {
                // Set on every draw so a cleared press returns the drawable to its normal look.
                icon.mDrawable.setState((mPressedIconIndex == i) ? PRESSED_STATE : NORMAL_STATE);
                icon.mDrawable.draw(canvas);
            }
        }
        canvas.restoreToCount(count);
    }

    public boolean handleTouchEvent(final MotionEvent event) {
        updateIconsBounds();

        boolean result = false;
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The hit test uses x only, against the bounds just recomputed.
        final int iconIndex = getIconIndexAtX(x);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchDownPoint.set(x, y);

                // Returns true only when the press lands on an icon, leaving other touches to the
                // host.
                mPressedIconIndex = iconIndex;
                if (mPressedIconIndex >= 0) {
                    result = true;
                    // Removes any earlier long click before posting a new one.
                    mView.removeCallbacks(mLongClickRunnable);
                    mView.postDelayed(mLongClickRunnable, LONG_CLICK_DELAY);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A click fires only when the release is over the icon that was pressed; the press
                // is cleared either way.
                if ((iconIndex >= 0) && (iconIndex == mPressedIconIndex)) {
                    final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;
                    if (listener != null) {
                        listener.onIconClick(mIcons.get(mPressedIconIndex));
                    }
                    result = true;
                }

                mPressedIconIndex = -1;
                mView.removeCallbacks(mLongClickRunnable);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moving out of the pressed icon's bounds on either axis cancels the press and the
                // pending long click.
                if (mPressedIconIndex >= 0) {
                    final Icon icon = mIcons.get(mPressedIconIndex);
                    final Rect bounds = (icon.mDrawable != null) ? icon.mDrawable.getBounds() : null;
                    if (bounds != null
                            && x >= bounds.left && x < bounds.right
                            && y >= bounds.top && y < bounds.bottom) {
                        result = true;
                    } else {
                        mPressedIconIndex = -1;
                        mView.removeCallbacks(mLongClickRunnable);
                    }
                } else {
                    mView.removeCallbacks(mLongClickRunnable);
                }
                break;
            }

            // ACTION_CANCEL and every other action clear the press.
            default: {
                mPressedIconIndex = -1;
                mView.removeCallbacks(mLongClickRunnable);
                break;
            }
        }

        return result;
    }

    private int getIconIndexAtX(final int x) {
        // Scans from the end with an inclusive right edge, so where two icons share an edge the
        // later one wins; bounds 0–48 and 48–96 give index 1 at x = 48.
        for (int i = mIcons.size() - 1; i >= 0; --i) {
            final Icon icon = mIcons.get(i);
            if (icon.mDrawable != null) {
                if (x >= icon.mDrawable.getBounds().left && x <= icon.mDrawable.getBounds().right) {
                    return i;
                }
            }
        }
        return -1;
    }

    private final Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Read before the cancel below, because if the host forwards that cancel to
            // handleTouchEvent, the default branch resets mPressedIconIndex to -1.
            final int iconIndex = mPressedIconIndex;
            final Listener listener = (mListenerRef != null) ? mListenerRef.get() : null;

            {
                // The synthetic ACTION_CANCEL ends the gesture for the host; with the press
                // cleared, a later release does not also report a click.
                final MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                mView.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }

            // Re-checked against the current list because setIcons may have replaced it during the
            // delay.
            if (iconIndex >= 0 && iconIndex < mIcons.size()) {
                if (listener != null) {
                    listener.onIconLongClick(mIcons.get(iconIndex));
                }
                // Haptic feedback is given even when no listener is set.
                mView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    };

}
