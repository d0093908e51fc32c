/*
 * Binds an on/off setting model to a Switch that forms the whole layout, taking its checked state,
 * change listener and label from the model. setModel and the model's property events set bits in
 * mDirtyFlags and request a rebind. executeBindings then takes those bits and rewrites only the
 * switch properties they affect.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.core.BindingVariables;

import com.ralnoto.tracker.legacy.model.viewmodel.BooleanSettingViewModel;

public class BooleanSettingBinding extends  SwitchBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS = null;

    // state
    private long mDirtyFlags = -1L;

    public BooleanSettingBinding(DataBindingComponent bindingComponent, View root) {
        // There is one binding slot, and slot 0 is the root Switch itself, because the layout has
        // no includes and no id-only views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, INCLUDES, VIEW_IDS));
    }

    private BooleanSettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (Switch) bindings[0]);
        this.toggle.setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit so that the first scheduled pass writes every switch
        // property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 means everything is stale, 0x1 marks the model replaced or all of its
            // properties changed, and 0x2 marks only its name changed.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.model == variableId) {
            setModel((BooleanSettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                // Local field 0 is the model that setModel registers with updateRegistration.
                return onChangeModel((BooleanSettingViewModel) object, fieldId);
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are taken and cleared under the lock, so any change that arrives during
            // this pass sets fresh bits for the next one.
            mDirtyFlags = 0;
        }
        boolean androidSwitchCheckedBooleanModelValueBooleanFalse = false;
        String modelName = null;
        BooleanSettingViewModel model = mModel;
        CompoundButton.OnCheckedChangeListener modelOnCheckedChangeListener = null;
        Boolean modelValueGet = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // Only 0x1 or 0x4 reach this branch; a name-only change (0x2) skips reading the value
            // and the listener.
            if ((dirtyFlags & 0x5L) != 0) {
                if (model != null) {
                    // read model.onCheckedChangeListener
                    modelOnCheckedChangeListener = model.getOnCheckedChangeListener();
                    // read model.value
                    modelValueGet = model.getValue();
                }
                // A null model or a null value unboxes to false, which leaves the switch
                // unchecked.
                androidSwitchCheckedBooleanModelValueBooleanFalse = ViewDataBinding.safeUnbox(modelValueGet);
            }


            if (model != null) {
                // read model.name
                modelName = model.getName();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.toggle, androidSwitchCheckedBooleanModelValueBooleanFalse);
            // The new listener is attached after the checked state is applied, so it is not called
            // for this programmatic change.
            this.toggle.setOnCheckedChangeListener(modelOnCheckedChangeListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            TextViewBindingAdapter.setText(this.toggle, modelName);
        }
    }

    private boolean onChangeModel(BooleanSettingViewModel Model, int fieldId) {
        // Example: a name change sets 0x2, so the next pass updates only the label. Any other
        // field id returns false and triggers no rebind.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BindingVariables.name) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setModel(BooleanSettingViewModel Model) {
        // Moves observation slot 0 to the new model, so events from a model set earlier no longer
        // mark this binding dirty.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

}
