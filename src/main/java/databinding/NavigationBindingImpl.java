package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The coach settings screen's binding (layout activity_coach_settings): its list, found by id in
 * NavigationBinding. Binds no expressions.
 */
public class NavigationBindingImpl extends NavigationBinding {

    public NavigationBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
