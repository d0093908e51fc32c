package app.screens;

import android.content.Context;

import com.ralnoto.tracker.legacy.features.registration.NewRegistrationActivity;

import java.util.List;

public class NewRegistrationLauncher {

    /**
     * Raw Class. The value is always NewRegistrationActivity.
     */
    public Class getActivityClass() {
        return NewRegistrationActivity.class;
    }

    /**
     * Passes the value and list unchanged to NewRegistrationActivity.startWithCode.
     */
    public void startRegistration(Context context, String extraValue, List extraItems) {
        NewRegistrationActivity.startWithCode(context, extraValue, extraItems);
    }

    public void prepare(Context context) {

    }

}
