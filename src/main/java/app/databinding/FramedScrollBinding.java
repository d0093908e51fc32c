/*
 * Binds a layout whose root is a ScrollView holding two frames and two text views, with no
 * variables or expressions. The views are found once through VIEW_IDS, handed to the parent class,
 * and never updated afterwards. The dirty-flag methods only track whether the initial pass has
 * run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class FramedScrollBinding extends FramedTextBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Each id maps to its slot in the bindings array. Slot 0 is reserved for the root, so the
        // ids start at 1.
        VIEW_IDS.put(ResourceIds2.header_frame, 1);
        VIEW_IDS.put(ResourceIds2.title_text, 2);
        VIEW_IDS.put(ResourceIds2.subtitle_text, 3);
        VIEW_IDS.put(ResourceIds2.description_frame, 4);
    }

    // views
    private final ScrollView mboundView0;

    // state
    private long mDirtyFlags = -1L;

    public FramedScrollBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS));
    }

    private FramedScrollBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not slot order. For example,
        // description_frame (slot 4) becomes leftFrame and header_frame (slot 1) becomes
        // rightFrame.
        super(bindingComponent, root, 0, (FrameLayout) bindings[4], (FrameLayout) bindings[1], (FenveriaTextView) bindings[2], (FenveriaTextView) bindings[3]);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            // A pass here does nothing but clear the flags, which is what makes hasPendingBindings
            // return false afterwards.
            mDirtyFlags = 0;
        }
    }
}
