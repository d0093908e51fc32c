package startup;

import android.app.Application;
import android.os.Bundle;

import java.util.Collections;

import app.network3.ApiClient;
import app.paging2.FenveriaSdk;
import app.sdk.FenveriaSdkLauncher;
import com.fenveria.model.FenveriaConfiguration;

/**
 * Start-up work of the application process: the SDK gets the application context (and builds its
 * own graph) before any screen or worker reaches it, then its configuration: the app's name, the
 * platform API host (serverHostResId) and the app's OAuth client (the one AuthService2 sends).
 */
public final class Initializer {

    private Initializer() {
    }

    public static void initialize(Application application) {
        FenveriaSdk.INSTANCE.init(application);
        Bundle params = new Bundle();
        params.putString(FenveriaConfiguration.APP_NAME, application.getString(com.galbevex.welloneapp.R.string.app_name));
        params.putString(FenveriaConfiguration.BASE_URL, ApiClient.apiBaseUrl());
        params.putString(FenveriaConfiguration.CLIENT_ID, "YOUR_CLIENT_ID");
        params.putString(FenveriaConfiguration.CLIENT_SECRET, "YOUR_CLIENT_SECRET");
        FenveriaSdkLauncher.INSTANCE.start(new FenveriaConfiguration(params), application, null, Collections.emptyList());
    }
}
