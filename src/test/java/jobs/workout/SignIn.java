package jobs.workout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.tracker.legacy.activities.StartActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import agreement.AccountHelper;
import backend.LocalBackend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;

/** Signs the seed account in through the auth screens' own code (authenticate), and reads the backend's store. */
final class SignIn {

    private SignIn() {
    }

    static void seedAccount() {
        // The launcher is an auth screen too (BaseAccountAuthActivity); its authenticate is the login screen's.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.authenticate(LocalBackend.SEED_EMAIL, LocalBackend.SEED_PASSWORD);
        assertTrue("signed in", waitFor(AccountHelper::isLoggedIn, 20));
    }

    /** Idles the main looper until the condition holds or seconds pass. */
    static boolean waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Items of one of the seed user's collections on the backend (e.g. "moves"), read with its own token. */
    static JsonArray userItems(String collection) {
        try {
            OkHttpClient http = new OkHttpClient();
            String base = LocalBackend.url();
            JsonObject token;
            try (Response r = http.newCall(new Request.Builder().url(base + "2/oauth2/token")
                    .post(new FormBody.Builder().add("grant_type", "password")
                            .add("username", LocalBackend.SEED_EMAIL).add("password", LocalBackend.SEED_PASSWORD).build())
                    .build()).execute()) {
                token = JsonParser.parseString(r.body().string()).getAsJsonObject();
            }
            String bearer = "Bearer " + token.get("access_token").getAsString();
            JsonObject me;
            try (Response r = http.newCall(new Request.Builder().url(base + "2/profile/me").header("Authorization", bearer).build()).execute()) {
                me = JsonParser.parseString(r.body().string()).getAsJsonObject();
            }
            String userId = me.get("id").getAsString();
            try (Response r = http.newCall(new Request.Builder().url(base + "2/users/" + userId + "/" + collection)
                    .header("Authorization", bearer).build()).execute()) {
                return JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonArray("data");
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
