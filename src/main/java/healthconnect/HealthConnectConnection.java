package healthconnect;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The Health Connect link as the connection screens see it (injected): whether it is connected,
 * connecting (which asks the user for the Health Connect permissions), disconnecting, a sync now,
 * and the error messages of these steps.
 */
public interface HealthConnectConnection {

    /** Whether Health Connect is connected and its sync enabled. */
    boolean isConnected();

    /**
     * Connects Health Connect. When permissions are missing, onPermissionIntent gets the Intent
     * that asks for them (to launch for a result); onError gets the Exception when connecting
     * failed.
     */
    void connect(Activity activity, View anchor, Function1<Object, ?> onPermissionIntent, Function1<Object, ?> onError);

    /** Stops the sync and forgets the connection. */
    void disconnect();

    /** Syncs with Health Connect now: onSuccess when done, onError with the Exception otherwise. */
    void requestSync(Function0<?> onSuccess, Function1<Object, ?> onError);

    /** Shows a short message for a failed step, anchored at the given view. */
    void showError(Activity activity, View anchor, Throwable error);

    /** Shows a dialog for a failed step; with a retry listener it offers to try again. */
    void showErrorDialog(Activity activity, View anchor, Throwable error, @Nullable View.OnClickListener onRetry);
}
