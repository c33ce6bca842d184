/*
 * Shows an hours column and a minutes column as two endlessly scrolling ListViews with a colon
 * between them, and the minutes move in steps of MINUTES_MULTIPLIER. Neither adapter stores any
 * values: each row's number is the hour or minute held in mCalendar plus the row's distance from
 * INITIAL_ADAPTER_POSITION, wrapped around 24 or 12 steps. setTimeInMillis, setCalendar and state
 * restore all change mCalendar, notify both adapters and then reposition the lists, and a position
 * only has a meaning relative to the current calendar. getHour and getMinute read the selection
 * back from the scroll positions, while the row layout, its text view and the colon style come
 * from the subclass.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovia.commonlib.utils.Dimension;

import java.util.Calendar;

/*
    A view to pick time hours and minutes
 */

public abstract class AbsTimePicker extends AbsListViewPicker {

    // This is multiplier of mins list
    // For example mins items is 0, 5, 10, 15, etc

    public static final int MINUTES_MULTIPLIER = 5;

    /**
     * Start row for both lists, about half of Integer.MAX_VALUE, which is the adapters' item
     * count, so the user can scroll far up or down without reaching an end. The row at this
     * position shows mCalendar's hour, or its minute rounded down to a multiple of
     * MINUTES_MULTIPLIER.
     */
    private static final int INITIAL_ADAPTER_POSITION = 1073741822;

    // Hours

    private ListView mListViewHours = null;

    // Minutes

    private ListView mListViewMins = null;

    // Selected time

    private Calendar mCalendar = Calendar.getInstance();

    public AbsTimePicker(final Context context) {
        super(context);
        init();
    }

    public AbsTimePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // List views

        this.mListViewHours = createListView(new HoursAdapter());
        // Both lists are built before the colon so that addView below can place them on either
        // side of it.
        this.mListViewMins = createListView(new MinsAdapter());

        // TextView to separate hours and mins

        final TextView tvColon = new TextView(getContext());
        tvColon.setText(":");
        tvColon.setPadding(
                Dimension.dpToPixels(getContext(), 2.0f),
                0,
                Dimension.dpToPixels(getContext(), 2.0f),
                Dimension.dpToPixels(getContext(), 4.0f));

