/*
 * Shows a date picker dialog seeded from a Joda DateTime and reports the chosen date through
 * IDatePicker. newInstance stores the listener and start date on the fragment and records the
 * fragment in a static field. onDismiss clears that field, so isShowing tells whether a picker
 * from newInstance is still open.
 */
package com.sytenex.radio.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import org.joda.time.DateTime;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
    public interface IDatePicker {
        void onDateSet(DateTime datetime);
    }

    private IDatePicker mListener;
    private DateTime mSelectedDate;
    private static DatePickerFragment mCurrentInstace;

    /**
     * Returns null when either argument is null. That null is also stored as the current instance,
     * so isShowing then reports false.
     */
    public static DatePickerFragment newInstance(DateTime datetime, IDatePicker listener) {
        DatePickerFragment fragment = null;
        if (listener != null && datetime != null) {
            fragment = new DatePickerFragment();
            fragment.mListener = listener;
            fragment.mSelectedDate = datetime;
        }
        mCurrentInstace = fragment;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar.getInstance();
        if (mSelectedDate == null) {
            mSelectedDate = new DateTime();
        }
        int year = mSelectedDate.getYear();
        // DatePickerDialog expects a zero-based month
        int month = mSelectedDate.getMonthOfYear() - 1;
        int day = mSelectedDate.getDayOfMonth();

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (mListener!= null) {
            try
            {
                // DatePicker months run from 0 to 11, so March arrives as 2 and becomes 3. The
                // time of day is taken from the current moment.
                DateTime newDate = new DateTime().withYear(year).withMonthOfYear(month+1).withDayOfMonth(day);
                mListener.onDateSet(newDate);
            } catch (Exception e) {}
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        mCurrentInstace = null;
    }

    public static boolean isShowing()
    {
        return (mCurrentInstace != null);
    }
}
