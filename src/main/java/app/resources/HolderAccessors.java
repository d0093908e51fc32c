/*
 * Static helpers that write into two fields of a BaseTrackerApplication: assignUser sets
 * okHttpComponentsProvider and assignSettings sets sharedPrefsManager. Neither checks for null.
 */
package app.resources;

import com.ralnoto.tracker.legacy.auth.AuthNetworkFactory;
import com.ralnoto.tracker.legacy.utils.AppPreferences;

public abstract class HolderAccessors {

    public static void assignUser(BaseTrackerApplication resource, AuthNetworkFactory user) {
        resource.okHttpComponentsProvider = user;
    }

    public static void assignSettings(BaseTrackerApplication resource, AppPreferences resources) {
        resource.sharedPrefsManager = resources;
    }
}