        // The subclass style is applied only at run time, not in the layout editor preview.
        // setTextAppearance(int) exists from API 23, so older versions use the overload that takes
        // a Context.
        if (!isInEditMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tvColon.setTextAppearance(getColonTextViewStyleResId());
            } else {
                tvColon.setTextAppearance(getContext(), getColonTextViewStyleResId());
            }
        }

        // Both lists get zero width and weight 1, so once the colon has its wrapped width the rest
        // is split evenly between hours and minutes.
        final LinearLayout.LayoutParams layoutParamsListViewHours = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        final LinearLayout.LayoutParams layoutParamsListViewMins = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        final LinearLayout.LayoutParams layoutParamsTextViewColon = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsListViewHours.weight = 1;
        layoutParamsListViewMins.weight = 1;
        addView(this.mListViewHours, layoutParamsListViewHours);
        addView(tvColon, layoutParamsTextViewColon);
        addView(this.mListViewMins, layoutParamsListViewMins);
    }

    /**
     * Builds one column with no selector highlight, dividers or scroll bars, and with the
     * inherited mOnScrollListener. It then moves to the start row so the column opens on
     * mCalendar's value.
     */
    private ListView createListView(final ListAdapter adapter) {
        final ListView listView = new ListView(getContext());
        listView.setSelector(android.R.color.transparent);
        listView.setDividerHeight(0);
        listView.setHorizontalScrollBarEnabled(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnScrollListener(mOnScrollListener);
        listView.setAdapter(adapter);
        setCurrentPos(listView, getDefaultPosition());
        return listView;
    }

    /**
     * The base class uses this as the reference row, and both columns share it.
     */
    @Override
    protected int getDefaultPosition() {
        return INITIAL_ADAPTER_POSITION;
    }

    private HoursAdapter getHoursAdapter() {
        return (HoursAdapter) this.mListViewHours.getAdapter();
    }

    private MinsAdapter getMinsAdapter() {
        return (MinsAdapter) this.mListViewMins.getAdapter();
    }

    @Override
    protected void smoothScroll() {
        smoothScroll(this.mListViewHours);
        smoothScroll(this.mListViewMins);
    }

    /**
     * Sets the base time and puts both columns back on the start row, which drops any earlier
     * scroll offset. For 14:37 the picker then shows 14 and 35.
     */
    public void setTimeInMillis(final long milliseconds) {
        this.mCalendar.setTimeInMillis(milliseconds);
        getHoursAdapter().notifyDataSetChanged();
        getMinsAdapter().notifyDataSetChanged();
        setCurrentPos(this.mListViewHours, getDefaultPosition());
        setCurrentPos(this.mListViewMins, getDefaultPosition());
    }

    /**
     * Works like setTimeInMillis but keeps a clone, so later changes to the caller's calendar do
     * not move the picker.
     */
    public void setCalendar(final Calendar calendar) {
        this.mCalendar = (Calendar) calendar.clone();
        getHoursAdapter().notifyDataSetChanged();
        getMinsAdapter().notifyDataSetChanged();
        setCurrentPos(this.mListViewHours, getDefaultPosition());
        setCurrentPos(this.mListViewMins, getDefaultPosition());
    }

    /**
     * Returns a copy of the base calendar only. mCalendar is private and is changed only by the
     * setters and by state restore, never by scrolling, so read the scrolled selection with
     * getHour and getMinute.
     */
    public Calendar getCalendar() {
        return (Calendar) this.mCalendar.clone();
    }

    /**
     * Hour under the hours list's current position, in the range 0 to 23.
     */
    public int getHour() {
        return getHoursAdapter().getHour(getCurrentPos(this.mListViewHours));
    }

    /**
     * Minute under the minutes list's current position, a multiple of MINUTES_MULTIPLIER from 0 to
     * 55.
     */
    public int getMinute() {
        return getMinsAdapter().getMinute(getCurrentPos(this.mListViewMins));
    }

    /////////////////////////////////////////////////////
    //
    //
    //      dispatchDraw()
    //
    //
    //////////////////////////////////////////////////////

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);


        // The inherited foreground is drawn after the children so it lies on top of them. It is
        // drawn once over each column and not over the colon, spanning the list's horizontal
        // extent and the padded height.
        if (this.mForeground != null && this.mListViewHours != null && this.mListViewMins != null) {
            this.mForeground.setBounds(this.mListViewHours.getLeft(), getPaddingTop(), this.mListViewHours.getLeft() + this.mListViewHours.getWidth(), getHeight() - getPaddingBottom());
            this.mForeground.draw(canvas);

            this.mForeground.setBounds(this.mListViewMins.getLeft(), getPaddingTop(), this.mListViewMins.getLeft() + this.mListViewMins.getWidth(), getHeight() - getPaddingBottom());
            this.mForeground.draw(canvas);
        }
    }

    /////////////////////////////////////////////////////
    //
    //
    //      abstract methods
    //
    //
    //////////////////////////////////////////////////////

    protected abstract int getItemResId();

    /**
     * Id of the TextView inside the getItemResId layout that receives each formatted number.
     */
    protected abstract int getItemTextViewResId();

    protected abstract int getColonTextViewStyleResId();

    /////////////////////////////////////////////////////
    //
    //
    //      Abstract Adapter
    //
    //
    //////////////////////////////////////////////////////

    private abstract class AbsAdapter extends BaseAdapter {

        /**
         * Cleared and refilled on each formatNumber call of this adapter, so no new builder is
         * made per row.
         */
        private final StringBuilder mBuilder = new StringBuilder();

        @Override
        public int getCount() {
            // A practically endless list. Rows are computed rather than stored, so the huge count
            // costs no memory.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        /**
         * Pads values below 10 with one leading zero, so 7 becomes "07" and 23 stays "23".
         */
        protected String formatNumber(final int number) {
            this.mBuilder.delete(0, this.mBuilder.length());
            if (number < 10) {
                this.mBuilder.append(0);
            }
            this.mBuilder.append(number);
            return this.mBuilder.toString();
        }
    }

    /////////////////////////////////////////////////////
    //
    //
    //      Hours Adapter
    //
    //
    //////////////////////////////////////////////////////

    private class HoursAdapter extends AbsAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and a new row is inflated without a parent only when there
            // is nothing to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(getItemResId(), null);
            }
            ((TextView) convertView.findViewById(getItemTextViewResId())).setText(formatNumber(getHour(position)));
            return convertView;
        }

        /////////////////////////////////////////////////////
        //
        //
        //      Time conversion
        //
        //
        //////////////////////////////////////////////////////

        public int getHour(final int position) {
            // Hour = base hour + offset from the start row, wrapped into 0..23. Base 22 with
            // offset 3 gives 25 % 24 = 1. Base 3 with offset -5 gives -2, then delta = 1 % 24 = 1
            // and 23 - 1 = 22. The separate negative branch is needed because Java's % keeps the
            // sign, and 0 passes through unchanged.
            final int diff = position - INITIAL_ADAPTER_POSITION;
            int value = mCalendar.get(Calendar.HOUR_OF_DAY) + diff;
            if (value > 0) {
                value %= 24;
            } else if (value < 0) {
                int delta = -(value + 1) % 24;
                value = 23 - delta;
            }

            return value;
        }
    }

    /////////////////////////////////////////////////////
    //
    //
    //      Mins Adapter
    //
    //
    //////////////////////////////////////////////////////

    private class MinsAdapter extends AbsAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(getItemResId(), null);
            }
            ((TextView) convertView.findViewById(getItemTextViewResId())).setText(formatNumber(getMinute(position)));
            return convertView;
        }

        /////////////////////////////////////////////////////
        //
        //
        //      Time conversion
        //
        //
        //////////////////////////////////////////////////////

        public int getMinute(final int position) {
            // Number of minute items within one hour
            final int minsCount = 60 / MINUTES_MULTIPLIER;

            // Same wrapping as getHour, but over 60 / 5 = 12 steps. A base minute of 37 is step 7,
            // and an offset of -8 gives -1, delta 0, step 11, so that row shows 55.
            final int diff = position - INITIAL_ADAPTER_POSITION;
            int value = mCalendar.get(Calendar.MINUTE) / MINUTES_MULTIPLIER + diff;

            if (value > 0) {
                value %= minsCount;
            } else if (value < 0) {
                int delta = -(value + 1) % minsCount;
                value = minsCount - 1 - delta;
            }

            return value * MINUTES_MULTIPLIER;
        }
    }

    /////////////////////////////////////////////////////
    //
    //
    //      SavedState
    //
    //
    //////////////////////////////////////////////////////

    private static class SavedState extends AbsViewSavedState {

        // Calendar

        private Calendar mCalendar = Calendar.getInstance();

        // Hours adapter current position

        private int mHoursPosition = INITIAL_ADAPTER_POSITION;

        // Mins adapter current position

        private int mMinsPosition = INITIAL_ADAPTER_POSITION;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the calendar and then both positions in exactly the order writeToParcel writes
         * them, and the two must change together.
         */
        protected SavedState(final Parcel parcel, final ClassLoader classLoader) {
            super(parcel, classLoader);
            this.mCalendar = (Calendar) parcel.readSerializable();
            this.mHoursPosition = parcel.readInt();
            this.mMinsPosition = parcel.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(this.mCalendar);
            out.writeInt(this.mHoursPosition);
            out.writeInt(this.mMinsPosition);
        }

        /**
         * Framework entry point for rebuilding the state. The variant without a class loader
         * passes null on to the base class.
         */
        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel parcel) {
                return new SavedState(parcel, null);
            }

            @Override
            public SavedState createFromParcel(final Parcel parcel, final ClassLoader classLoader) {
                return new SavedState(parcel, classLoader);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the base calendar together with both scroll positions, because a position
        // identifies a value only relative to that calendar.
        final SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.mCalendar = this.mCalendar;
        ss.mHoursPosition = getCurrentPos(this.mListViewHours);
        ss.mMinsPosition = getCurrentPos(this.mListViewMins);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The calendar is restored and the adapters are notified before the saved positions are
        // applied, so the rows land on the same hour and minute as before. Any other state type
        // goes straight to the base class.
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            this.mCalendar = savedState.mCalendar;
            getHoursAdapter().notifyDataSetChanged();
            getMinsAdapter().notifyDataSetChanged();
            setCurrentPos(this.mListViewHours, savedState.mHoursPosition);
            setCurrentPos(this.mListViewMins, savedState.mMinsPosition);
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
