/*
 * Binds a form layout whose root is a LinearLayout holding seven FenveriaEditText inputs, and
 * carries no data variables or expressions. The constructor maps the inflated view tree into an
 * eight-slot array, hands the seven inputs to the superclass, keeps the root and calls
 * invalidateAll. Dirty state lives in mDirtyFlags: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reads it, and executeBindings only clears it, since nothing is written into
 * the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;

import res.R;

public class DetailFormBindingImpl extends DetailFormBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each input's view id to its slot in the bindings array; slot 0 is not listed and
        // holds the root layout instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.firstInput, 1);
        sViewsWithIds.put(R.id.detailInput2, 2);
        sViewsWithIds.put(R.id.detailInput3, 3);
        sViewsWithIds.put(R.id.detailInput4, 4);
        sViewsWithIds.put(R.id.detailInput5, 5);
        sViewsWithIds.put(R.id.detailInput6, 6);
        sViewsWithIds.put(R.id.detailInput7, 7);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // bit 0: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DetailFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 8 must cover the highest slot in sViewsWithIds, which is 7, plus the root at
        // slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DetailFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pick slots by superclass parameter order, not slot order: slot 7
        // (detailInput7) is the third argument and slot 6 the fourth. All seven share one type, so
        // a wrong index still compiles and casts. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (FenveriaEditText) bindings[1]
            , (FenveriaEditText) bindings[2]
            , (FenveriaEditText) bindings[7]
            , (FenveriaEditText) bindings[6]
            , (FenveriaEditText) bindings[3]
            , (FenveriaEditText) bindings[4]
            , (FenveriaEditText) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root is found without an id, so its mapping tag is cleared; setRootTag then ties the
        // root view to this binding.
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
            mDirtyFlags = 0;
        }
    }
}
