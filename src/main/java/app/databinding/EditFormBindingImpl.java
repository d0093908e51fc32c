/*
 * Fills EditFormBinding from an inflated edit form whose root LinearLayout is the container, with
 * no variables to bind. The constructor maps the view tree into a six-slot array, passes the views
 * up, clears the root's tag and calls invalidateAll. executeBindings then only resets mDirtyFlags,
 * which hasPendingBindings reads.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import res.R;

public class EditFormBindingImpl extends EditFormBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is not listed because it is the container root, found without an id; firstInput,
        // thirdInput and secondInput sit at slots 3, 4 and 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerLayout, 1);
        sViewsWithIds.put(R.id.titleText, 2);
        sViewsWithIds.put(R.id.firstInput, 3);
        sViewsWithIds.put(R.id.thirdInput, 4);
        sViewsWithIds.put(R.id.secondInput, 5);
    }
    // bit 0: full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public EditFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private EditFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: secondInput comes from
        // slot 5 and thirdInput from slot 4, matching the ids in sViewsWithIds.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (RelativeLayout) bindings[1]
            , (FenveriaEditText) bindings[3]
            , (FenveriaEditText) bindings[5]
            , (FenveriaEditText) bindings[4]
            , (FenveriaTextView) bindings[2]
            );
        // The container is the root at slot 0; its mapping tag is cleared, and setRootTag then
        // associates the root with this binding.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 alone marks a full rebind; the constructor relies on this to
                // replace the all-ones start value before the first pass.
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
