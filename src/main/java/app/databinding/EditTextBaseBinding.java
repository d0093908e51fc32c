/*
 * Declares the single input field of a text-setting layout and the view model it is bound to.
 * EditTextBinding implements setViewModel so that the model's name and value reach that input.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;

public abstract class EditTextBaseBinding extends ViewDataBinding {
    public final FenveriaEditText input;
    protected TextSettingViewModel viewModel;

    protected EditTextBaseBinding(final Object bindingComponent, final View root, final int localFieldCount, final FenveriaEditText input) {
        super(bindingComponent, root, localFieldCount);
        this.input = input;
    }

    public abstract void setViewModel(final TextSettingViewModel viewModel);
}
