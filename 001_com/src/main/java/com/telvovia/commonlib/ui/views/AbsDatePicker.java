/*
 * Shows a date picker as a vertical list of Integer.MAX_VALUE rows, where each row's date is the
 * base calendar shifted by a day offset taken from its position. The mode picks which position
 * holds the base date and whether the list runs both ways, only into the past or only into the
 * future. Position lookups and snapping come from the parent list picker, which finds the row
 * under the vertical centre and scrolls to align rows. Changing the base date or mode rebinds the
 * adapter and jumps back to the mode's initial position. Saved state keeps the base date, mode and
 * scrolled position across recreation.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A view to pick date
 */
public abstract class AbsDatePicker extends AbsListViewPicker {

    @SuppressWarnings("unused")
    public static final int MODE_DEFAULT = 0;
    /**
     * Past mode ends the list at the base date; future mode starts it there.
     */
    public static final int MODE_PAST = 1;
    public static final int MODE_FUTURE = 2;

    private ListView mListView;
    /**
     * Base date that every row offsets from; scrolling never writes to it.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private int mMode = MODE_DEFAULT;
    /**
     * Position that holds the base date; the starting value matches the default mode's position.
     */
    private int mInitialPos = Integer.MAX_VALUE / 2;

    public AbsDatePicker(Context context) {
        super(context);
        mListView = null;
        init();
    }

