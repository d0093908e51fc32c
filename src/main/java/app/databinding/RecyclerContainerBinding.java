/*
 * Binds a LinearLayout root holding a single RecyclerView, with no variables or expressions. The
 * list is found once by id and passed to the parent class. After that, the binding only tracks and
 * clears its pending-bind flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIds2;

public class RecyclerContainerBinding extends ListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // item_list takes slot 1 and slot 0 is the root, so two slots are mapped below.
        VIEW_IDS.put(ResourceIds2.item_list, 1);
    }

    // views
    private final LinearLayout mboundView0;

    // state
    private long mDirtyFlags = -1L;

    public RecyclerContainerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS));
    }

    private RecyclerContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A cast failure here means the view with id item_list is not a RecyclerView.
        super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // With only one flag, any invalidation simply schedules a pass that clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // There is nothing to write to the views; clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
