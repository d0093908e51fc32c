package app.resources;

import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory;
import com.ralnoto.tracker.legacy.utils.PreferencesManager;

/**
 * Writes the given objects straight into the application's fields, with no null check; the last
 * call wins.
 */
public abstract class HolderAccessors {

    public static void assignUser(TrackerApplication resource, AuthNetworkFactory user) {
        resource.okHttpComponentsProvider = user;
    }

    public static void assignSettings(TrackerApplication resource, PreferencesManager resources) {
        resource.sharedPrefsManager = resources;
    }
}
