/*
 * Holds the switch of a one-switch settings row and the model bound to it. Subclasses implement
 * setModel. setViewModel routes through setModel, and getModel returns mModel, which stays null
 * until a subclass assigns it.
 */
package app.databinding;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.model.viewmodel.BooleanSettingViewModel;

/**
 * Binding of a settings row that is a single switch, bound to a BooleanSettingViewModel.
 */
public abstract class SwitchBaseBinding extends ViewDataBinding {

    @NonNull
    public final Switch toggle;

    @Nullable
    protected BooleanSettingViewModel mModel;

    protected SwitchBaseBinding(Object bindingComponent, View root, int localFieldCount, Switch toggle) {
        super(bindingComponent, root, localFieldCount);
        this.toggle = toggle;
    }

    public abstract void setModel(@Nullable BooleanSettingViewModel model);

    /**
     * Same as setModel.
     */
    public void setViewModel(@Nullable BooleanSettingViewModel model) {
        // Delegates so that both names reach the same subclass logic.
        setModel(model);
    }

    @Nullable
    public BooleanSettingViewModel getModel() {
        return mModel;
    }
}
