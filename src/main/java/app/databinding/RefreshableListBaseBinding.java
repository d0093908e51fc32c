/*
 * Keeps final references to a SwipeRefreshLayout, a RecyclerView and an empty-state text view for
 * subclasses, and passes the local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public abstract class RefreshableListBaseBinding extends ViewDataBinding {
    public final FenveriaTextView emptyStateText;
    public final RecyclerView itemList;
    public final SwipeRefreshLayout refreshLayout;

    protected RefreshableListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FenveriaTextView emptyStateText, RecyclerView itemList
        , SwipeRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        // The three views are set once from the constructor arguments and cannot be replaced
        // later.
        this.emptyStateText = emptyStateText;
        this.itemList = itemList;
        this.refreshLayout = refreshLayout;
    }
}
