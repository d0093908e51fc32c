/*
 * Declares the views of a settings screen: three NavigationItem entries, two LinearLayout
 * sections, a FenveriaTextView summary, a RelativeLayout, a FenveriaRecyclerView, a
 * SwipeRefreshLayout and a Space spacer. The constructor stores the views a subclass resolved and
 * forwards the binding component, root and local field count to ViewDataBinding; no data variables
 * are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.custom.NavigationItem;

public abstract class SettingsBinding extends ViewDataBinding {
    @NonNull
    public final NavigationItem firstItem;
    @NonNull
    public final NavigationItem secondItem;
    @NonNull
    public final LinearLayout firstSection;
    @NonNull
    public final LinearLayout secondSection;
    @NonNull
    public final NavigationItem thirdItem;
    @NonNull
    public final FenveriaTextView summaryText;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final FenveriaRecyclerView recyclerView;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final Space spacer;

    /**
     * Three NavigationItem and two LinearLayout parameters share types, so an argument swapped
     * within a type compiles and binds the wrong view; SettingsBindingImpl supplies firstSection
     * from a slot with no id entry.
     */
    protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , NavigationItem firstItem, NavigationItem secondItem, LinearLayout firstSection
        , LinearLayout secondSection, NavigationItem thirdItem, FenveriaTextView summaryText
        , RelativeLayout contentLayout, FenveriaRecyclerView recyclerView, SwipeRefreshLayout refreshLayout
        , Space spacer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.thirdItem = thirdItem;
        this.summaryText = summaryText;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.spacer = spacer;
    }
}
