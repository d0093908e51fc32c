/*
 * Receives setup and app lifecycle events, each given a Context.
 */
package app.notify;

import android.content.Context;

public interface NotificationLifecycle {

    void onAppForeground(Context context);

    void onAppPause(Context context);

    void onAppStop(Context context);

    void onSetup(Context context);
}
