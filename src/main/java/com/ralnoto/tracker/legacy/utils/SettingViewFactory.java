/*
 * Builds one setting row view for a Parameter according to its type string. Each case creates a
 * view model for the parameter, inflates the matching data-binding layout without a parent and
 * binds the model to it. Text-like types also set the EditText input type, and select views carry
 * their model as the view tag.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.core.MiscResourceIds;
import app.databinding.EditTextBaseBinding;
import app.databinding.SelectSettingBaseBinding;
import app.databinding.SwitchBaseBinding;

import com.ralnoto.tracker.legacy.model.beans.Parameter;
import com.ralnoto.tracker.legacy.model.viewmodel.BooleanSettingViewModel;
import com.ralnoto.tracker.legacy.model.viewmodel.SelectSettingViewModel;
import com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel;

public class SettingViewFactory {
    private LayoutInflater inflater;

    public SettingViewFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * A type not listed here returns null, and a null type throws from the string switch.
     */
    public View createSettingView(Parameter parameter, Fragment ownerFragment) {
        switch(parameter.getType()) {
            case "boolean":
                BooleanSettingViewModel booleanSettingViewModel= new BooleanSettingViewModel(parameter);
                SwitchBaseBinding switchSettingBinding = DataBindingUtil.inflate(inflater, MiscResourceIds.switch_base, null, false);
                switchSettingBinding.setViewModel(booleanSettingViewModel);
                return switchSettingBinding.getRoot();
            case "text":
            case "number":
            case "email":
                int inputType;
                // "text" allows plain text, "number" allows decimals, and "email" allows text with
                // the email address variation.
                if("text".equals(parameter.getType())) {
                    inputType = InputType.TYPE_CLASS_TEXT;
                } else if("number".equals(parameter.getType())) {
                    inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                } else {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                }

                TextSettingViewModel textSettingViewModel = new TextSettingViewModel(parameter);
                EditTextBaseBinding textSettingBinding = DataBindingUtil.inflate(inflater, MiscResourceIds.edit_text_base, null, false);
                textSettingBinding.setViewModel(textSettingViewModel);
                ((EditText)textSettingBinding.getRoot()).setInputType(inputType);
                return textSettingBinding.getRoot();
            case "select":
                SelectSettingViewModel selectSettingViewModel = new SelectSettingViewModel(parameter, ownerFragment);
                SelectSettingBaseBinding selectSettingBinding = DataBindingUtil.inflate(inflater, MiscResourceIds.select_setting_base, null, false);
                selectSettingBinding.setViewModel(selectSettingViewModel);
                // The view model goes into the tag so code holding only the view can reach it;
                // this case alone receives the owner fragment.
                selectSettingBinding.getRoot().setTag(selectSettingViewModel);
                return selectSettingBinding.getRoot();


        }
        return null;
    }

}
