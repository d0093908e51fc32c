/*
 * Binds a linear layout that wraps a single CreateChallengeViewPager. The pager, found by id, goes
 * to the ChallengePagerBinding superclass, and the root layout is kept from slot 0. Nothing is
 * data-bound, so the binding cycle only sets one dirty bit on invalidation and clears it when
 * bindings execute.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.CreateChallengeViewPager;

import app.core.ResourceIds2;

public class ViewPagerBinding extends ChallengePagerBinding {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;
    private final LinearLayout rootLayout;
    private long dirtyFlags;

    static {
        includes = null;
        (viewIds = new SparseIntArray()).put(ResourceIds2.createChallengeViewPager, 1);
    }

    public ViewPagerBinding(final DataBindingComponent component, final View root) {
        // Two slots: 0 for the root, and 1 for the pager id registered in the static block.
        this(component, root, ViewDataBinding.mapBindings(component, root, 2, ViewPagerBinding.includes, ViewPagerBinding.viewIds));
    }

    private ViewPagerBinding(final DataBindingComponent component, final View root, final Object[] bindings) {
        super(component, root, 0, (CreateChallengeViewPager)bindings[1]);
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
        // With a local field count of 0 nothing is observed, so no change is reported.
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        return true;
    }
}
