package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * Holds the views of the sleep summary header: the stats card (the binding of the included
 * dashboard layout) and the text shown instead of it when no night has sleep. The list screen
 * reads them as statsCard and emptyView; the implementation binds them as sleepDashboard and
 * dashboardText.
 */
public abstract class SleepBinding extends ViewDataBinding {
    public final FenveriaTextView dashboardText;
    public final SleepDashboardBinding sleepDashboard;
    public final SleepDashboardBinding statsCard;
    public final FenveriaTextView emptyView;

    protected SleepBinding(final Object bindingComponent, final View root, final int localFieldCount, final FenveriaTextView dashboardText, final SleepDashboardBinding sleepDashboard) {
        super(bindingComponent, root, localFieldCount);
        this.dashboardText = dashboardText;
        this.sleepDashboard = sleepDashboard;
        this.statsCard = sleepDashboard;
        this.emptyView = dashboardText;
    }
}
