/*
 * Fills ExpandableListBinding from a layout rooted at a RelativeLayout, with no variables or
 * expressions. The constructor maps the tree into a six-slot array, hands slots 1 to 5 to the
 * superclass, keeps slot 0 as rootLayout and calls invalidateAll. mDirtyFlags is set by
 * invalidateAll, read by hasPendingBindings and cleared by executeBindings, which writes nothing
 * to the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import res.R;

public class ExpandableListBindingImpl extends ExpandableListBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 1 to 5; slot 0 is the root and has no entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.expandableList, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.emptyText, 5);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // bit 0: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ExpandableListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ExpandableListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are in superclass parameter order, so slot 3 (divider) comes first and slot 1
        // (refreshLayout) fourth.
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (ExpandableListView) bindings[2]
            , (ProgressBar) bindings[4]
            , (SwipeRefreshLayout) bindings[1]
            , (FenveriaTextView) bindings[5]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's mapping tag is cleared; setRootTag next ties the root view to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions, marking the binding clean is the whole pass; hasPendingBindings
            // then returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
