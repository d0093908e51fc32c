/*
 * Binds a relative layout holding a web view and its progress bar, and hands both to the
 * WebViewBinding superclass with the progress bar first. The root layout is kept from slot 0 of
 * the mapped array. Nothing is data-bound, so invalidateAll only sets one dirty bit and
 * executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaWebView;

import app.core.ResourceIds2;

public class WebViewBinding2 extends WebViewBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private final RelativeLayout rootLayout;
    private long dirtyFlags;

    static {
        includes = null;
        (viewIds = new SparseIntArray()).put(ResourceIds2.webView, 1);
        // The web view sits in slot 1 and the progress bar in slot 2; the constructor casts those
        // same indices.
        WebViewBinding2.viewIds.put(ResourceIds2.webViewProgress, 2);
    }

    public WebViewBinding2(final DataBindingComponent component, final View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, WebViewBinding2.includes, WebViewBinding2.viewIds));
    }

    private WebViewBinding2(final DataBindingComponent component, final View root, final Object[] bindings) {
        super(component, root, 0, (ProgressBar)bindings[2], (FenveriaWebView)bindings[1]);
        this.dirtyFlags = -1L;
        (this.rootLayout = (RelativeLayout)bindings[0]).setTag(null);
        this.setRootTag(root);
        // Schedules a first pass; hasPendingBindings reports true until that pass clears the bit.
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
        // Returns true for any variable id and stores nothing, since executeBindings reads no
        // variables.
        return true;
    }
}
