/*
 * Binds a three-slot layout: mapBindings puts the root LinearLayout in slot 0, the view pager in
 * slot 1 and the page indicator in slot 2. The private constructor stores them and queues a first
 * bind through invalidateAll. The dirty flags are read and written under the instance lock. With
 * no binding expressions, executeBindings only clears them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator;

/**
 * Binds the carousel layout: a view pager with its page dots. With no binding expressions,
 * executeBindings only clears the dirty flags.
 */
public class CarouselBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final FenveriaCirclePageIndicator pageIndicator;

    private final LinearLayout rootLayout;
    private long dirtyFlags;

    static {
        // Slot 0 is the root layout, found by its tag; slots 1 and 2 are mapped by id.
        includes = null;
        viewIds = new SparseIntArray();
        viewIds.put(core.R.id.viewPager, 1);
        viewIds.put(core.R.id.pageIndicator, 2);
    }

    public CarouselBinding(final DataBindingComponent component, final View root) {
        // The 3 must match the number of slots, 0 to 2, so a newly mapped id needs both a viewIds
        // entry and a larger count.
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, CarouselBinding.includes, CarouselBinding.viewIds));
    }

    private CarouselBinding(final DataBindingComponent component, final View root, final Object[] bindings) {
        super(component, root, 0);
        this.viewPager = (ViewPager) bindings[1];
        this.pageIndicator = (FenveriaCirclePageIndicator) bindings[2];
        // All bits are set here and then narrowed to bit 0 by invalidateAll below.
        this.dirtyFlags = -1L;
        (this.rootLayout = (LinearLayout) bindings[0]).setTag(null);
        // Tags the root with this binding so that the binding can later be looked up from the root
        // view.
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    /**
     * Stays true from construction until the first executeBindings clears the flags.
     */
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
        // Returns true for any id without storing anything, whereas FoundViewsBinding reports
        // false.
        return true;
    }
}
