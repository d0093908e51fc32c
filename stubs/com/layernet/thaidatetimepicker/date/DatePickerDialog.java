// Stand-in for com.layernet.thaidatetimepicker.date.DatePickerDialog (a Thai-calendar date picker, not served
// by any registry here). A platform DialogFragment around android.app.DatePickerDialog that hands the picked
// date to its listener. Months are zero-based, as in Calendar.
package com.layernet.thaidatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener onDateSetListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private Calendar minDate;
    private Calendar maxDate;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    /** Sets the earliest date that can be picked. */
    public void setMinDate(Calendar calendar) {
        minDate = calendar;
        applyBounds();
    }

    /** Sets the latest date that can be picked. */
    public void setMaxDate(Calendar calendar) {
        maxDate = calendar;
        applyBounds();
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        onDateSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                (DatePicker view, int pickedYear, int pickedMonth, int pickedDay) -> {
                    if (onDateSetListener != null) {
                        onDateSetListener.onDateSet(this, pickedYear, pickedMonth, pickedDay);
                    }
                }, year, monthOfYear, dayOfMonth);
        setBounds(dialog.getDatePicker());
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    private void applyBounds() {
        Dialog dialog = getDialog();
        if (dialog instanceof android.app.DatePickerDialog) {
            setBounds(((android.app.DatePickerDialog) dialog).getDatePicker());
        }
    }

    private void setBounds(DatePicker picker) {
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            picker.setMaxDate(maxDate.getTimeInMillis());
        }
    }
}
