/*
 * A template dialog for picking a date and a time together, built like the date-only variant. The
 * difference is a second picker for the hour and minute. Subclasses supply the layout, view ids,
 * texts, picker mode and two button callbacks; onCreate binds them and starts both pickers at the
 * current time. Every value reaches the pickers through setCalendar, which rounds the minutes up
 * to a multiple of five and clears seconds. getSelectedCalendar joins the date picker's day with
 * the time picker's hour and minute.
 */
package com.telvovia.commonlib.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvovia.commonlib.ui.views.AbsDatePicker;
import com.telvovia.commonlib.ui.views.AbsTimePicker;

import java.text.DateFormat;
import java.util.Calendar;

public abstract class AbsDateTimeSelectDialog extends AbsAlertDialog {

    /**
     * Both pickers are assigned only in onCreate; setCalendar and the getters need them, so they
     * must not be called before the dialog is created.
     */
    private AbsDatePicker mDatePicker = null;
    private AbsTimePicker mTimePicker = null;

    public AbsDateTimeSelectDialog(Context context) {
        super(context);
    }

    protected AbsDateTimeSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    protected AbsDateTimeSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        // Create and set content view
        //

        final View contentView = LayoutInflater.from(getContext()).inflate(getLayoutResId(), null);
        setContentView(contentView);

        //
        // Set title
        //

        final TextView titleTextView = (TextView) findViewById(getTitleTextViewResId());
        titleTextView.setText(getTitleText());

        //
        // Get views
        //

        mDatePicker = (AbsDatePicker) findViewById(getDatePickerViewResId());
        mTimePicker = (AbsTimePicker) findViewById(getTimePickerViewResId());
        // Each id must name a view in the layout; a missing one makes findViewById return null and
        // the calls below throw.
        final TextView leftButton = (TextView) findViewById(getLeftButtonViewResId());
        final TextView rightButton = (TextView) findViewById(getRightButtonViewResId());
        final View nowButton = findViewById(getNowButtonViewResId());

        //
        // Set texts
        //

        leftButton.setText(getLeftButtonText());
        rightButton.setText(getRightButtonText());

        //
        // Set handlers
        //

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before dismiss, so the callback can still read the selection from the
                // pickers.
                onFirstButtonClick();
                dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSecondButtonClick();
                dismiss();
            }
        });

        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar calendar = (Calendar) mDatePicker.getCalendar().clone();
                // Goes through setCalendar, so the current time is rounded up as well; 10:42 shows
                // as 10:45.
                calendar.setTimeInMillis(System.currentTimeMillis());
                setCalendar(calendar);
            }
        });

        //
        // Set parameters
        //

        mDatePicker.setMode(getDatePickerMode());
        setCalendar(Calendar.getInstance());
    }

    public void setCalendar(Calendar calendar) {
        // Works on a clone, so the caller's calendar is left unchanged.
        final Calendar clonedCal = (Calendar) calendar.clone();

        // Round minutes up to the next multiple of 5
        final int minute = clonedCal.get(Calendar.MINUTE);
        // For 10:42, 42 % 5 is 2, so 3 minutes are added, giving 10:45. Calendar.add carries into
        // larger fields, so 23:58 on 31 December becomes 00:00 on 1 January. Values already on a
        // multiple of five are left as they are.
        if (minute % 5 != 0) {
            clonedCal.add(Calendar.MINUTE, 5 - (minute % 5));
        }
        // Seconds are cut, not rounded, so 10:45:30 becomes 10:45:00.
        clonedCal.set(Calendar.SECOND, 0);
        clonedCal.set(Calendar.MILLISECOND, 0);
        // Both pickers are given the same clone, so they start from one identical instant.
        mDatePicker.setCalendar(clonedCal);
        mTimePicker.setCalendar(clonedCal);
    }

    protected abstract int getLayoutResId();

    protected abstract int getTitleTextViewResId();

    protected abstract int getDatePickerViewResId();

    protected abstract int getLeftButtonViewResId();

    protected abstract int getRightButtonViewResId();

    protected abstract int getNowButtonViewResId();

    protected abstract int getTimePickerViewResId();

    protected abstract String getTitleText();

    protected abstract String getLeftButtonText();

    protected abstract String getRightButtonText();

    protected abstract int getDatePickerMode();

    protected abstract void onFirstButtonClick();

    protected abstract void onSecondButtonClick();

    protected Calendar getSelectedCalendar() {
        final Calendar result = (Calendar) mDatePicker.getCalendar().clone();
        // Starts from a clone of the date picker's calendar to keep its zone. It overwrites the
        // date with the date picker's fields and the hour and minute with the time picker's.
        result.set(
                mDatePicker.getYear(),
                mDatePicker.getMonth(),
                mDatePicker.getDayOfMonth(),
                mTimePicker.getHour(),
                mTimePicker.getMinute());
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    protected String getSelectedDateTime() {
        final Calendar calendar = getSelectedCalendar();
        final DateFormat format = DateFormat.getDateTimeInstance();
        // The calendar's zone is used so the text matches the picked values, not the device
        // default zone.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(getSelectedCalendar().getTime());
    }
}
