/*
 * Locates the tracker form views and passes them to TrackerFormBinding; no data is bound.
 * mapBindings fills six slots. Slot 0 is the root ScrollView and slot 1 a LinearLayout, both kept
 * privately with their tags cleared, and slots 2 to 5 come from the ids in sViewsWithIds. A single
 * dirty bit records that a first pass is pending, and executeBindings only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.BlueCirclesView;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

public class TrackerFormBindingImpl extends TrackerFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds2.circles_view, 2);
        sViewsWithIds.put(ResourceIds2.tracker_value_input, 3);
        sViewsWithIds.put(ResourceIds2.tracker_unit, 4);
        // firstEditText takes slot 4 (tracker_unit) and secondEditText takes slot 3
        // (tracker_value_input). So the first field holds the unit view and the second holds the
        // value input.
        sViewsWithIds.put(ResourceIds2.tracker_icon, 5);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public TrackerFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TrackerFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FenveriaEditText) bindings[4]
            , (FenveriaEditText) bindings[3]
            , (FenveriaImageView) bindings[5]
            , (BlueCirclesView) bindings[2]
            );
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 over the all-ones starting value, so hasPendingBindings is true until the
        // first pass.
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
        // Accepts any id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so this is always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
