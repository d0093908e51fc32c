/*
 * Binds a header layout rooted in a RelativeLayout that holds an icon and four text views, none
 * with bound expressions. The views are located once through VIEW_IDS and passed to the parent
 * class. After that, the binding only tracks and clears its pending-bind flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class HeaderBinding extends HeaderBaseBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // Slots 1 to 5 follow these ids and slot 0 is the root, which gives the six slots
        // requested below.
        VIEW_IDS.put(ResourceIds2.app_icon, 1);
        VIEW_IDS.put(ResourceIds2.header_subtitle_text, 2);
        VIEW_IDS.put(ResourceIds2.text_slogan, 3);
        VIEW_IDS.put(ResourceIds2.imprint_text, 4);
        VIEW_IDS.put(ResourceIds2.text_beta_alert, 5);
    }

    // views
    private final RelativeLayout mboundView0;

    // state
    private long mDirtyFlags = -1L;

    public HeaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS));
    }

    private HeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent receives the slots out of order: slot 4 (imprint_text) first, then the icon
        // from slot 1, then slots 5, 2 and 3. Any change to the layout must keep each cast
        // matching that view's actual type.
        super(bindingComponent, root, 0, (FenveriaTextView) bindings[4], (ImageView) bindings[1], (FenveriaTextView) bindings[5], (FenveriaTextView) bindings[2], (FenveriaTextView) bindings[3]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag, and it stays set until the next executeBindings clears it.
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
            mDirtyFlags = 0;
        }
    }
}
