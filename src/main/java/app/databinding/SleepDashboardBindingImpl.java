/*
 * Binds a layout whose LinearLayout root includes a child layout bound as SleepDashboardBinding,
 * beside a FenveriaTextView found by the id dashboardText. Bit 0 of mDirtyFlags records a change
 * reported by the included binding and bit 1 a full rebind. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each pass through to the included binding, and executeBindings clears this
 * binding's flags before running the child's pending bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import res.BR;
import res.R;

public class SleepDashboardBindingImpl extends SleepBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root at slot 0 includes one layout, sleep_dashboard_layout, whose binding is stored
        // in slot 1 of a three-slot array; slot 2 holds dashboardText.
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"sleep_dashboard_layout"},
            new int[] {1},
            new int[] {R.layout.sleep_dashboard_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dashboardText, 2);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // bit 0: included layout changed, bit 1: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SleepDashboardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SleepDashboardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 declares one observed field, local field 0, which is the included binding; its
        // changes arrive through onFieldChange.
        super(bindingComponent, root, 1
            , (FenveriaTextView) bindings[2]
            , (SleepDashboardBinding) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the included binding to this one as its container.
        setContainedBinding(this.sleepDashboard);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated as well, so a full rebind of this layout also
        // rebinds the child.
        sleepDashboard.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts too, even when this binding's own flags are
        // clear.
        if (sleepDashboard.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner, so both bindings follow one
        // lifecycle.
        sleepDashboard.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSleepDashboard((SleepDashboardBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSleepDashboard(SleepDashboardBinding sleepDashboard, int fieldId) {
        // Only a change to all of the child's properties (BR._all) sets bit 0 and returns true;
        // any other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings as part of this pass; nothing in this
        // layout itself is written.
        executeBindingsOn(sleepDashboard);
    }
}
