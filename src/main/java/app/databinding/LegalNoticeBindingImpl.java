package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The legal notice screen (common_payment_huawei_only_layout): its views are found by id in
 * LegalNoticeBinding; the layout binds no variables.
 */
public class LegalNoticeBindingImpl extends LegalNoticeBinding {

    public LegalNoticeBindingImpl(DataBindingComponent bindingComponent, View root) {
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
