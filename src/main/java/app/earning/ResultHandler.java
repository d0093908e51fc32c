package app.earning;

import android.app.Activity;

/**
 * What a screen does once an earning model is available for the user (e.g. offer the points
 * screen).
 */
public interface ResultHandler {

    void handle(Activity activity);
}
