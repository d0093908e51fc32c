/*
 * Binds a row layout: it finds its views once, then keeps the text of secondaryText in step with
 * the label variable. Setters store a value and set bits in mDirtyFlags under a lock.
 * requestRebind leads to executeBindings, which snapshots and clears those bits. It writes the
 * label into the view only when bit 0x2 (label set) or bit 0x4 (full rebind) is on.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.core.BindingVariables;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

public class ActivityTypeRowBindingImpl extends ActivityTypeRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ResourceIds2.icon_image, 2);
        sViewsWithIds.put(ResourceIds2.activity_main_text, 3);
        sViewsWithIds.put(ResourceIds2.activity_type, 4);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;

    public ActivityTypeRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root FrameLayout, 1 is secondaryText, and 2 to 4 are the views
        // listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityTypeRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ActivityTypeIconView) bindings[4]
            , (ImageView) bindings[2]
            , (FenveriaTextView) bindings[3]
            , (FenveriaTextView) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass writes the label even if setLabel is never
        // called. This replaces the all-ones start value, because field initializers run right
        // after super returns.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        if (BindingVariables.iconType == variableId) {
            // The Integer cast is unboxed for the int setter. A null value here throws
            // NullPointerException, and a non-Integer value throws ClassCastException.
            setIconType((Integer) variable);
        }
        else {
            if (BindingVariables.label != variableId) {
                return false;
            }
            setLabel((java.lang.String) variable);
        }
        return true;
    }

    @Override
    public void setLabel(@Nullable java.lang.String Label) {
        this.label = Label;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.label);
        super.requestRebind();
    }
    /**
     * Only stores the value; unlike setLabel, it sets no dirty bit and requests no rebind.
     */
    public void setIconType(int IconType) {
        this.iconType = IconType;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are taken and cleared under the lock, so a setLabel that lands during this
            // pass sets a fresh bit for the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String label = this.label;
        // label changed or full rebind requested
        if ((dirtyFlags & 0x6L) != 0) {
            // Example: after construction the flags are 0x4, and setLabel("Run") makes them 0x6.
            // Here 0x6 & 0x6 is nonzero, so the text becomes Run, and the flags were already left
            // at 0.
            TextViewBindingAdapter.setText(this.secondaryText, label);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
