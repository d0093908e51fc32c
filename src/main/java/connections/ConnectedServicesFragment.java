package connections;

import android.os.Bundle;

import app.connections.ServicesListFragment;

/**
 * The services list opened from the settings' connected-services entry. It is the ordinary
 * services list; the number of services connected when it was opened travels in its arguments
 * under the key the service screens use for it.
 */
public class ConnectedServicesFragment extends ServicesListFragment {

    private static final String ARG_SERVICES_CONNECTED = "bundle_key_services_connected";

    public static ConnectedServicesFragment newInstance(int servicesConnected) {
        ConnectedServicesFragment fragment = new ConnectedServicesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SERVICES_CONNECTED, servicesConnected);
        fragment.setArguments(args);
        return fragment;
    }

    /** The count given to newInstance; 0 without arguments. */
    public int getServicesConnectedAtOpen() {
        Bundle args = getArguments();
        return args != null ? args.getInt(ARG_SERVICES_CONNECTED, 0) : 0;
    }
}
