/*
 * A template dialog for picking a date. Subclasses supply the layout, view ids, texts, picker mode
 * and button callbacks, and onCreate wires them together. onCreate inflates the layout, fills in
 * the title and the two button labels, and makes each button run its callback and then dismiss. It
 * then sets the picker to the current time. A "now" button resets the picker to the current
 * instant. Callbacks read the choice through getSelectedCalendar, which keeps only the date at
 * midnight, or through getSelectedDateTime, which formats it.
 */
package com.telvovia.commonlib.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvovia.commonlib.ui.views.AbsDatePicker;

import java.text.DateFormat;
import java.util.Calendar;

public abstract class AbsDateSelectDialog extends AbsAlertDialog {

    /**
     * Assigned only in onCreate, so setCalendar and both getters throw if called before the dialog
     * has been created.
     */
    private AbsDatePicker mDatePicker = null;

    public AbsDateSelectDialog(Context context) {
        super(context);
    }

    protected AbsDateSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    protected AbsDateSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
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
        // Every id returned by the subclass must exist in the inflated layout; otherwise
        // findViewById returns null and the setText or setOnClickListener calls below throw.
        final TextView firstButton = (TextView) findViewById(getLeftButtonViewResId());
        final TextView secondButton = (TextView) findViewById(getRightButtonViewResId());
        final View nowButton = findViewById(getNowButtonViewResId());

        //
        // Set texts
        //

        firstButton.setText(getLeftButtonText());
        secondButton.setText(getRightButtonText());

        //
        // Set handlers
        //

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it can still read the picker through
                // getSelectedCalendar.
                onFirstButtonClick();
                dismiss();
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSecondButtonClick();
                dismiss();
            }
        });

        nowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cloning the picker's calendar keeps its time zone and calendar type and replaces
                // only the instant.
                final Calendar calendar = (Calendar) mDatePicker.getCalendar().clone();
                calendar.setTimeInMillis(System.currentTimeMillis());
                setCalendar(calendar);
            }
        });

        //
        // Set parameters
        //

        mDatePicker.setMode(getDatePickerMode());
        // Initial selection is the current moment in the default time zone.
        setCalendar(Calendar.getInstance());
    }

    public void setCalendar(Calendar calendar) {
        mDatePicker.setCalendar(calendar);
    }

    protected abstract int getLayoutResId();

    protected abstract int getTitleTextViewResId();

    protected abstract int getDatePickerViewResId();

    protected abstract int getLeftButtonViewResId();

    protected abstract int getRightButtonViewResId();

    protected abstract int getNowButtonViewResId();

    protected abstract String getTitleText();

    protected abstract String getLeftButtonText();

    protected abstract String getRightButtonText();

    protected abstract int getDatePickerMode();

    protected abstract void onFirstButtonClick();

    protected abstract void onSecondButtonClick();

    protected Calendar getSelectedCalendar() {
        final Calendar result = (Calendar) mDatePicker.getCalendar().clone();
        // The five-argument set also zeroes hour and minute, so a picker showing 14 March with the
        // time 17:42:10.500 yields 14 March 00:00:00.000 in the calendar's own zone.
        result.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), 0, 0);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result;
    }

    protected String getSelectedDateTime() {
        final Calendar calendar = getSelectedCalendar();
        // Uses the default locale's date-time style, but with the calendar's zone, so the text
        // shows the same day as the picker even when the device zone differs.
        final DateFormat format = DateFormat.getDateTimeInstance();
        format.setTimeZone(calendar.getTimeZone());
        return format.format(getSelectedCalendar().getTime());
    }
}
