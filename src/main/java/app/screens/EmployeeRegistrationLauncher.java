/*
 * Starts EmployeeRegistrationActivity with an empty string and true, unless the given context
 * already is that activity.
 */
package app.screens;

import android.content.Context;

import com.ralnoto.tracker.legacy.features.registration.EmployeeRegistrationActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;

public class EmployeeRegistrationLauncher {
    public void openEmployeeRegistration(Context context, RegistrationData registrationData) {
        if (!(context instanceof EmployeeRegistrationActivity)) {
            EmployeeRegistrationActivity.start(context, "", true);
        }
    }
}
