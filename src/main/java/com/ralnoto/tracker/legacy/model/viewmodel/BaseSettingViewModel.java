package com.ralnoto.tracker.legacy.model.viewmodel;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.ralnoto.tracker.legacy.model.beans.Parameter;

/**
 * Binds one setting of a connected service to its row. The current value is kept in the
 * parameter's default.
 */
public abstract class BaseSettingViewModel<T> extends BaseObservable {
    protected final Parameter mParameter;

    protected BaseSettingViewModel(Parameter parameter) {
        this.mParameter = parameter;
    }

    public Parameter getParameter() {
        return mParameter;
    }

    @Bindable
    public String getName() {
        return mParameter.getName();
    }

    public abstract T getValue();
}
