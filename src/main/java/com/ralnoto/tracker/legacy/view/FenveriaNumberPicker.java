/*
 * Number picker that restyles its text field and divider. Each addView overload gives an EditText
 * child the picker text color and typeface. onFinishInflate swaps the selection divider for a
 * plain color.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import app.core.AttrIds;
import app.core.ColorIds;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.lang.reflect.Field;

public class FenveriaNumberPicker extends NumberPicker {

    public FenveriaNumberPicker(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Styling runs after the child is attached, so the picker's input field is styled when it
        // is added.
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    private void styleEditText(View child) {
        if (child instanceof EditText) {
            EditText editText = (EditText) child;
            editText.setTextColor(BrandingHelper.getColorForAttr(getContext(), AttrIds.pickerTextColor));
            editText.setTypeface(ViewUtils.getPickerTypeface(getContext()));
        }
    }

    // NumberPicker has no public setter for the divider, so the private field is replaced via reflection
    private void setDividerColor(int color) {
        // Scans the fields declared by NumberPicker by name and stops at the first match; if none
        // matches, nothing changes.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // Any of the caught failures is logged, and the default divider stays.
                    pf.set(this, new ColorDrawable(color));
                } catch (IllegalArgumentException e) {
                    Logger2.logException(e);
                } catch (Resources.NotFoundException e) {
                    Logger2.logException(e);
                } catch (IllegalAccessException e) {
                    Logger2.logException(e);
                }
                break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for pickers inflated from XML, so a picker built in code keeps
        // the default divider.
        setDividerColor(getContext().getResources().getColor(ColorIds.picker_divider));
    }
}
