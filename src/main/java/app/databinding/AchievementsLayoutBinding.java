package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The achievements list screen (activity_achievements): a pull-to-refresh list and the view shown
 * when there is nothing to list.
 */
public class AchievementsLayoutBinding extends FoundViewsBinding {

    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView recyclerView;
    public final View emptyView;

    public AchievementsLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        swipeRefreshLayout = find(root, "swiperefresh");
        recyclerView = find(root, "recyclerView");
        emptyView = find(root, "emptyView");
    }
}
