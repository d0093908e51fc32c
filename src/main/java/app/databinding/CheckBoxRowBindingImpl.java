/*
 * Locates the views of a check box row and hands them to CheckBoxRowBinding; it binds no data.
 * mapBindings fills four slots: three are found by the ids in sViewsWithIds, and the root
 * LinearLayout is in slot 0. The dirty-flag methods keep the usual contract, with a single
 * full-rebind bit that executeBindings simply clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class CheckBoxRowBindingImpl extends CheckBoxRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds2.item_checkbox_title_textView, 1);
        sViewsWithIds.put(ResourceIds2.item_checkbox_subtitle_textView, 2);
        // The slot order differs from the field order: the check box is slot 3 but the first
        // constructor argument, so keep each cast matched to its slot index.
        sViewsWithIds.put(ResourceIds2.item_check_box, 3);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public CheckBoxRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CheckBoxRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CheckBox) bindings[3]
            , (FenveriaTextView) bindings[1]
            , (FenveriaTextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit, so hasPendingBindings reports true until the first
        // executeBindings runs.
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
        // Reports every id as handled and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so the pass only clears the bit.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
