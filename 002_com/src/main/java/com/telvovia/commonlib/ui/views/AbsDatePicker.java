/*
 * Shows a scrolling list of days in which each row position is a day offset from a base Calendar,
 * so the list works as an endless date wheel. The adapter reports Integer.MAX_VALUE rows and
 * computes each row's date on demand by cloning the base calendar and adding the offset for the
 * current mode. Default mode puts the base date in the middle of the list. Past mode puts it at
 * the second-to-last row, and future mode puts it at row 1, each with a blank row at the closed
 * end. The setters change the base date or the mode and scroll back to the base row, while
 * getYear, getMonth and getDayOfMonth read the date under the current position, and SavedState
 * carries the base date, mode, base row and scroll position across recreation.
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

import com.telvovia.commonlib.utils.Assert;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class AbsDatePicker extends AbsListViewPicker {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_PAST = 1;
    public static final int MODE_FUTURE = 2;

    /**
     * Created in init, which every constructor calls, so the other methods can assume the list
     * exists.
     */
    private ListView mListView = null;
    /**
     * The base date; the adapter derives row dates from clones of it and never changes it in
     * place.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private int mMode = MODE_DEFAULT;
    /**
     * Starts at Integer.MAX_VALUE / 2, which matches getDefaultPosition for MODE_DEFAULT, the
     * initial mode.
     */
    private int mInitialPos = Integer.MAX_VALUE / 2;

    //--------------------------------------------
    // Constructors
    //--------------------------------------------

    public AbsDatePicker(Context context) {
        super(context);
        init();
    }

    public AbsDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //--------------------------------------------
    // Helpers
    //--------------------------------------------

    private void init() {
        // Create list view
        mListView = new ListView(getContext());
        mListView.setSelector(android.R.color.transparent);
        mListView.setDividerHeight(0);
        mListView.setHorizontalScrollBarEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnScrollListener(mOnScrollListener);

        resetListAdapter();

        // Add the list view to the parent view
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mListView, params);
    }

    /**
     * A fresh adapter makes the rows rebuild under the current mode, and the list is then moved to
     * the base row.
     */
    private void resetListAdapter() {
        // Assign adapter
        mListView.setAdapter(new DateAdapter());
        // Set current item
        setCurrentPos(mListView, mInitialPos);
    }

    private DateAdapter getDateAdapter() {
        return (DateAdapter) mListView.getAdapter();
    }

    // The list is virtually endless: the base date sits in its middle, near its end (past) or near its start (future)
    @Override
    protected int getDefaultPosition() {
        switch (mMode) {
            default:
                Assert.ASSERT();
                return 1;
            case MODE_DEFAULT:
                return Integer.MAX_VALUE / 2;
            case MODE_PAST:
                return Integer.MAX_VALUE - 2;
            case MODE_FUTURE:
                return 1;
        }
    }

    @Override
    protected void smoothScroll() {
        smoothScroll(mListView);
    }

    //--------------------------------------------
    // Methods
    //--------------------------------------------

    public void setMode(int mode) {
        // Setting the same mode again returns early, so the current scroll position is kept.
        if (mMode == mode) {
            return;
        }
        mMode = mode;
        // The base row must be recomputed before the adapter reset, because resetListAdapter
        // scrolls to mInitialPos.
        mInitialPos = getDefaultPosition();
        resetListAdapter();
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Changing the date keeps the mode but scrolls back to the base row, which discards wherever
     * the user had scrolled.
     */
    public void setTimeInMillis(long timeInMillis) {
        mCalendar.setTimeInMillis(timeInMillis);
        getDateAdapter().notifyDataSetChanged();
        // Set current item
        setCurrentPos(mListView, mInitialPos);
    }

    public void setCalendar(Calendar calendar) {
        // Cloned so that later changes to the caller's calendar do not move the picker.
        mCalendar = (Calendar) calendar.clone();
        getDateAdapter().notifyDataSetChanged();
        // Set current item
        setCurrentPos(mListView, mInitialPos);
    }

    public Calendar getCalendar() {
        // A copy is returned, so callers can change the base date only through the setters.
        return (Calendar) mCalendar.clone();
    }

    public int getYear() {
        // The date is recomputed from the current row on each call. For example, in future mode
        // with the list at row 3, this yields the base date plus two days.
        return getDateAdapter().getYear(getCurrentPos(mListView));
    }

    public int getMonth() {
        return getDateAdapter().getMonth(getCurrentPos(mListView));
    }

    public int getDayOfMonth() {
        return getDateAdapter().getDayOfMonth(getCurrentPos(mListView));
    }

    protected abstract int getItemResId();

    protected abstract int getItemTextViewResId();

    //--------------------------------------------
    // Callers
    //--------------------------------------------

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the foreground drawable, sized to the padded area, is
        // painted on top of the list.
        super.dispatchDraw(canvas);

        // Draw foreground
        if (mForeground != null) {
            mForeground.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mForeground.draw(canvas);
        }
    }

    //--------------------------------------------
    // State
    //--------------------------------------------

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState state = new SavedState(superState);

        state.mCalendar = mCalendar;
        state.mMode = mMode;
        state.mInitialPos = mInitialPos;
        // The scroll position is saved apart from the base row so that restore returns to the row
        // the user was on, not to the base row.
        state.mPosition = getCurrentPos(mListView);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        mCalendar = savedState.mCalendar;
        mMode = savedState.mMode;
        mInitialPos = savedState.mInitialPos;

        // The adapter reads mMode and mCalendar on every call, so once these fields are replaced,
        // notifying it is enough for the rows to show the restored values.
        getDateAdapter().notifyDataSetChanged();
        // Set current item
        setCurrentPos(mListView, savedState.mPosition);
    }

    private static class SavedState extends AbsViewSavedState {
        private Calendar mCalendar = Calendar.getInstance();
        private int mMode = MODE_FUTURE;
        private int mInitialPos = Integer.MAX_VALUE / 2;
        private int mPosition = Integer.MAX_VALUE / 2;

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Fields must be read in the same order that writeToParcel writes them: calendar, mode,
         * base row, then scroll position.
         */
        protected SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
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
    }

    //--------------------------------------------
    // DateAdapter
    //--------------------------------------------

    private class DateAdapter extends BaseAdapter {

        /**
         * Scratch calendar that each updateDateCalendar call overwrites; getView and the getters
         * read their result from here.
         */
        private Calendar mDateCalendar = Calendar.getInstance();
        private final Date mDate = new Date();
        private final DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.LONG);

        @Override
        public int getCount() {
            // Reporting the largest int as the count makes the list effectively endless on both
            // sides of the base row.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            updateDateCalendar(position);

            // The formatter follows the row calendar's time zone so that the printed date matches
            // the computed fields.
            mDateFormat.setTimeZone(mDateCalendar.getTimeZone());

            // Today is found by cloning the base calendar and setting the current time, so it uses
            // the picker's time zone and calendar type.
            final Calendar today = (Calendar) mCalendar.clone();
            today.setTimeInMillis(System.currentTimeMillis());

            final boolean isToday = ((mDateCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&
                    (mDateCalendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)) &&
                    (mDateCalendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)));

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(getItemResId(), null);
            }

            // Initialize text
            final TextView textView = (TextView) convertView.findViewById(getItemTextViewResId());

            switch (mMode) {
                default:
                    Assert.ASSERT();
                    break;

                case MODE_DEFAULT:
                    mDate.setTime(mDateCalendar.getTimeInMillis());
                    textView.setText(mDateFormat.format(mDate));
                    textView.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
                    break;

                case MODE_PAST:
                    // In past mode the last row, Integer.MAX_VALUE - 1, is one past the base
                    // date's row and is left blank.
                    if (position == Integer.MAX_VALUE - 1) {
                        textView.setText("");
                    } else {
                        mDate.setTime(mDateCalendar.getTimeInMillis());
                        textView.setText(mDateFormat.format(mDate));
                    }
                    textView.setTypeface(null, Typeface.NORMAL);
                    break;

                case MODE_FUTURE:
                    // In future mode row 0 lies before the base date at row 1 and is left blank.
                    if (position == 0) {
                        textView.setText("");
                    } else {
                        mDate.setTime(mDateCalendar.getTimeInMillis());
                        textView.setText(mDateFormat.format(mDate));
                    }
                    textView.setTypeface(null, Typeface.NORMAL);
                    break;
            }

            return convertView;
        }

        private void updateDateCalendar(int position) {
            // Cloning on every call means offsets never pile up from one row to the next.
            mDateCalendar = (Calendar) mCalendar.clone();

            switch (mMode) {
                default:
                    Assert.ASSERT();
                    break;
                case MODE_DEFAULT:
                    // Row Integer.MAX_VALUE / 2 gives offset 0, and the row just above it gives
                    // the previous day.
                    mDateCalendar.add(Calendar.DAY_OF_MONTH, position - Integer.MAX_VALUE / 2);
                    break;
                case MODE_PAST:
                    // Java evaluates this left to right, and position - Integer.MAX_VALUE stays
                    // within int range because position is at least 0. Row Integer.MAX_VALUE - 2
                    // gives offset 0, and row Integer.MAX_VALUE - 5 gives three days earlier.
                    mDateCalendar.add(Calendar.DAY_OF_MONTH, position - Integer.MAX_VALUE + 2);
                    break;
                case MODE_FUTURE:
                    // Row 1 gives offset 0, and row 3 gives two days later.
                    mDateCalendar.add(Calendar.DAY_OF_MONTH, position - 1);
                    break;
            }
        }

        public int getYear(int position) {
            updateDateCalendar(position);
            return mDateCalendar.get(Calendar.YEAR);
        }

        public int getMonth(int position) {
            updateDateCalendar(position);
            return mDateCalendar.get(Calendar.MONTH);
        }

        public int getDayOfMonth(int position) {
            updateDateCalendar(position);
            return mDateCalendar.get(Calendar.DAY_OF_MONTH);
        }
    }
}
