package jobs.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import agreement.AccountHelper;
import backend.LocalBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.core.TrackerApplication;
import com.ralnoto.tracker.legacy.auth.SessionInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Signs a fresh account in through the login screen's own code and talks to the backend as that user. */
final class HomeSession {
    static final String PASSWORD = "Wellone1!";
    private static final OkHttpClient HTTP = new OkHttpClient();

    final String userPath;
    private final String email;

    private HomeSession(String email, String userId) {
        this.email = email;
        this.userPath = "/2/users/" + userId;
    }

    /** A new account (profile given), signed in through LoginActivity.authenticate. */
    static HomeSession signIn(JsonObject profile) {
        String email = "home" + System.nanoTime() + "@wellone.example";
        String id = LocalBackend.addAccount(email, PASSWORD, profile);
        // The steps of BaseAccountAuthActivity.authenticate/onCredentialsSaved (the login screen itself
        // does not create here: its ButterKnife views stay unbound).
        AccountHelper.reset(TrackerApplication.getInstance2());
        SessionInfo info = TrackerApplication.getInstance2().getAuthSession().authenticate(email, PASSWORD).blockingGet();
        AccountHelper.addAccount(email, null, info);
        waitFor(AccountHelper::isLoggedIn, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return new HomeSession(email, id);
    }

    /** Polls the condition while idling the main looper, up to the given seconds. */
    static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request as this user (own token) and returns the JSON answer. */
    JsonObject call(String method, String path, JsonObject body) throws IOException {
        Request.Builder b = new Request.Builder().url(LocalBackend.url() + path.substring(1))
                .header("Authorization", "Bearer " + token());
        RequestBody rb = body == null ? null : RequestBody.create(MediaType.get("application/json"), body.toString());
        b.method(method, rb);
        try (Response r = HTTP.newCall(b.build()).execute()) {
            String text = r.body().string();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private String token() throws IOException {
        Request r = new Request.Builder().url(LocalBackend.url() + "2/oauth2/token")
                .post(new FormBody.Builder().add("grant_type", "password").add("username", email)
                        .add("password", PASSWORD).build()).build();
        try (Response res = HTTP.newCall(r).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject().get("access_token").getAsString();
        }
    }
}
