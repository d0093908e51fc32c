/*
 * Base for lists that load their rows through a reactive subscription. refresh disposes any
 * previous subscription and asks the subclass for a new one, built from the HealthDataService2
 * singleton. It runs when the view is created, when the refresh menu item is chosen, and on each
 * RefreshEvent from the event bus. The bus registration is added in onResume and removed in
 * onStop, and the last subscription is disposed in onDestroy.
 */
package app.connections;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;
import com.ralnoto.tracker.legacy.model.beans.SettingsApp;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;

import app.core.ResourceIds;
import app.core.ResourceIds2;

import io.reactivex.disposables.CompositeDisposable;
import de.greenrobot.event.EventBus;
import refresh.Refreshable2;

public abstract class ServicesBaseFragment extends BaseRecyclerFragment implements Refreshable2 {

    protected CompositeDisposable subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Maps a service id to the request code used to open its settings screen. The direct, paired
     * and Health Connect ids each have their own code, and any other id, including null, gets
     * 43980.
     */
    protected int requestCodeFor(SettingsApp settingsApp) {
        if (getString(ResourceIds.DirectServiceId).equals(settingsApp.getId())) {
            return (43977);
        } else if (getString(ResourceIds.PairedServiceId).equals(settingsApp.getId())) {
            return (43981);
        } else if (getString(ResourceIds.HealthConnectId).equals(settingsApp.getId())) {
            return (703743);
        } else {
            return (43980);
        }
    }

    /**
     * Subclasses start loading and return the disposables to cancel. refresh stores the result in
     * subscription.
     */
    protected abstract CompositeDisposable createSubscription(HealthDataService2 healthDataService);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void refresh() {
        // Disposing first keeps at most one live subscription, so a refresh cancels any load still
        // in progress.
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = createSubscription(HealthDataService2.getInstance());
    }

    protected void setContentVisible(boolean visible) {
        View contentView = getView();
        if (contentView != null) {
            View activityPanel = contentView.findViewById(ResourceIds2.activity_panel);
            if (activityPanel != null) {
                activityPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Called by EventBus on the main thread for each RefreshEvent posted while this fragment is
     * registered.
     */
    public void onEventMainThread(RefreshEvent refreshEvent) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        if (menuItemId == ResourceIds2.menu_refresh) {
            refresh();
            return (true);
        } else {
            return (super.onOptionsItemSelected(item));
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the item each time the menu is prepared, but only if the inflated menu contains
        // it.
        if (menu.findItem(ResourceIds2.hidden_menu_item) != null) {
            menu.findItem(ResourceIds2.hidden_menu_item).setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check prevents a second registration, since a resume can follow a pause without a
        // stop in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refresh();
    }

}
