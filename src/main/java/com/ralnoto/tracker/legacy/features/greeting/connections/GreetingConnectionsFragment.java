/*
 * Lists connectable partner services for the greeting flow by reusing the services list fragment
 * with its own layout, title and adapter. It also picks a request code for each partner when a
 * connection starts.
 */
package com.ralnoto.tracker.legacy.features.greeting.connections;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.SettingsAdapter;

import com.ralnoto.tracker.legacy.model.beans.SettingsApp;

import app.connections.ServicesListFragment;

import app.core.R;

public class GreetingConnectionsFragment extends ServicesListFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.f_greeting_connections;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is stored in the inherited field as well as returned, so the base fragment
        // and this one share a single instance. The title resource also serves as the empty-state
        // text.
        adapter = new SettingsAdapter(getActivity(), getTitleRes(), getEmptyStateTextId());
        adapter.setItems(getItems());
        adapter.setListener(this);
        return adapter;
    }

    // Request code used when connecting the given partner app
    @Override
    protected int requestCodeFor(final SettingsApp setting) {
        // Setting ids are compared with localized partner-name string resources. For example, an
        // id equal to the fitbit name string yields 703743, and an id that matches none of the
        // three names yields 43980.
        if (getString(R.string.name_polar_flow).equals(setting.getId())) {
            return 43977;
        } else if (getString(R.string.name_partner_apple).equals(setting.getId())) {
            return 43981;
        } else if (getString(R.string.name_partner_fitbit).equals(setting.getId())) {
            return 703743;
        } else {
            return 43980;
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.label_greeting_connections_title;
    }

    protected int getEmptyStateTextId() {
        return R.string.label_greeting_connections_title;
    }
}
