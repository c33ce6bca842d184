/*
 * Static helpers for Android view trees. They convert a point inside a view into its root view's
 * coordinates by adding each view's left and top minus its parent's scroll and applying view
 * matrices, and they hit-test whether a view lies under a point while respecting the clipping of
 * enclosing groups. They also find a scrollable child under a point, size a view to an aspect
 * ratio within measure specs and limits, and walk or reorder parents and children. Coordinate
 * pairs travel as one long built with DoubleInt.encode and read back with decodeFirstInt and
 * decodeSecondInt. The point, offset, rectangle and matrix buffers are static and reused by every
 * call, so these methods must not run on more than one thread at once.
 */
package com.telvovia.commonlib.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

/**
 * Every method is static; the only shared state is the set of scratch buffers below.
 */
@SuppressWarnings("unused")
public class ViewUtils {
    /**
     * Tri-state answers from isChildViewAtLocation. RESULT_NOT_FOUND means the target was not
     * reached in that subtree, or the point fell outside a clipping group, so the search moves on
     * to the next sibling. RESULT_FALSE stops the search with a definite no.
     */
    private static final int RESULT_FALSE = 0;
    private static final int RESULT_TRUE = 1;
    private static final int RESULT_NOT_FOUND = 2;

    /**
     * Scratch points reused so no arrays are allocated per call. LOCATION_POINT is used by
     * getLocationAtViewInRootCoordinates and OFFSET_POINT by getViewCoordinatesOffset. They are
     * kept separate because the first calls the second inside its loop and would otherwise lose
     * its running point.
     */
    private static final float[] LOCATION_POINT = new float[2];
    private static final float[] OFFSET_POINT = new float[2];

    /**
     * BOUNDS_RECT is shared by isLocationInViewBounds and isViewAtLocation; the latter refills it
     * only after the parent check has returned. INVERT_MATRIX receives the inverted root matrix.
     */
    private static final RectF BOUNDS_RECT = new RectF();
    private static final Matrix INVERT_MATRIX = new Matrix();

    /**
     * Result channel for measureViewByAspectRatio: for each recognised pair of spec modes the view
     * receives exactly one of these calls. onMeasureFunctionComplete carries final sizes including
     * padding. onMeasureFunctionFailed hands back the untouched specs when both are UNSPECIFIED.
     */
    public interface MeasureFunction {
        void onMeasureFunctionComplete(final int measuredWidth, final int measuredHeight);
        void onMeasureFunctionFailed(final int desiredWidthSpec, final int desiredHeightSpec);
    }

    /**
     * Converts (x, y), given in the view's local coordinates, into the coordinates of
     * view.getRootView() and returns it packed into a long; a null view gives (0, 0). Each loop
     * step adds the current view's left and top minus its parent's scroll, then applies the
     * parent's matrix before climbing. Example: with identity matrices, a view at left 10, top 20
     * directly inside the root with no scroll maps the point (5, 5) to (15, 25).
     */
    public static long getLocationAtViewInRootCoordinates(View view, int x, int y, boolean transformedCoordinates) {
        long location = DoubleInt.encode(0, 0);
        if (view != null) {
            final View rootView = view.getRootView();
            ViewParent parentView = null;

            LOCATION_POINT[0] = x;
            LOCATION_POINT[1] = y;

            if (view == rootView) {
                // The root itself has no offsets to add. Only when the caller marks the point as
                // transformed is it mapped back through the inverse of the root's matrix, and a
                // non-invertible matrix leaves the point unchanged.
                if (transformedCoordinates) {
                    final Matrix matrix = view.getMatrix();
                    if (!matrix.isIdentity()) {
                        if (matrix.invert(INVERT_MATRIX)) {
                            INVERT_MATRIX.mapPoints(LOCATION_POINT);
                        }
                    }
                }

                x = Math.round(LOCATION_POINT[0]);
                y = Math.round(LOCATION_POINT[1]);
                location = DoubleInt.encode(x, y);

            } else {
                // A non-root view's local point is first mapped through the view's own matrix,
                // unless the caller says it already includes that transform.
                if (!transformedCoordinates) {
                    final Matrix matrix = view.getMatrix();
                    if (!matrix.isIdentity()) {
                        matrix.mapPoints(LOCATION_POINT);
                    }
                }

                // rootView is the topmost View ancestor, so the root check breaks out before the
                // loop could reach a non-View parent above it.
                while ((parentView = view.getParent()) instanceof View) {
                    long pos = getViewCoordinatesOffset(view, false);
                    // The parent's matrix is read here but applied only after the root check, so
                    // the root's own matrix never affects the result in this branch.
                    final Matrix matrix = ((View) parentView).getMatrix();

                    LOCATION_POINT[0] += DoubleInt.decodeFirstInt(pos);
                    LOCATION_POINT[1] += DoubleInt.decodeSecondInt(pos);

                    if (parentView == rootView) {
                        break;
                    }
                    view = (View) parentView;

                    if (!matrix.isIdentity()) {
                        matrix.mapPoints(LOCATION_POINT);
                    }
                }

                // Rounding to whole pixels happens once, on the float point, after all levels have
                // been added.
                x = Math.round(LOCATION_POINT[0]);
                y = Math.round(LOCATION_POINT[1]);
                location = DoubleInt.encode(x, y);
            }
        }
        return location;
    }

