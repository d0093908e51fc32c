/*
 * Binds a settings form layout whose views are passed to the CacheRequest superclass. The public
 * constructor maps nine slots, and the private one hands slots 1 to 8 over as typed views and
 * keeps slot 0 as the root linear layout. No data is bound, so the binding cycle only sets and
 * clears a single dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.core.ResourceIds2;

public class SettingsFormBinding extends CacheRequest {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private long dirtyFlags;
    private final LinearLayout rootLayout;

    static {
        includes = null;
        (viewIds = new SparseIntArray()).put(ResourceIds2.settingsFormView, 1);
        SettingsFormBinding.viewIds.put(ResourceIds2.settingsFormLayout, 2);
        SettingsFormBinding.viewIds.put(ResourceIds2.settingsFormLabel, 3);
        SettingsFormBinding.viewIds.put(ResourceIds2.settingsFormTitle, 4);
        SettingsFormBinding.viewIds.put(ResourceIds2.settingsFormInput, 5);
        SettingsFormBinding.viewIds.put(ResourceIds2.settingsFormInputLabel, 6);
        SettingsFormBinding.viewIds.put(ResourceIds2.settingsFormMessage, 7);
        SettingsFormBinding.viewIds.put(ResourceIds2.settingsFormButton, 8);
    }

    public SettingsFormBinding(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 9, SettingsFormBinding.includes, SettingsFormBinding.viewIds));
    }

    private SettingsFormBinding(final DataBindingComponent component, final View root, final Object[] bindings) {
        // The superclass takes slots in the order 4, 7, 5, 6, 8, 2, 3, 1, not in slot order, so
        // changing an id's slot in the static block means changing the matching cast in this call
        // too.
        super(component, root, 0, (FenveriaTextView)bindings[4], (FenveriaTextView)bindings[7], (FenveriaEditText)bindings[5], (FenveriaTextView)bindings[6], (FenveriaButton)bindings[8], (RelativeLayout)bindings[2], (FenveriaTextView)bindings[3], (View)bindings[1]);
        this.dirtyFlags = -1L;
        (this.rootLayout = (LinearLayout)bindings[0]).setTag(null);
        this.setRootTag(root);
        // Sets the single dirty bit and requests a pass, which only clears that bit again.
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
        // The local field count is 0, so there are no observed fields to report.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return true;
    }
}
