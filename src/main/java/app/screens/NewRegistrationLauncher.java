/*
 * Launches NewRegistrationActivity either through its startWithCode helper, with a value and a
 * list, or through a plain Intent in prepare.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;

import com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity;

import java.util.List;

public class NewRegistrationLauncher {

    public Class getActivityClass() {
        return NewRegistrationActivity.class;
    }

    public void startRegistration(Context context, String extraValue, List extraItems) {
        NewRegistrationActivity.startWithCode(context, extraValue, extraItems);
    }

    /** Opens the registration screen, without an access code. */
    public void prepare(Context context) {
        // The target comes from getActivityClass, so a subclass that overrides it also redirects
        // prepare.
        context.startActivity(new Intent(context, getActivityClass()));
    }

}
