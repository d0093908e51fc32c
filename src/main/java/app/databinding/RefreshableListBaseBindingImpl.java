package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A refreshable list layout (goalsListLayout of GoalsListActivity, activity_completed_goals of
 * CompletedGoalsActivity): the root swipe-refresh layout, its list and its empty-state text,
 * found by their id names (item_list / empty_state_text, or the completed goals list's
 * completedGoalsRv / goals_empty_view). Binds no expressions.
 */
public class RefreshableListBaseBindingImpl extends RefreshableListBaseBinding {

    public RefreshableListBaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
            firstOf(root, "empty_state_text", "goals_empty_view"),
            firstOf(root, "item_list", "completedGoalsRv"),
            (SwipeRefreshLayout) root);
    }

    private static <T extends View> T firstOf(View root, String idName, String otherIdName) {
        T view = FoundViewsBinding.find(root, idName);
        return view != null ? view : FoundViewsBinding.find(root, otherIdName);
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
