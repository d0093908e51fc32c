/*
 * Declares the view references for a pull-to-refresh expandable list screen: a divider View, the
 * ExpandableListView, a ProgressBar, the SwipeRefreshLayout and a FenveriaTextView named
 * emptyText. The constructor stores the views a subclass resolved and forwards the binding
 * component, root and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class ExpandableListBinding extends ViewDataBinding {
    @NonNull
    public final View divider;
    @NonNull
    public final ExpandableListView expandableList;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final FenveriaTextView emptyText;

    protected ExpandableListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View divider, ExpandableListView expandableList, ProgressBar progressBar
        , SwipeRefreshLayout refreshLayout, FenveriaTextView emptyText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.expandableList = expandableList;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.emptyText = emptyText;
    }
}