    /**
     * Returns the second root-space point minus the first, packed as a long; if either view is
     * null the result is (0, 0). Example: pos1 (15, 25) and pos2 (40, 10) give (25, -15). Each
     * view is resolved against its own getRootView, so the difference compares like with like only
     * when both share a root.
     */
    public static long getLocationsOffsetInRootCoordinates(View view1, int x1, int y1, boolean transformedCoordinates1,
                                                           View view2, int x2, int y2, boolean transformedCoordinates2) {
        long offset = DoubleInt.encode(0, 0);
        if ((view1 != null) &&
                (view2 != null)) {
            final long pos1 = getLocationAtViewInRootCoordinates(view1, x1, y1, transformedCoordinates1);
            final long pos2 = getLocationAtViewInRootCoordinates(view2, x2, y2, transformedCoordinates2);
            final int offsetX = DoubleInt.decodeFirstInt(pos2) - DoubleInt.decodeFirstInt(pos1);
            final int offsetY = DoubleInt.decodeSecondInt(pos2) - DoubleInt.decodeSecondInt(pos1);
            offset = DoubleInt.encode(offsetX, offsetY);
        }
        return offset;
    }

    /**
     * Returns the view's top-left corner in its parent's content coordinates: left minus the
     * parent's scrollX and top minus the parent's scrollY. No scroll is subtracted when the parent
     * is not a View. Example: left 100, top 40, with the parent scrolled to (30, 0), gives (70,
     * 40). With transformCoordinates true, that offset point is mapped through the view's own
     * matrix before rounding; null gives (0, 0).
     */
    public static long getViewCoordinatesOffset(final View view, final boolean transformCoordinates) {
        long offset = DoubleInt.encode(0, 0);
        if (view != null) {
            final ViewParent parent = view.getParent();

            OFFSET_POINT[0] = view.getLeft() - ((parent instanceof View) ? (((View) parent).getScrollX()) : (0));
            OFFSET_POINT[1] = view.getTop() - ((parent instanceof View) ? (((View) parent).getScrollY()) : (0));

            if (transformCoordinates) {
                final Matrix matrix = view.getMatrix();
                if (!matrix.isIdentity()) {
                    matrix.mapPoints(OFFSET_POINT);
                }
            }

            final int x = Math.round(OFFSET_POINT[0]);
            final int y = Math.round(OFFSET_POINT[1]);
            offset = DoubleInt.encode(x, y);
        }
        return offset;
    }

