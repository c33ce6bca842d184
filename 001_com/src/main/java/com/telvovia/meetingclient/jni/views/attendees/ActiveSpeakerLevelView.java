/*
 * Draws a vertical meter of nine stacked blocks that fill from the bottom as a level rises within
 * a min–max range. The setters keep min ≤ level ≤ max and invalidate the view. Each onDraw
 * repaints a small fixed-size off-screen bitmap from the current level and active flag, then
 * scales it into the padded content area. The bitmap exists only while the view is attached and
 * has a non-empty content area, and it is recycled on detach. The three level values survive
 * instance-state save and restore through a nested parcelable class.
 */
package com.telvovia.meetingclient.jni.views.attendees;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.telvovia.commonlib.ui.views.AbsViewSavedState;

public class ActiveSpeakerLevelView extends View {

    private final static int DEFAULT_MIN_LEVEL = 0;
    private final static int DEFAULT_MAX_LEVEL = 15;
    /**
     * Block height and width, and the gap between blocks, in bitmap pixels before the bitmap is
     * scaled to the view.
     */
    private final static int BLOCK_SIZE = 6;
    private final static int BLOCK_SPACE_SIZE = 1;
    /**
     * Number of blocks; each color array below holds one entry per block, indexed by block number
     * minus one, with block 1 at the bottom.
     */
    private final static int DYNAMIC_LEVELS_COUNT = 9;
    private final static int[] DYNAMIC_ACTIVE_LEVEL_COLORS = new int[]{
            0xFF5B7FCF, 0xFF5ABEDF, 0xFF7DCB82, 0xFF97E25A, 0xFFC2DF5A, 0xFFDCDF5A, 0xFFF3E05A, 0xFFFFB15B, 0xFFFF5A5A};
    private final static int[] DYNAMIC_INACTIVE_LEVEL_COLORS = new int[]{
            0xFFB8B8B8, 0xFFB8B8B8, 0xFFB8B8B8, 0xFFB8B8B8, 0xFFB8B8B8, 0xFFB8B8B8, 0xFFB8B8B8, 0xFFB8B8B8, 0xFFB8B8B8};
    private final static int[] DYNAMIC_UNFILLED_LEVEL_COLORS = new int[]{
            0xFFE8E8E8, 0xFFE8E8E8, 0xFFE8E8E8, 0xFFE8E8E8, 0xFFE8E8E8, 0xFFE8E8E8, 0xFFE8E8E8, 0xFFE8E8E8, 0xFFE8E8E8};

    private int mMinLevel = DEFAULT_MIN_LEVEL;
    private int mMaxLevel = DEFAULT_MAX_LEVEL;
    /**
     * Relies on mMinLevel being initialized on the line above, so the level starts at the minimum.
     */
    private int mLevel = mMinLevel;
    private boolean mIsActive = true;

    /**
     * The off-screen bitmap and the canvas that draws into it are both null while the view is
     * detached or has no content area.
     */
    private Bitmap mBitmap = null;
    private Canvas mCanvas = null;
    private boolean mAttached = false;

    private final Rect mDrawSrcRect = new Rect();
    private final Rect mDrawDestRect = new Rect();
    private final Rect mDrawBlockRect = new Rect();
    private final Paint mDrawPaint = new Paint();
    private final Paint mBitmapDrawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ActiveSpeakerLevelView(Context context) {
        super(context);
        init();
    }

    public ActiveSpeakerLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActiveSpeakerLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Set the level active or not.
     *
     * @param newVal The new value.
     */
    public void setActive(boolean newVal) {
        if (mIsActive == newVal) {
            return;
        }
        mIsActive = newVal;
        invalidate();
    }

    /**
     * Sets the minimum value of the level.
     *
     * @param newVal The new value.
     */
    public void setMinLevel(int newVal) {
        if (mMinLevel == newVal) {
            return;
        }
        mMinLevel = newVal;
        // Pushes max up so the range never inverts; setLevel then clamps the current level into
        // the new range.
        if (mMinLevel > mMaxLevel) {
            mMaxLevel = mMinLevel;
        }
        setLevel(mLevel);
        // Invalidates even when the level is unchanged, because the number of filled blocks also
        // depends on the range.
        invalidate();
    }

    /**
     * Sets the maximum value of the level.
     *
     * @param newVal The new value.
     */
    public void setMaxLevel(int newVal) {
        if (mMaxLevel == newVal) {
            return;
        }
        mMaxLevel = newVal;
        if (mMaxLevel < mMinLevel) {
            mMinLevel = mMaxLevel;
        }
        setLevel(mLevel);
        invalidate();
    }

    /**
     * Sets the value of the level.
     *
     * @param newVal The new value.
     */
    public void setLevel(int newVal) {
        // Clamps before the no-change check, so 20 with the range 0–15 is stored as 15, and a
        // value that clamps to the current level triggers no redraw.
        if (newVal < mMinLevel) {
            newVal = mMinLevel;
        } else if (newVal > mMaxLevel) {
            newVal = mMaxLevel;
        }
        if (mLevel == newVal) {
            return;
        }
        mLevel = newVal;
        invalidate();
    }

    /**
     * @return The minimum value of the level.
     */
    public int getMinLevel() {
        return mMinLevel;
    }

    /**
     * @return The maximum value of the level.
     */
    public int getMaxLevel() {
        return mMaxLevel;
    }

