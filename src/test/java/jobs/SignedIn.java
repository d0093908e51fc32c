package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import agreement.AccountHelper;
import backend.LocalBackend;
import com.ralnoto.tracker.legacy.auth.SessionInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.core.TrackerApplication;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;

/** Signs the seed account in through the login screen's own code, and talks to the backend as that user. */
public final class SignedIn {

    private SignedIn() {
    }

    /**
     * Signs in as the login flow does once the credentials are checked (BaseAccountAuthActivity
     * authenticate/onCredentialsSaved/finishLogin): the app's auth session gets the tokens, the
     * account is stored under the e-mail, the terms count as accepted and the user's profile is
     * synced (the app writes to the backend only once the user id is stored).
     */
    public static void signIn() {
        TrackerApplication app = TrackerApplication.getInstance2();
        SessionInfo session = app.getAuthSession()
                .authenticate(LocalBackend.SEED_EMAIL, LocalBackend.SEED_PASSWORD).blockingGet();
        Account account = AccountHelper.addAccount(LocalBackend.SEED_EMAIL, null, session);
        // AuthTokenManager (a process-wide object) keeps the AccountManager of the first test's
        // application; each Robolectric test has a new one, so the token goes on the current one too.
        AccountManager.get(app).setAuthToken(account, "ACCESS_TOKEN", session.getAccessToken());
        app.getSettings().setTermsOfUseAccepted(true);
        if (!AccountHelper.isLoggedIn()) {
            throw new AssertionError("sign-in did not finish");
        }
        syncProfile();
        idle(1);
    }

    /** The app's API host is fixed at port 8080, which parallel test runs on this machine share: wait for it. */
    public static void startBackend() {
        freshProcess();
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                LocalBackend.start(8080);
                return;
            } catch (IllegalStateException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles the main looper in small steps until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) {
        return waitFor(condition, seconds, Duration.ofMillis(100));
    }

    /** Idles the main looper by the step (its clock runs that far ahead) until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, int seconds, Duration step) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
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

    public static String token() {
        AccountManager manager = AccountManager.get(TrackerApplication.getInstance2());
        Account account = AccountHelper.findAccount(manager);
        return manager.peekAuthToken(account, "ACCESS_TOKEN");
    }

    /** A request to the backend as the signed-in user; returns the JSON answer. */
    public static JsonObject call(String method, String path, JsonObject body) {
        Request.Builder request = new Request.Builder()
                .url(LocalBackend.url().replaceAll("/$", "") + path)
                .header("Authorization", "Bearer " + token());
        request.method(method, body == null ? null
                : RequestBody.create(MediaType.parse("application/json"), body.toString()));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new AssertionError(method + " " + path + " -> " + response.code() + " " + text);
            }
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The path of the signed-in user's document, e.g. /2/users/abc. */
    public static String mePath() {
        JsonObject me = call("GET", "/2/profile/me", null);
        return "/2/users/" + me.get("id").getAsString();
    }

    /**
     * What the app does after a login (UserProfileSyncer): the signed-in user's profile is pulled
     * and stored, which gives the settings the user id that screens and the write guard read.
     */
    public static void syncProfile() {
        new app.sync.UserProfileSyncer(true).observe().blockingLast();
        idle(1);
    }

    /**
     * Each test starts the app as a new process would: Robolectric gives every test a new
     * application, but the local database (ActiveAndroid opens it once per process), EventBus's
     * sticky events, the in-memory response caches and the HTTP response cache (ApiClient keeps
     * the one it opened in the first test's cache folder) would otherwise stay from the test before.
     */
    public static void freshProcess() {
        com.activeandroid.ActiveAndroid.dispose();
        com.activeandroid.ActiveAndroid.initialize(TrackerApplication.getInstance2());
        de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        resetEventBus();
        analytics.CacheManager.INSTANCE.clear();
        com.ralnoto.tracker.legacy.network.service.UserDataCache.INSTANCE.clearCache();
        app.network3.ApiClient.getInstance().clearCaches();
        // AndroidViewModelFactory keeps the application of its first use in a static, and builds
        // the view models that take only the application (MeSectionsViewModel...) with it: in a
        // later test they would inject themselves from the first test's application and graph.
        try {
            java.lang.reflect.Field factory =
                    androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("_instance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        dropRemovedTokens();
    }

    /**
     * A token set to null is removed on a device; Robolectric's AccountManager keeps it, and its
     * invalidateAuthToken (the app's next login) then fails on it. AuthTokenManager holds the
     * AccountManager of the first test's application, so both are cleared.
     */
    @SuppressWarnings("unchecked")
    private static void dropRemovedTokens() {
        try {
            java.lang.reflect.Field held = com.ralnoto.tracker.legacy.auth.AuthTokenManager.class.getDeclaredField("accountManager");
            held.setAccessible(true);
            java.lang.reflect.Field tokens = org.robolectric.shadows.ShadowAccountManager.class.getDeclaredField("authTokens");
            tokens.setAccessible(true);
            for (AccountManager manager : new AccountManager[] {
                    AccountManager.get(TrackerApplication.getInstance2()), (AccountManager) held.get(null)}) {
                for (java.util.Map<String, String> byType : ((java.util.Map<Account, java.util.Map<String, String>>)
                        tokens.get(org.robolectric.Shadows.shadowOf(manager))).values()) {
                    byType.values().removeIf(java.util.Objects::isNull);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * EventBus outlives the test: its main-thread poster (a Handler) stays marked busy when the
     * looper reset dropped its last message, and then hands on no event to the main thread again;
     * the screens of the tests before stay registered. A new poster, and old screens unregistered.
     */
    private static void resetEventBus() {
        de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();
        try {
            java.lang.reflect.Constructor<?> poster = Class.forName("de.greenrobot.event.HandlerPoster")
                    .getDeclaredConstructor(de.greenrobot.event.EventBus.class, Looper.class, int.class);
            poster.setAccessible(true);
            java.lang.reflect.Field field = de.greenrobot.event.EventBus.class.getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            field.set(bus, poster.newInstance(bus, Looper.getMainLooper(), 10));
            java.lang.reflect.Field subscribers = de.greenrobot.event.EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
                if (subscriber instanceof android.app.Activity || subscriber instanceof androidx.fragment.app.Fragment) {
                    bus.unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
