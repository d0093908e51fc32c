package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the included sleep dashboard layout (sleep_dashboard_layout).
 */
public abstract class SleepDashboardBinding extends ViewDataBinding {

    protected SleepDashboardBinding(final Object bindingComponent, final View root, final int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
