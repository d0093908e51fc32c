package app.health;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The health service link as the Huawei connection screen drives it (injected): connecting with
 * sign-in and health authorization, the results of those screens, help, and disconnecting. Each
 * step reports through the callbacks given; an Intent callback gets the screen to launch for a
 * result.
 */
public interface BluetoothStatus {

    /** Whether the service is connected. */
    boolean isConnected();

    /**
     * Connects: onSuccess when linked, onError when it failed, onSignIn with the sign-in Intent to
     * launch, onHealthAuth when the health authorization screen is needed.
     */
    void connect(Activity activity, Function0<?> onSuccess, Function0<?> onError, Function1<Object, ?> onSignIn,
                 Function0<?> onHealthAuth);

    /**
     * Asks for the health data authorization again: onSuccess, onError with the Exception,
     * onSignIn with the sign-in Intent, onHealthAuth when the authorization screen is needed.
     */
    void requestAuthorization(Function0<?> onSuccess, Function1<Object, ?> onError, Function1<Object, ?> onSignIn,
                              Function0<?> onHealthAuth);

    /** The sign-in screen returned intent: onSuccess, onError, or onHealthAuth to authorize next. */
    void handleAuthorizationResult(Intent intent, Function0<?> onSuccess, Function0<?> onError,
                                   Function0<?> onHealthAuth);

    /** The health authorization screen returned: checks it, then onSuccess or onError. */
    void handleAchievementResult(Function0<?> onSuccess, Function0<?> onError);

    /** onIntent gets the Intent of the service's permission (help) screen; onError otherwise. */
    void requestHelpIntent(Function1<Object, ?> onIntent, Function0<?> onError);

    /** Stops the sync and forgets the link. */
    void disconnect();

    /** Shows the message for a failed sync or connection. */
    void handleError(Throwable error);
}
