package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the app's bindings that bind no expressions: they hand out the layout's views, found by
 * their id names, and set what callers pass straight on those views.
 */
public abstract class FoundViewsBinding extends ViewDataBinding {

    protected FoundViewsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    /**
     * The view of the layout with this id name, or null when the layout has none.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : (T) root.findViewById(id);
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
