/*
 * A row that shows one objective as a numbered title and a value-versus-target line. The datum
 * constructor fills both; the public bind methods let callers update either part later.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

public class ObjectiveRowView extends LinearLayout {

    private TextView titleView;
    private TextView valueView;

    public ObjectiveRowView(Context context, int pos, ObjectiveDatum obj) {
        this(context, null, 0);
        bindIndexedTitle(pos, obj.getText());

        // A missing current value is shown as zero, while the target is passed on unchanged.
        bindValues(
                obj.getValue() == null ? NumberUtils.ZERO_DOUBLE : obj.getValue(),
                obj.getTargetValue());
    }

    public ObjectiveRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View.inflate(context, MiscResourceIds.view_objective_row, this);

        titleView = (TextView) findViewById(ResourceIds2.objective_title);
        valueView = (TextView) findViewById(ResourceIds2.objective_value);
    }

    public void bindValues(Double value, Double target) {
        // Both numbers are formatted the same way, with pattern argument 0, and are inserted into
        // objective_value_format in the order value, target.
        valueView.setText(
                CommonUtils.getFormattedString(
                        getContext(),
                        ResourceIds.objective_value_format,
                        UnitConverter.formatDoubleWithPattern(value, 0),
                        UnitConverter.formatDoubleWithPattern(target, 0)));
    }

    public void bindIndexedTitle(int pos, String value) {
        // For example, pos 3 and "Run 5 km" give "3. Run 5 km"; the int is formatted by %s.
        titleView.setText(String.format("%s. %s", pos, value));
    }
}
