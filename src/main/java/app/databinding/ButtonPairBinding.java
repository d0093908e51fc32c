/*
 * Binds a linear layout that holds two buttons. The public constructor maps the root's views into
 * a three-slot array. The private constructor takes slot 0 as the root and slots 1 and 2 as the
 * buttons. No values are bound to these views, so the binding cycle only sets one dirty bit on
 * invalidation and clears it when bindings execute.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaButton;

import app.core.ResourceIds2;

public class ButtonPairBinding extends ButtonPairBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    static {
        includes = null;
        (viewIds = new SparseIntArray()).put(ResourceIds2.firstButton, 1);
        ButtonPairBinding.viewIds.put(ResourceIds2.secondButton, 2);
    }

    public ButtonPairBinding(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, ButtonPairBinding.includes, ButtonPairBinding.viewIds));
    }

    private ButtonPairBinding(final DataBindingComponent component, final View root, final Object[] bindings) {
        super(component, root, 0, (FenveriaButton)bindings[1], (FenveriaButton)bindings[2]);
        this.dirtyFlags = -1L;
        (this.rootLayout = (LinearLayout)bindings[0]).setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return true;
    }
}
