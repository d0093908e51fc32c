/*
 * Fills SettingsBinding from a layout whose root is a FrameLayout, with no variables or
 * expressions. The constructor maps the tree into eleven slots, hands ten views to the superclass,
 * keeps slot 0 as rootFrame, clears the tags of the two views found without an id and calls
 * invalidateAll. mDirtyFlags holds only a full-rebind bit, set by invalidateAll, read by
 * hasPendingBindings and cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.legacy.widget.Space;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.custom.NavigationItem;

import res.R;

public class SettingsBindingImpl extends SettingsBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids fill slots 2 to 10; slot 0 (rootFrame) and slot 1 (firstSection) are not listed.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spacer, 2);
        sViewsWithIds.put(R.id.secondSection, 3);
        sViewsWithIds.put(R.id.thirdItem, 4);
        sViewsWithIds.put(R.id.firstItem, 5);
        sViewsWithIds.put(R.id.secondItem, 6);
        sViewsWithIds.put(R.id.summaryText, 7);
        sViewsWithIds.put(R.id.contentLayout, 8);
        sViewsWithIds.put(R.id.refreshLayout, 9);
        sViewsWithIds.put(R.id.recyclerView, 10);
    }
    // views
    @NonNull
    private final FrameLayout rootFrame;
    // bit 0: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the root, firstSection and the nine ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // NavigationItem slots 5, 6 and 4 become firstItem, secondItem and thirdItem, matching
        // their ids; refreshLayout is slot 9 and recyclerView slot 10 but they are passed in the
        // reverse order.
        super(bindingComponent, root, 0
            , (NavigationItem) bindings[5]
            , (NavigationItem) bindings[6]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[3]
            , (NavigationItem) bindings[4]
            , (FenveriaTextView) bindings[7]
            , (RelativeLayout) bindings[8]
            , (FenveriaRecyclerView) bindings[10]
            , (SwipeRefreshLayout) bindings[9]
            , (Space) bindings[2]
            );
        // firstSection is reached without an id, so its mapping tag is cleared.
        this.firstSection.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit, replacing the all-ones start value, then
                // schedules executeBindings.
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
            mDirtyFlags = 0;
        }
    }
}