    /**
     * @return The level value.
     */
    public int getLevel() {
        return mLevel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBitmap();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        updateBitmap();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared first so a later size change cannot rebuild the bitmap until the view is
        // attached again.
        mAttached = false;
        destroyBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Repaints the blocks on every draw, so level and active changes only need invalidate();
        // the bitmap object is reused once it exists.
        updateBitmap();
        if (mBitmap != null) {
            mDrawSrcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mDrawDestRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            // clipRect returns false when the resulting clip is empty, and then nothing is drawn.
            if (canvas.clipRect(mDrawDestRect)) {
                // Stretches the 6×62 bitmap over the whole padded area, using the filtering paint
                // for the scaling.
                canvas.drawBitmap(mBitmap, mDrawSrcRect, mDrawDestRect, mBitmapDrawPaint);
            }
        }
    }

    private int getDynamicLevel() {
        final int delta = mMaxLevel - mMinLevel;
        // An empty range, where min equals max, shows no filled blocks.
        if (delta < 1) {
            return 0;
        }
        // Maps the current level onto the number of filled blocks.
        final float relLevel = (mLevel - mMinLevel) / ((float) delta);
        // The +0.4 before rounding makes any level just above the minimum light a block: with
        // range 0–15, level 0 gives round(0.4)=0, level 1 gives round(1.0)=1, level 8 gives
        // round(5.2)=5 and level 15 gives round(9.4)=9.
        final int level = Math.round((relLevel * DYNAMIC_LEVELS_COUNT) + 0.4f);
        return Math.max(Math.min(level, DYNAMIC_LEVELS_COUNT), 0);
    }

    private void updateBitmap() {
        final int w = getWidth() - getPaddingLeft() - getPaddingRight();
        final int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if ((w < 1) || (h < 1) || !mAttached) {
            destroyBitmap();
            return;
        }
        final int bitmapWidth = BLOCK_SIZE;
        // Nine blocks plus the eight gaps between them give 7 * 8 + 6 = 62 pixels of height; the
        // width is one block, 6 pixels.
        final int bitmapHeight = ((BLOCK_SPACE_SIZE + BLOCK_SIZE) * (DYNAMIC_LEVELS_COUNT - 1)) + BLOCK_SIZE;
        // Both sizes are constant, so in practice this allocates only when no bitmap exists yet.
        if ((mBitmap == null) || (mBitmap.getWidth() != bitmapWidth) || (mBitmap.getHeight() != bitmapHeight)) {
            destroyBitmap();
            mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        // Clears the previous frame so the gap rows stay transparent.
        mBitmap.eraseColor(Color.TRANSPARENT);

        mDrawBlockRect.set(0, 0, BLOCK_SIZE, 0);
        // Walks from block 9 at the top (top 0) down to block 1 at the bottom (top 56, bottom 62);
        // a block is filled when its number is at most the dynamic level.
        for (int i = DYNAMIC_LEVELS_COUNT; i >= 1; --i) {
            mDrawBlockRect.top = ((DYNAMIC_LEVELS_COUNT - i) * BLOCK_SIZE) + ((DYNAMIC_LEVELS_COUNT - i) * BLOCK_SPACE_SIZE);
            mDrawBlockRect.bottom = mDrawBlockRect.top + BLOCK_SIZE;
            // Filled blocks take the active or inactive palette according to mIsActive; blocks
            // above the dynamic level take the unfilled palette.
            final int color = (i <= getDynamicLevel())
                    ? (mIsActive ? DYNAMIC_ACTIVE_LEVEL_COLORS[i - 1] : DYNAMIC_INACTIVE_LEVEL_COLORS[i - 1])
                    : DYNAMIC_UNFILLED_LEVEL_COLORS[i - 1];
            mDrawPaint.setColor(color);
            mCanvas.drawRect(mDrawBlockRect, mDrawPaint);
        }
    }

    private void destroyBitmap() {
        if (mBitmap != null) {
            // Frees the pixel memory; the canvas is dropped as well because it draws into this
            // bitmap.
            mBitmap.recycle();
            mBitmap = null;
        }
        mCanvas = null;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the three level values are saved; the active flag keeps whatever value the view
        // currently has.
        final SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.mMinLevel = mMinLevel;
        savedState.mMaxLevel = mMaxLevel;
        savedState.mLevel = mLevel;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Assigned directly rather than through the setters, so the saved values are used exactly
        // as stored.
        mMinLevel = savedState.mMinLevel;
        mMaxLevel = savedState.mMaxLevel;
        mLevel = savedState.mLevel;
        requestLayout();
    }

    private static class SavedState extends AbsViewSavedState {

        private int mMinLevel = DEFAULT_MIN_LEVEL;
        private int mMaxLevel = DEFAULT_MAX_LEVEL;
        private int mLevel = mMinLevel;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel in, ClassLoader classLoader) {
            super(in, classLoader);
            // Reads in the same order that writeToParcel writes: min, max, then level.
            mMinLevel = in.readInt();
            mMaxLevel = in.readInt();
            mLevel = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mMinLevel);
            out.writeInt(mMaxLevel);
            out.writeInt(mLevel);
        }

        /**
         * The class-loader-aware method passes its loader on to the parcel constructor; the plain
         * variant passes null.
         */
        @SuppressWarnings("unused")
        public static final Creator<SavedState> CREATOR =
                new ClassLoaderCreator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader classLoader) {
                        return new SavedState(in, classLoader);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in, null);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

    }
}
