/*
 * Opens RegistrationEnterCodeActivityAon by delegating to its static start.
 */
package app.screens;

import android.content.Context;

import com.ralnoto.tracker.legacy.features.registration.RegistrationEnterCodeActivityAon;

public class RegistrationEnterCodeNavigator {
    public void launchEnterCode(Context context) {
        RegistrationEnterCodeActivityAon.start(context);
    }
}
