package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The refreshable list of layout activity_completed_goals (CompletedGoalsActivity): the root
 * swipe-refresh layout, its list and its empty-state text, found by their id names. Binds no
 * expressions.
 */
public class RefreshableListBaseBindingImpl extends RefreshableListBaseBinding {

    public RefreshableListBaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
            FoundViewsBinding.find(root, "goals_empty_view"),
            FoundViewsBinding.find(root, "completedGoalsRv"),
            (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) root);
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
