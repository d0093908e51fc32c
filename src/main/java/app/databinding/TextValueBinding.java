/*
 * Shows one bound string in a label next to an icon. setText, or setVariable with the name id,
 * stores the string, sets bit 0x1 and requests a rebind. executeBindings copies and clears the
 * bits under the lock, then writes the string into the label when bit 0x1 or the full-rebind bit
 * 0x2 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.core.BindingVariables;
import app.core.ResourceIds2;

public class TextValueBinding extends TextValueBaseBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private long dirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        includes = null;
        (viewIds = new SparseIntArray()).put(ResourceIds2.textValueIcon, 2);
    }

    public TextValueBinding(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, TextValueBinding.includes, TextValueBinding.viewIds));
    }

    private TextValueBinding(final DataBindingComponent component, final View root, final Object[] bindings) {
        super(component, root, 0, (ImageView)bindings[2], (FenveriaTextView)bindings[1]);
        this.dirtyFlags = -1L;
        (this.rootLayout = (RelativeLayout)bindings[0]).setTag(null);
        this.label.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void setText(final String text) {
        this.text = text;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // Observers of this binding are notified under the name id, the same id that setVariable
        // accepts for this value.
        this.notifyPropertyChanged(BindingVariables.name);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final String text = this.text;
        // 0x3 covers both bits. Right after construction the flags are 0x2, so a null text is
        // written; after setText they include 0x1.
        if ((dirtyFlags & 0x3L) != 0x0L) {
            TextViewBindingAdapter.setText(this.label, text);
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
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean b = true;
        if (BindingVariables.name == variableId) {
            this.setText((String)variable);
        }
        else {
            b = false;
        }
        return b;
    }
}
