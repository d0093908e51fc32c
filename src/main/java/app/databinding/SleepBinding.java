package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Holds the views of the sleep dashboard screen: its text and the binding of the included
 * dashboard layout.
 */
public abstract class SleepBinding extends ViewDataBinding {
    public final FenveriaTextView dashboardText;
    public final SleepDashboardBinding sleepDashboard;

    protected SleepBinding(final Object bindingComponent, final View root, final int localFieldCount, final FenveriaTextView dashboardText, final SleepDashboardBinding sleepDashboard) {
        super(bindingComponent, root, localFieldCount);
        this.dashboardText = dashboardText;
        this.sleepDashboard = sleepDashboard;
    }
}
