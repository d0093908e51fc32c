/*
 * Binds a TextSettingViewModel to one edit text: the model's name becomes the hint, and its value
 * and text watcher are applied to the field. setViewModel and onFieldChange only set bits in
 * dirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock and updates just the parts they cover. The view model is registered as local field 0, so
 * its property notifications arrive through onFieldChange.
 */
package app.databinding;

import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralnoto.tracker.legacy.model.viewmodel.TextSettingViewModel;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;

import app.core.BindingVariables;

public class EditTextBinding extends EditTextBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private long dirtyFlags;
    private TextWatcher boundTextWatcher;

    static {
        includes = null;
        viewIds = null;
    }

    public EditTextBinding(final DataBindingComponent component, final View root) {
        // No id map is needed, because the edit text is the only view and is found as the root in
        // slot 0.
        this(component, root, ViewDataBinding.mapBindings(component, root, 1, EditTextBinding.includes, EditTextBinding.viewIds));
    }

    private EditTextBinding(final DataBindingComponent component, final View root, final Object[] bindings) {
        // A local field count of 1 reserves the registration slot that setViewModel uses.
        super(component, root, 1, (FenveriaEditText)bindings[0]);
        this.dirtyFlags = -1L;
        this.input.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    private boolean onViewModelChanged(final TextSettingViewModel viewModel, final int fieldId) {
        // A whole-object change sets the same bit as replacing the model, so the text and watcher
        // are reapplied as well as the hint.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        // A name change only sets the hint bit; other property ids return false and schedule
        // nothing.
        if (fieldId == BindingVariables.name) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(final TextSettingViewModel viewModel) {
        // Moves the observer from any previous model to this one before the field is replaced.
        this.updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BindingVariables.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        TextWatcher textWatcher = null;
        String value = null;
        String name;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final TextSettingViewModel viewModel = this.viewModel;
        // Bit 0x1: view model replaced, 0x2: name changed, 0x4: full rebind.
        long l = dirtyFlags & 0x7L;
        if (l != 0x0L) {
            if (viewModel != null) {
                name = viewModel.getName();
            }
            else {
                name = null;
            }
            // Only bits 0x1 and 0x4 read the value and watcher. For a name-only change (flags
            // 0x2), 0x2 & 0x5 is 0, so the text and watcher are left as they are.
            if ((dirtyFlags & 0x5L) != 0x0L && viewModel != null) {
                value = viewModel.getValue();
                textWatcher = viewModel.getTextWatcher();
            }
        }
        else {
            name = null;
        }
        if (l != 0x0L) {
            this.input.setHint(name);
        }
        if ((dirtyFlags & 0x5L) != 0x0L) {
            // The previous watcher is removed first, so that each rebind leaves only one bound
            // watcher on the field.
            if (this.boundTextWatcher != null) {
                this.input.removeTextChangedListener(this.boundTextWatcher);
            }
            // The adapter leaves the field alone when the new text equals the current one.
            TextViewBindingAdapter.setText(this.input, value);
            this.input.addTextChangedListener(textWatcher);
            this.boundTextWatcher = textWatcher;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 forces the hint, text and watcher to be applied on the next pass.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
            case 0: {
                return this.onViewModelChanged((TextSettingViewModel)object, fieldId);
            }
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean b = true;
        if (BindingVariables.viewModel == variableId) {
            this.setViewModel((TextSettingViewModel)variable);
        }
        else {
            b = false;
        }
        return b;
    }
}
