/*
 * Binds a scrolling manual-entry screen whose container includes two child layouts: a value form
 * bound as TableFormBinding and a button pair bound as ButtonPairBaseBinding. This binding holds
 * no data of its own. Its executeBindings clears its bits and runs each child's bindings, and
 * invalidateAll, hasPendingBindings and setLifecycleOwner are all passed down to both children.
 * The constructor attaches the children with setContainedBinding before it calls invalidateAll, so
 * their rebind requests are routed through this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.core.BindingVariables;
import app.core.MiscResourceIds;

public class ManualEntryBinding extends NestedContainerBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private final ScrollView scrollView;
    private long dirtyFlags;

    static {
        // The container at index 1 hosts the value form (index 2) and the save/cancel buttons (index 3).
        (includes = new ViewDataBinding.IncludedLayouts(4)).setIncludes(1, new String[] { "more_manual_entry_values_layout", "save_cancel_btn_layout" }, new int[] { 2, 3 }, new int[] { MiscResourceIds.more_manual_entry_values_layout, MiscResourceIds.save_cancel_btn_layout });
        viewIds = null;
    }

    public ManualEntryBinding(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, ManualEntryBinding.includes, ManualEntryBinding.viewIds));
    }

    private ManualEntryBinding(final DataBindingComponent component, final View root, final Object[] bindings) {
        // A local field count of 2 matches the two ids that onFieldChange handles: 0 for the value
        // form and 1 for the button pair.
        super(component, root, 2, (TableFormBinding)bindings[2], (LinearLayout)bindings[1], (ButtonPairBaseBinding)bindings[3]);
        this.dirtyFlags = -1L;
        (this.scrollView = (ScrollView)bindings[0]).setTag(null);
        // Makes the child send its rebind requests to this binding, so the child's bindings run
        // inside this binding's executeBindings.
        this.setContainedBinding(this.contentBinding);
        this.container.setTag(null);
        this.setContainedBinding(this.controlsBinding);
        this.setRootTag(root);
        this.invalidateAll();
    }

    private boolean onValuesChanged(final TableFormBinding binding, final int fieldId) {
        // Only whole-object changes set bit 0x1; other ids return false.
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    private boolean onButtonsChanged(final ButtonPairBaseBinding binding, final int fieldId) {
        if (fieldId == BindingVariables._all) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // Both children run on every pass, whatever bits were set, content before controls.
        ViewDataBinding.executeBindingsOn(this.contentBinding);
        ViewDataBinding.executeBindingsOn(this.controlsBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in either child counts as pending here, because the children's bindings run
        // through this binding's pass.
        if (this.contentBinding.hasPendingBindings()) {
            return true;
        }
        if (this.controlsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 marks a full rebind, and each child is invalidated too, so its own views are
            // rebound on the next pass.
            this.dirtyFlags = 4L;
        }
        this.contentBinding.invalidateAll();
        this.controlsBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            default: {
                return false;
            }
            case 1: {
                return this.onButtonsChanged((ButtonPairBaseBinding)object, fieldId);
            }
            case 0: {
                return this.onValuesChanged((TableFormBinding)object, fieldId);
            }
        }
    }

    @Override
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        // Passes the same owner on to both children, so they follow the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.contentBinding.setLifecycleOwner(lifecycleOwner);
        this.controlsBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return true;
    }
}