    /**
     * Returns false only for a ViewGroup that clips and a point, in the group's own coordinates,
     * that lies outside its clip box. Any other view, or a group that clips nothing, passes. Edges
     * are inclusive, so with a width of 100 the point x = 100 counts as inside.
     */
    private static boolean isLocationInViewBounds(
            final View view, final float rootX, final float rootY, final boolean rootTransformedCoordinates) {
        if (view instanceof ViewGroup) {
            boolean checkBounds = false;
            final ViewGroup viewGroup = (ViewGroup) view;

            // getClipToPadding is read only from API 21, where that getter exists; the box is then
            // the content area inside the padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Check for padding
                if (viewGroup.getClipToPadding()) {
                    checkBounds = true;
                    BOUNDS_RECT.set(
                            view.getPaddingLeft(),
                            view.getPaddingTop(),
                            ((float) view.getWidth()) - view.getPaddingRight(),
                            ((float) view.getHeight()) - view.getPaddingBottom());
                }
            }

            // Check for children clipping (always clipped before JELLY_BEAN_MR2)
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) ||
                    (viewGroup.getClipChildren())) {
                // This overwrites any padded box set above, so a group that clips children tests
                // its full bounds even when clipToPadding is also on.
                checkBounds = true;
                BOUNDS_RECT.set(0, 0, view.getWidth(), view.getHeight());
            }

            if (checkBounds) {
                // Unless the point is marked as transformed, the box goes through the group's
                // matrix. mapRect yields the axis-aligned bounds of the mapped corners, so a
                // rotated group tests against a larger box.
                if (!rootTransformedCoordinates) {
                    final Matrix matrix = view.getMatrix();
                    if (!matrix.isIdentity()) {
                        matrix.mapRect(BOUNDS_RECT);
                    }
                }

                return ((rootX >= BOUNDS_RECT.left)
                        && (rootY >= BOUNDS_RECT.top)
                        && (rootX <= BOUNDS_RECT.right)
                        && (rootY <= BOUNDS_RECT.bottom));
            }
        }
        return true;
    }

    /**
     * Hit-tests a shown view against a point in its parent's coordinates. The parent's clip box is
     * checked first. Then the view's 0..width by 0..height box is mapped through its own matrix
     * and shifted by its left and top minus the parent's scroll. Unless the point is marked as
     * transformed, the box is also mapped through the parent's matrix. Example: with identity
     * matrices, a 50x30 view at (10, 20) with no scroll covers (10, 20) to (60, 50), so (60, 50)
     * hits and (61, 50) misses.
     */
    public static boolean isViewAtLocation(View view, float rootX, float rootY, boolean rootTransformedCoordinates) {
        boolean result = false;
        if ((view != null) &&
                (view.isShown())) {
            result = true;
            // A view whose parent is not a View skips the clip check and keeps result true.
            final ViewParent parent = view.getParent();
            if (parent instanceof View) {
                result = isLocationInViewBounds((View) parent, rootX, rootY, rootTransformedCoordinates);
            }
            if (result) {
                final long offset = getViewCoordinatesOffset(view, false);
                BOUNDS_RECT.set(0, 0, view.getWidth(), view.getHeight());

                final Matrix matrix = view.getMatrix();
                if (!matrix.isIdentity()) {
                    matrix.mapRect(BOUNDS_RECT);
                }
                BOUNDS_RECT.offset(DoubleInt.decodeFirstInt(offset), DoubleInt.decodeSecondInt(offset));

                if (parent instanceof View) {
                    if (!rootTransformedCoordinates) {
                        final Matrix parentMatrix = ((View) parent).getMatrix();
                        if (!parentMatrix.isIdentity()) {
                            parentMatrix.mapRect(BOUNDS_RECT);
                        }
                    }
                }

                result = ((rootX >= BOUNDS_RECT.left)
                        && (rootY >= BOUNDS_RECT.top)
                        && (rootX <= BOUNDS_RECT.right)
                        && (rootY <= BOUNDS_RECT.bottom));
            }
        }
        return result;
    }

    /**
     * Finds view inside rootView's subtree and tests the point only once it is reached, after
     * every enclosing group on the way has passed its clip check. A view outside the subtree, a
     * hidden view or a null argument gives false. The point is in rootView's own coordinates.
     */
    public static boolean isViewAtLocation(ViewGroup rootView, View view, float rootX, float rootY, boolean rootTransformedCoordinates) {
        final int result = isChildViewAtLocation(rootView, view, rootX, rootY, rootTransformedCoordinates);
        return (result == RESULT_TRUE);
    }

    /**
     * Depth-first search over children in index order. Where view is a direct child, that answer
     * is final. Otherwise each child group is searched with the point shifted into its coordinates
     * by subtracting its offset, and only RESULT_NOT_FOUND lets the loop try the next sibling.
     * Nested searches always pass false for the transformed flag, so each nested group's matrix is
     * applied to its clip box.
     */
    private static int isChildViewAtLocation(ViewGroup rootView, View view, float rootX, float rootY, boolean rootTransformedCoordinates) {
        if ((rootView == null) ||
                (view == null) ||
                (!view.isShown())) {
            return RESULT_NOT_FOUND;
        }

        // A point outside rootView's clip box ends this branch as RESULT_NOT_FOUND, which the
        // public overload reports as false.
        if (!isLocationInViewBounds(rootView, rootX, rootY, rootTransformedCoordinates)) {
            return RESULT_NOT_FOUND;
        }

        final int childCount = rootView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = rootView.getChildAt(i);

            if (childView == view) {
                final boolean isViewAtLocation = isViewAtLocation(view, rootX, rootY, rootTransformedCoordinates);
                return (isViewAtLocation ? RESULT_TRUE : RESULT_FALSE);
            }

            if (childView instanceof ViewGroup) {
                final long childViewOffset = getViewCoordinatesOffset(childView, false);
                final float childRelativeX = rootX - DoubleInt.decodeFirstInt(childViewOffset);
                final float childRelativeY = rootY - DoubleInt.decodeSecondInt(childViewOffset);
                final int result = isChildViewAtLocation((ViewGroup) childView, view, childRelativeX, childRelativeY, false);

                if (result != RESULT_NOT_FOUND) {
                    return result;
                }
            }
        }

        return RESULT_NOT_FOUND;
    }

    /**
     * Looks for any descendant under the point that can scroll by (xPos, yPos), visiting children
     * from the highest index down and returning on the first success. A child counts when both
     * isViewAtLocation and canScroll pass. Child groups are then searched with the point shifted
     * by their offset, whether or not the group itself was under the point. A hidden or disabled
     * root, or zero deltas on both axes, gives false.
     */
    public static boolean canScrollChild(ViewGroup rootView,
                                         int xPos,
                                         int yPos,
                                         float rootX,
                                         float rootY,
                                         boolean rootTransformedCoordinates) {
        if ((rootView != null) &&
                (rootView.isShown()) &&
                (rootView.isEnabled())) {
            if ((xPos != 0) ||
                    (yPos != 0)) {

                final int childCount = rootView.getChildCount();
                for (int i = childCount - 1; i >= 0; i--) {
                    final View view = rootView.getChildAt(i);

                    // Check if the child is at the location
                    if (isViewAtLocation(view, rootX, rootY, rootTransformedCoordinates)) {

                        // Check if scroll is available
                        if (canScroll(view, xPos, yPos)) {
                            return true;
                        }
                    }

                    // Check child viewgroup
                    if (view instanceof ViewGroup) {
                        final long offset = getViewCoordinatesOffset(view, false);
                        final float relativeX = rootX - DoubleInt.decodeFirstInt(offset);
                        final float relativeY = rootY - DoubleInt.decodeSecondInt(offset);
                        if (canScrollChild((ViewGroup) view, xPos, yPos, relativeX, relativeY, false)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The sign of each delta picks the direction for ViewCompat: negative asks about scrolling
     * toward the left or top, positive toward the right or bottom. When both deltas are nonzero,
     * both directions must be available. Example: (0, -3) asks only whether the view can scroll
     * up. A null, hidden or disabled view, or two zero deltas, gives false.
     */
    public static boolean canScroll(View view, int xPos, int yPos) {
        if ((view == null) ||
                (!view.isShown()) ||
                (!view.isEnabled())) {
            return false;
        }

        if ((xPos != 0) &&
                (yPos != 0)) {
            return (ViewCompat.canScrollHorizontally(view, xPos) &&
                    ViewCompat.canScrollVertically(view, yPos));
        }

        if (xPos != 0) {
            return ViewCompat.canScrollHorizontally(view, xPos);
        }

        if (yPos != 0) {
            return ViewCompat.canScrollVertically(view, yPos);
        }

        return false;
    }

    /**
     * Sizes a view so that its content area, the size minus padding, keeps width divided by height
     * equal to aspectRatio. The size stays within the parent's specs and maxWidth and maxHeight,
     * and the result goes to the view's MeasureFunction callbacks. The nested switch picks the
     * strategy from the width mode, then the height mode.
     */
    @SuppressWarnings("unused")
    public static <T extends View & MeasureFunction> void measureViewByAspectRatio(final T view,
                                                                                   final int desiredWidthSpec,
                                                                                   final int desiredHeightSpec,
                                                                                   final float aspectRatio,
                                                                                   int maxWidth,
                                                                                   int maxHeight) {
        if (view != null) {
            final int desiredWidthSpecMode = View.MeasureSpec.getMode(desiredWidthSpec);
            final int desiredWidthSpecSize = View.MeasureSpec.getSize(desiredWidthSpec);
            final int desiredHeightSpecMode = View.MeasureSpec.getMode(desiredHeightSpec);
            final int desiredHeightSpecSize = View.MeasureSpec.getSize(desiredHeightSpec);

            // Check the view parent layout type
            if (view.getParent() instanceof RelativeLayout) {
                // RelativeLayout has layout_width and layout_height set
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Under a RelativeLayout, a positive layout width or height lowers the limit
                // further. MATCH_PARENT and WRAP_CONTENT are negative and leave the limits as
                // passed. Missing layout params set both limits to 0, which collapses every
                // non-EXACTLY side to 0.
                maxWidth = (layoutParams != null) ?
                        ((layoutParams.width > 0) ? (Math.min(layoutParams.width, maxWidth)) : (maxWidth)) :
                        (0);
                maxHeight = (layoutParams != null) ?
                        ((layoutParams.height > 0) ? (Math.min(layoutParams.height, maxHeight)) : (maxHeight)) :
                        (0);
            }

            switch (desiredWidthSpecMode) {
                case View.MeasureSpec.AT_MOST: {
                    switch (desiredHeightSpecMode) {
                        case View.MeasureSpec.AT_MOST:
                            // Both width and height resizable. Let's keep aspect ratio within boundary box
                            measureViewWithResizableWidthAndHeight(
                                    view, desiredWidthSpec, desiredHeightSpec, aspectRatio, maxWidth, maxHeight);
                            break;

                        case View.MeasureSpec.EXACTLY:
                            // Fixed height, resizable width
                            measureViewWithResizableWidth(
                                    view, desiredWidthSpec, desiredHeightSpec, aspectRatio, maxWidth, maxHeight);
                            break;

                        // Bounded width with free height: the height is derived from the resolved
                        // width.
                        case View.MeasureSpec.UNSPECIFIED:
                            measureViewWithResizableHeight(
                                    view, desiredWidthSpec, desiredHeightSpec, aspectRatio, maxWidth, maxHeight);
                            break;

                        default:
                            Assert.ASSERT();
                            break;
                    }
                    break;
                }

                case View.MeasureSpec.EXACTLY: {
                    switch (desiredHeightSpecMode) {
                        case View.MeasureSpec.AT_MOST:
                        case View.MeasureSpec.UNSPECIFIED:
                            // Fixed width, resizable height
                            measureViewWithResizableHeight(
                                    view, desiredWidthSpec, desiredHeightSpec, aspectRatio, maxWidth, maxHeight);
                            break;

                        // resolveMeasuredSize returns the spec size for EXACTLY, so both limits
                        // and the aspect ratio are ignored on this path.
                        case View.MeasureSpec.EXACTLY:
                            // Fixed width and fixed height
                            view.onMeasureFunctionComplete(
                                    resolveMeasuredSize(desiredWidthSpecSize, maxWidth, desiredWidthSpec),
                                    resolveMeasuredSize(desiredHeightSpecSize, maxHeight, desiredHeightSpec));
                            break;

                        default:
                            Assert.ASSERT();
                            break;
                    }
                    break;
                }

                case View.MeasureSpec.UNSPECIFIED: {
                    switch (desiredHeightSpecMode) {
                        case View.MeasureSpec.AT_MOST:
                        case View.MeasureSpec.EXACTLY:
                            // Resizable width, fixed height
                            measureViewWithResizableWidth(
                                    view, desiredWidthSpec, desiredHeightSpec, aspectRatio, maxWidth, maxHeight);
                            break;

                        case View.MeasureSpec.UNSPECIFIED:
                            // Both width and height resizable. Return and let the parent decide what to do
                            view.onMeasureFunctionFailed(desiredWidthSpec, desiredHeightSpec);
                            break;

                        default:
                            Assert.ASSERT();
                            break;
                    }
                    break;
                }

                default:
                    Assert.ASSERT();
                    break;
            }
        }
    }

    /**
     * Fixes the height first and derives the width from it. The height is resolved against
     * maxHeight and its spec; the width is aspectRatio times the content height plus horizontal
     * padding, then resolved against maxWidth and its spec. Example: aspectRatio 1.5, height
     * EXACTLY 200, padding 10 on every side, width AT_MOST 500, large limits. Content height 180
     * gives 270 + 20 = 290, so 290x200 is reported. A width spec below 290 would cut the width and
     * give up the ratio.
     */
    private static <T extends View & MeasureFunction> void measureViewWithResizableWidth(
            final T view,
            final int desiredWidthSpec,
            final int desiredHeightSpec,
            final float aspectRatio,
            final int maxWidth,
            final int maxHeight) {

        final int desiredHeightSpecSize = View.MeasureSpec.getSize(desiredHeightSpec);
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();

        // Adjust the height to the boundaries
        final int measuredHeight = resolveMeasuredSize(desiredHeightSpecSize, maxHeight, desiredHeightSpec);

        // Calculate the width
        final int desiredWidth = Math.round(aspectRatio * (measuredHeight - paddingTop - paddingBottom)) + paddingLeft + paddingRight;

        // Adjust the width to the boundaries
        final int measuredWidth = resolveMeasuredSize(desiredWidth, maxWidth, desiredWidthSpec);

        // Make sure the width and height are not zeros
        final int viewContentWidth = measuredWidth - paddingLeft - paddingRight;
        final int viewContentHeight = measuredHeight - paddingTop - paddingBottom;
        if ((viewContentWidth <= 0) ||
                (viewContentHeight <= 0)) {
            // A zero or negative content area on either axis reports only the padding, so the view
            // never gets negative content size.
            view.onMeasureFunctionComplete(paddingLeft + paddingRight, paddingTop + paddingBottom);
        } else {
            view.onMeasureFunctionComplete(measuredWidth, measuredHeight);
        }
    }

    /**
     * Fixes the width first; the height is the content width divided by aspectRatio plus vertical
     * padding, then resolved against maxHeight and its spec. Example: width EXACTLY 400, no
     * padding, aspectRatio 2 gives a height of 200. A height spec of AT_MOST 150 cuts that to 150,
     * giving up the ratio.
     */
    private static <T extends View & MeasureFunction> void measureViewWithResizableHeight(
            final T view,
            final int desiredWidthSpec,
            final int desiredHeightSpec,
            final float aspectRatio,
            final int maxWidth,
            final int maxHeight) {

        final int desiredWidthSpecSize = View.MeasureSpec.getSize(desiredWidthSpec);
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();

        // Adjust the width to the boundaries
        final int measuredWidth = resolveMeasuredSize(desiredWidthSpecSize, maxWidth, desiredWidthSpec);

        // Calculate the height
        final int desiredHeight = Math.round((measuredWidth - paddingLeft - paddingRight) / aspectRatio) + paddingTop + paddingBottom;

        // Adjust the height to the boundaries
        final int measuredHeight = resolveMeasuredSize(desiredHeight, maxHeight, desiredHeightSpec);

        // Make sure the width and height are not zeros
        final int viewContentWidth = measuredWidth - paddingLeft - paddingRight;
        final int viewContentHeight = measuredHeight - paddingTop - paddingBottom;
        if ((viewContentWidth <= 0) ||
                (viewContentHeight <= 0)) {
            // Same padding-only fallback as the width-derived case.
            view.onMeasureFunctionComplete(paddingLeft + paddingRight, paddingTop + paddingBottom);
        } else {
            view.onMeasureFunctionComplete(measuredWidth, measuredHeight);
        }
    }

    /**
     * Both sides bounded: each is first resolved to its spec and limit, then the content ratio of
     * that box is compared with aspectRatio. A box proportionally too tall re-derives the height
     * from the width; a box too wide re-derives the width from the height; an exact match is
     * reported as is. Example: AT_MOST 400 by 400, no padding, large limits, aspectRatio 2. The
     * box ratio of 1 is below 2, so the height-derived path reports 400x200.
     */
    private static <T extends View & MeasureFunction> void measureViewWithResizableWidthAndHeight(
            final T view,
            final int desiredWidthSpec,
            final int desiredHeightSpec,
            final float aspectRatio,
            final int maxWidth,
            final int maxHeight) {

        final int desiredWidthSpecSize = View.MeasureSpec.getSize(desiredWidthSpec);
        final int desiredHeightSpecSize = View.MeasureSpec.getSize(desiredHeightSpec);
        final int paddingLeft = view.getPaddingLeft();
        final int paddingTop = view.getPaddingTop();
        final int paddingRight = view.getPaddingRight();
        final int paddingBottom = view.getPaddingBottom();

        // Restrict width and height to boundaries
        final int measuredWidth = resolveMeasuredSize(desiredWidthSpecSize, maxWidth, desiredWidthSpec);
        final int measuredHeight = resolveMeasuredSize(desiredHeightSpecSize, maxHeight, desiredHeightSpec);

        // Make sure the width and height are not zeros
        final int viewContentWidth = measuredWidth - paddingLeft - paddingRight;
        final int viewContentHeight = measuredHeight - paddingTop - paddingBottom;
        if ((viewContentWidth <= 0) ||
                (viewContentHeight <= 0)) {
            view.onMeasureFunctionComplete(paddingLeft + paddingRight, paddingTop + paddingBottom);
        } else {
            // Keep the aspect ratio if possible
            final float aspectRatioRestricted = viewContentWidth / (float) viewContentHeight;
            if (aspectRatioRestricted < aspectRatio) {
                // The height is too large
                measureViewWithResizableHeight(view, desiredWidthSpec, desiredHeightSpec, aspectRatio, maxWidth, maxHeight);
            } else {
                if (aspectRatioRestricted > aspectRatio) {
                    // The width is too large
                    measureViewWithResizableWidth(view, desiredWidthSpec, desiredHeightSpec, aspectRatio, maxWidth, maxHeight);
                } else {
                    view.onMeasureFunctionComplete(measuredWidth, measuredHeight);
                }
            }
        }
    }

    /**
     * Clamps a wanted size to a spec and a limit. EXACTLY returns the spec size and ignores both;
     * AT_MOST takes the smallest of size, spec size and limit; UNSPECIFIED takes the smaller of
     * size and limit. Example: 290 with AT_MOST 250 and a limit of 1000 gives 250, while under
     * UNSPECIFIED it stays 290.
     */
    private static int resolveMeasuredSize(int measuredSize, int viewLimit, int desiredSpec) {
        final int desiredSpecMode = View.MeasureSpec.getMode(desiredSpec);
        final int desiredSpecSize = View.MeasureSpec.getSize(desiredSpec);

        switch (desiredSpecMode) {
            case View.MeasureSpec.EXACTLY:
                return desiredSpecSize;

            case View.MeasureSpec.AT_MOST:
                return Math.min(Math.min(measuredSize, desiredSpecSize), viewLimit);

            case View.MeasureSpec.UNSPECIFIED:
                return Math.min(measuredSize, viewLimit);

            default:
                Assert.ASSERT();
                return measuredSize;
        }
    }

    /**
     * UNSPECIFIED keeps size, AT_MOST caps it at the spec size, and EXACTLY uses the spec size;
     * any other mode leaves size unchanged. Example: size 120 gives 80 under AT_MOST 80 and 120
     * under AT_MOST 200.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;

        final int specMode = View.MeasureSpec.getMode(measureSpec);
        final int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = size;
                break;

            case View.MeasureSpec.AT_MOST:
                result = Math.min(size, specSize);
                break;

            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }

        return result;
    }

    /**
     * Moves the view to the end of its parent's child order. Below KitKat a layout pass and a
     * redraw are also requested so that the new order takes effect.
     */
    @SuppressWarnings("deprecation")
    public static void bringViewToFront(final View view) {
        if (view != null) {
            view.bringToFront();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.requestLayout();
                view.invalidate();
            }
        }
    }

    /**
     * Puts the child at index 0 of its parent by removing and re-adding it. While attached, the
     * child is detached and reattached along the way. A child without a ViewGroup parent is left
     * where it is.
     */
    public static void sendViewToBack(final View child) {
        if (child != null) {
            final ViewParent parent = child.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(child);
                ((ViewGroup)parent).addView(child, 0);
            }
        }
    }

    /**
     * Climbs while the parent is a View and returns the last such ancestor, so a non-View parent
     * above the root is never returned. A null view, or one with no View parent, gives null.
     */
    public static ViewParent getTopmostParent(View view) {
        if (view != null) {
            ViewParent topmostParent = null;
            ViewParent parent = view.getParent();
            while (parent instanceof View) {
                topmostParent = parent;
                parent = parent.getParent();
            }
            return topmostParent;
        }
        return null;
    }

    /**
     * Same climb as getTopmostParent, returned as a View.
     */
    public static View getTopmostParentView(View view) {
        if (view != null) {
            View topmostParentView = null;
            ViewParent parent = view.getParent();
            while (parent instanceof View) {
                topmostParentView = (View)parent;
                parent = parent.getParent();
            }
            return topmostParentView;
        }
        return null;
    }

    /**
     * Climbs only through ViewGroup parents and stops at the first parent that is not one; it
     * returns null when the direct parent is not a ViewGroup.
     */
    public static ViewGroup getTopmostParentViewGroup(View view) {
        if (view != null) {
            ViewGroup topmostParentViewGroup = null;
            ViewParent parent = view.getParent();
            while (parent instanceof ViewGroup) {
                topmostParentViewGroup = (ViewGroup)parent;
                parent = parent.getParent();
            }
            return topmostParentViewGroup;
        }
        return null;
    }

    /**
     * Walks the whole getParent chain, non-View parents included, until it ends in null, and
     * reports whether parent appears in it. The view itself is not compared, so passing a group as
     * both arguments gives false.
     */
    public static boolean hasParent(View view, ViewParent parent) {
        if ((view != null) &&
                (parent != null)) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                while (true) {
                    if (viewParent == parent) {
                        return true;
                    }
                    viewParent = viewParent.getParent();
                    if (viewParent == null) {
                        break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scans rootView's children in index order; with findChildRecursively it also descends
     * depth-first into child groups, otherwise only direct children count. rootView itself never
     * matches, and a null argument gives false.
     */
    public static boolean hasSubView(ViewGroup rootView, View child, boolean findChildRecursively) {
        if ((rootView != null) &&
                (child != null)) {
            final int childCount = rootView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View viewChild = rootView.getChildAt(i);
                if (viewChild == child) {
                    return true;
                }
                if (viewChild instanceof ViewGroup)
                {
                    if (findChildRecursively) {
                        final boolean childFound = hasSubView((ViewGroup)viewChild, child, true);
                        if (childFound) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the nearest ancestor, View or not, that is an instance of parentClass, or null when
     * there is none or view is null. The isInstance test just before it guarantees the unchecked
     * cast matches.
     */
    public static <T> T findParent(View view, final Class<T> parentClass) {
        T parentInstance = null;

        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                while (true) {
                    if (parentClass.isInstance(viewParent)) {
                        parentInstance = (T)viewParent;
                        break;
                    }
                    viewParent = viewParent.getParent();
                    if (viewParent == null) {
                        break;
                    }
                }
            }
        }

        return parentInstance;
    }

    /**
     * Only turns focusability on; a null view is ignored.
     */
    public static void setFocusable(View view) {
        if (view != null) {
            view.setFocusable(true);
        }
    }
}