    public AbsDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = null;
        init();
    }

    /**
     * Initialization
     */
    private void init() {

        // The list is built here rather than inflated, so every constructor goes through the same
        // setup.
        mListView = new ListView(getContext());
        mListView.setSelector(android.R.color.transparent);
        mListView.setDividerHeight(0);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        // The shared listener from the parent snaps rows into place once scrolling stops.
        mListView.setOnScrollListener(mOnScrollListener);

        resetListAdapter();

        addView(mListView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Recreates the list adapter
     */
    private void resetListAdapter() {
        // A fresh adapter is set so rows rebind under the current mode's position mapping.
        mListView.setAdapter(new DateAdapter());
        // The parent selects pos - 1, so the row above the base date sits at the top.
        setCurrentPos(mListView, mInitialPos);
    }

    /**
     * Returns list adapter
     *
     * @return Adapter
     */
    private DateAdapter getDateAdapter() {
        return (DateAdapter) mListView.getAdapter();
    }

    /**
     * Returns layout resource ID to use as a list item
     *
     * @return Layout resource ID
     */
    protected abstract int getItemResId();

    /**
     * Returns text view resource ID to use as date label in the list item
     *
     * @return Text view resource ID
     */
    protected abstract int getItemTextViewResId();

    @Override
    protected int getDefaultPosition() {
        // These are the positions whose day offset is zero in updateDateCalendar, and they are the
        // fallback when no row crosses the centre.
        switch (mMode) {
            case MODE_DEFAULT:
                return Integer.MAX_VALUE / 2;

            case MODE_PAST:
                // Integer.MAX_VALUE - 1 is the last row and is left blank, so the base date is the
                // second-to-last row.
                return Integer.MAX_VALUE - 2;

            case MODE_FUTURE:
                // Row 0 is blank in future mode, so the base date is row 1.
                return 1;

            default:
                Assert.ASSERT();
                return 1;
        }
    }

    @Override
    protected void smoothScroll() {
        smoothScroll(mListView);
    }

    /**
     * Sets date picker mode
     *
     * @param mode Mode {@link #MODE_DEFAULT, #MODE_PAST, #MODE_FUTURE}
     */
    @SuppressWarnings("unused")
    public void setMode(int mode) {
        if (mMode != mode) {
            mMode = mode;
            // The initial position must follow the mode, because setCalendar and setTimeInMillis
            // jump back to it.
            mInitialPos = getDefaultPosition();
            resetListAdapter();
        }
    }

    /**
     * Returns current date picker mode
     *
     * @return Mode {@link #MODE_DEFAULT, #MODE_PAST, #MODE_FUTURE}
     */
    public int getMode() {
        return mMode;
    }

    /**
     * Sets date in milliseconds
     *
     * @param milliseconds Date in milliseconds
     */
    public void setTimeInMillis(long milliseconds) {
        mCalendar.setTimeInMillis(milliseconds);
        // Visible rows are rebound with labels for the new base date, then the list returns to the
        // base date row.
        getDateAdapter().notifyDataSetChanged();
        setCurrentPos(mListView, mInitialPos);
    }

    /**
     * Sets date from calendar
     *
     * @param calendar Calendar
     */
    public void setCalendar(Calendar calendar) {
        // A clone is stored so that changes the caller makes later to its calendar do not move the
        // picker.
        mCalendar = (Calendar) calendar.clone();
        getDateAdapter().notifyDataSetChanged();
        setCurrentPos(mListView, mInitialPos);
    }

    /**
     * Returns calendar with currently selected date
     *
     * @return Calendar
     */
    public Calendar getCalendar() {
        // This returns the base date, not the scrolled row; use getYear, getMonth and
        // getDayOfMonth for the row under the centre.
        return (Calendar) mCalendar.clone();
    }

    /**
     * Returns currently selected year
     *
     * @return Year
     */
    public int getYear() {
        // The year is computed from the centred row's offset, so it follows scrolling without
        // touching the base calendar.
        return getDateAdapter().getYear(getCurrentPos(mListView));
    }

    /**
     * Returns currently selected month
     *
     * @return Month (from 0)
     */
    public int getMonth() {
        return getDateAdapter().getMonth(getCurrentPos(mListView));
    }

    /**
     * Returns currently selected month day
     *
     * @return Day of month (from 1)
     */
    public int getDayOfMonth() {
        return getDateAdapter().getDayOfMonth(getCurrentPos(mListView));
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
        // The foreground is drawn after the children, so the marker sits over the list within the
        // padding.
        if (mForeground != null) {
            mForeground.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mForeground.draw(canvas);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        // The base calendar is stored as it is; it is written out through Java serialization in
        // writeToParcel.
        ss.mCalendar = mCalendar;
        ss.mMode = mMode;
        ss.mInitialPos = mInitialPos;
        // The scrolled position is saved so that a restore brings back the user's row and not only
        // the base date.
        ss.mPosition = getCurrentPos(mListView);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            mCalendar = ss.mCalendar;
            mMode = ss.mMode;
            mInitialPos = ss.mInitialPos;
            // The adapter is kept, and a rebind is enough because the row mapping reads mode and
            // calendar live.
            getDateAdapter().notifyDataSetChanged();
            setCurrentPos(mListView, ss.mPosition);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private static class SavedState extends AbsViewSavedState {

        /**
         * These defaults only apply to the constructor that wraps the parent state; the parcel
         * constructor overwrites every field.
         */
        private Calendar mCalendar = Calendar.getInstance();
        private int mMode = MODE_FUTURE;
        private int mInitialPos = Integer.MAX_VALUE / 2;
        private int mPosition = Integer.MAX_VALUE / 2;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        protected SavedState(Parcel in, ClassLoader classLoader) {
            super(in, classLoader);
            // Fields are read back in the same order writeToParcel writes them.
            mCalendar = (Calendar) in.readSerializable();
            mMode = in.readInt();
            mInitialPos = in.readInt();
            mPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(mCalendar);
            out.writeInt(mMode);
            out.writeInt(mInitialPos);
            out.writeInt(mPosition);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        // Passing a null class loader leaves class loading to the base saved state
                        // and to readSerializable.
                        return new SavedState(in, null);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader classLoader) {
                        return new SavedState(in, classLoader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Adapter to bind the list
     */
    private class DateAdapter extends BaseAdapter {

        private Calendar mDateCalendar = Calendar.getInstance();
        private final Date mDate = new Date();
        private final DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.LONG);

        @Override
        public int getCount() {
            // A near-infinite count lets the list scroll without running out of dates; the valid
            // positions are 0 to Integer.MAX_VALUE - 1.
            return Integer.MAX_VALUE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            updateDateCalendar(position);
            // The formatter uses the calendar's time zone, so labels show the same day the
            // calendar fields hold.
            mDateFormat.setTimeZone(mDateCalendar.getTimeZone());
            // Today is built from a clone of the base calendar so the comparison uses the same
            // time zone and calendar system.
            final Calendar todayCalendar = (Calendar) mCalendar.clone();
            todayCalendar.setTimeInMillis(System.currentTimeMillis());
            final boolean isToday = (mDateCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
                    mDateCalendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH) &&
                    mDateCalendar.get(Calendar.DAY_OF_MONTH) == todayCalendar.get(Calendar.DAY_OF_MONTH));

            if (convertView == null) {
                // The row is inflated with no parent; rows passed back in for reuse skip the
                // inflation.
                convertView = LayoutInflater.from(getContext()).inflate(
                        getItemResId(), null);
            }

            final TextView textView =
                    (TextView) convertView.findViewById(getItemTextViewResId());

            switch (mMode) {
                case MODE_DEFAULT:
                    mDate.setTime(mDateCalendar.getTimeInMillis());
                    textView.setText(mDateFormat.format(mDate));
                    // Only the default mode shows today's row in bold; the other modes always use
                    // normal weight.
                    textView.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
                    break;

                case MODE_PAST:
                    // The last row is blank padding after the base date in past mode.
                    if (position == Integer.MAX_VALUE - 1) {
                        textView.setText("");
                    } else {
                        mDate.setTime(mDateCalendar.getTimeInMillis());
                        textView.setText(mDateFormat.format(mDate));
                    }
                    textView.setTypeface(null, Typeface.NORMAL);
                    break;

                case MODE_FUTURE:
                    // Row 0 is blank padding before the base date in future mode.
                    if (position == 0) {
                        textView.setText("");
                    } else {
                        mDate.setTime(mDateCalendar.getTimeInMillis());
                        textView.setText(mDateFormat.format(mDate));
                    }
                    textView.setTypeface(null, Typeface.NORMAL);
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }

            return convertView;
        }

        /**
         * Sets the adapter calendar to the date of the given list position
         */
        private void updateDateCalendar(int position) {

            // The adapter calendar is re-cloned from the base date on each call, so getView and
            // the getters each overwrite the same shared field.
            mDateCalendar = (Calendar) mCalendar.clone();

            switch (mMode) {
                case MODE_DEFAULT:
                    // For example, position Integer.MAX_VALUE / 2 + 3 gives the base date plus 3
                    // days, and position Integer.MAX_VALUE / 2 - 1 gives the day before.
                    mDateCalendar.add(Calendar.DATE, position - Integer.MAX_VALUE / 2);
                    break;

                case MODE_PAST:
                    // For example, position Integer.MAX_VALUE - 2 gives offset 0, and position
                    // Integer.MAX_VALUE - 5 gives three days before the base date.
                    mDateCalendar.add(Calendar.DATE, position - Integer.MAX_VALUE + 2);
                    break;

                case MODE_FUTURE:
                    // For example, position 1 gives the base date itself, and position 5 gives
                    // four days after it.
                    mDateCalendar.add(Calendar.DATE, position - 1);
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }
        }

        /**
         * Returns list element's year
         *
         * @param position List element position
         */
        public int getYear(int position) {
            updateDateCalendar(position);
            return mDateCalendar.get(Calendar.YEAR);
        }

        /**
         * Returns list element's month
         *
         * @param position List element position
         */
        public int getMonth(int position) {
            updateDateCalendar(position);
            return mDateCalendar.get(Calendar.MONTH);
        }

        /**
         * Returns list element's day of month
         *
         * @param position List element position
         */
        public int getDayOfMonth(int position) {
            updateDateCalendar(position);
            return mDateCalendar.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position itself is the stable ID, since each position always maps to the same
            // offset.
            return position;
        }
    }
}
