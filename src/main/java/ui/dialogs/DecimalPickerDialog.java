/*
 * Shows one number picker for choosing a value from a minimum to a maximum in fixed steps, and
 * returns the choice as a string extra named selectedNumber. The factories only fill the arguments
 * bundle. initContentView reads them back to build labels and set the picker, and getResultIntent
 * reads the picker afterwards. With a step of exactly 0.5 the picker holds label indexes;
 * otherwise it holds the numbers themselves.
 */
package ui.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DecimalPickerDialog extends BaseConfirmDialog {

    private NumberPicker picker;
    /**
     * Labels built in initContentView, one per step; getResultIntent indexes into it in half-step
     * mode, so it must be filled before a result is requested.
     */
    private List values;

    public static BaseConfirmDialog newDecimalInstance(String title, int maxValue, double step, double previousNumber) {
        BaseConfirmDialog dialog = BaseConfirmDialog.newInstance(DecimalPickerDialog.class, title, MiscResourceIds.decimalPickerDialog);
        // The minimum is stored as a double here too, because initContentView reads it with
        // getDouble.
        dialog.getArguments().putDouble("minValue", 0);
        dialog.getArguments().putInt("maxValue", maxValue);
        dialog.getArguments().putDouble("previousSelectedNumber", previousNumber);
        dialog.getArguments().putDouble("step", step);
        return dialog;
    }

    public static BaseConfirmDialog newRangeInstance(String title, int minValue, int maxValue, double step, double previousNumber) {
        BaseConfirmDialog dialog = BaseConfirmDialog.newInstance(DecimalPickerDialog.class, title, MiscResourceIds.decimalPickerDialog);
        dialog.getArguments().putDouble("minValue", minValue);
        dialog.getArguments().putInt("maxValue", maxValue);
        dialog.getArguments().putDouble("previousSelectedNumber", previousNumber);
        dialog.getArguments().putDouble("step", step);
        return dialog;
    }

    @Override
    protected Intent getResultIntent() {
        Intent intent = new Intent();
        // Exact comparison matches the 0.5 the factories store; any other step, such as 0.25,
        // falls back to the raw integer picker value.
        if (getArguments().getDouble("step") == 0.5) {
            intent.putExtra("selectedNumber", (String) values.get(picker.getValue()));
        } else {
            intent.putExtra("selectedNumber", String.valueOf(picker.getValue()));
        }
        return intent;
    }

    @Override
    protected void initContentView(View view, Bundle args) {
        picker = view.findViewById(ResourceIds2.decimalNumberPicker);
        values = new ArrayList();
        int maxValue = args.getInt("maxValue");
        double minValue = args.getDouble("minValue");
        double step = args.getDouble("step");
        // Builds the labels without trailing zeros or a trailing decimal point
        for (double d = minValue; d <= maxValue; d += step) {
            // For min 0, max 2, step 0.5 this gives 0.0, 0.5, 1.0, 1.5, 2.0, trimmed to 0, 0.5, 1,
            // 1.5, 2.
            String val = String.valueOf(d);
            values.add(val.replaceAll("0*$", "").replaceAll("\\.$", ""));
        }
        ViewUtils.setPickerDividerDefault(picker);

        // With half steps the picker value is an index into the labels
        if (step == 0.5) {
            picker.setMinValue(0);
            picker.setMaxValue(values.size() - 1);
            picker.setDisplayedValues((String[]) values.toArray(new String[values.size()]));
            // Rounds the earlier value to the nearest half so it matches a label: 1.3 doubles to
            // 2.6, rounds to 3, halves to 1.5, found at index 3 above.
            String value = Math.round(getArguments().getDouble("previousSelectedNumber") * 2.0) / 2.0 + "";
            value = value.replaceAll("0*$", "").replaceAll("\\.$", "");
            picker.setValue(values.indexOf(value));
        } else {
            picker.setMinValue((int) minValue);
            picker.setMaxValue(maxValue);
            // The earlier value is truncated, so 4.9 preselects 4.
            picker.setValue((int) getArguments().getDouble("previousSelectedNumber"));
        }
    }
}
