// Stand-in for com.layernet.thaidatetimepicker.date's date picker dialog (a Thai-calendar date picker, not served
// by any registry here; the app names it by its minified name b_2). A platform DialogFragment around
// android.app.DatePickerDialog that hands the picked date to its listener. Members by their short names:
// w = newInstance(listener, year, month, day), A = setMinDate, z = setMaxDate, B = setOnCancelListener,
// C = setOnDateSetListener. Months are zero-based, as in Calendar.
package com.layernet.thaidatetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class b_2 extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(b_2 view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener onDateSetListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private Calendar minDate;
    private Calendar maxDate;

    public static b_2 w(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        b_2 dialog = new b_2();
        dialog.onDateSetListener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    /** Sets the earliest date that can be picked. */
    public void A(Calendar calendar) {
        minDate = calendar;
        applyBounds();
    }

    /** Sets the latest date that can be picked. */
    public void z(Calendar calendar) {
        maxDate = calendar;
        applyBounds();
    }

    public void B(DialogInterface.OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void C(OnDateSetListener listener) {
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
