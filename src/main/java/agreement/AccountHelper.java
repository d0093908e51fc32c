package agreement;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.activities.LoginActivity;
import com.ralnoto.tracker.legacy.auth.AuthSessionManager;
import com.ralnoto.tracker.legacy.auth.AuthTokenManager;
import com.ralnoto.tracker.legacy.auth.SessionInfo;
import com.ralnoto.tracker.legacy.model.beans.mfa.Profile;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.core.AppSettings;
import app.core.TrackerApplication;
import app.network3.ApiClient;
import app.network3.TokenHolder;

/**
 * The app's account in the Android AccountManager: one account of type {@link #ACCOUNT_TYPE}
 * holds the signed-in user's tokens (auth token "ACCESS_TOKEN", user data "refresh_token",
 * "expires_in" and "revocation_list"). These helpers find it, tell whether a user is signed in
 * and clear it on sign-out.
 */
public final class AccountHelper {

    /** The account type of the app's account (also the authenticator's type). */
    public static final String ACCOUNT_TYPE = "com.galbevex.welloneapp.account";

    static final String TOKEN_TYPE_ACCESS = "ACCESS_TOKEN";
    static final String KEY_REFRESH_TOKEN = "refresh_token";
    static final String KEY_EXPIRES_IN = "expires_in";
    static final String KEY_USER_AGREEMENT = "user_agreement";

    /** The session of the application graph, set once at start-up by the application. */
    private static volatile AuthSessionManager session;

    private AccountHelper() {
    }

    /** Keeps the application's session so that sign-out can end it on the server. */
    public static void initSession(AuthSessionManager authSession) {
        session = authSession;
    }

    @Nullable
    public static AuthSessionManager getSession() {
        return session;
    }

    /**
     * The app's account, or null when there is none (signed out, or the account was removed in the
     * system settings). With several accounts of the type the first one is used.
     */
    @Nullable
    public static Account findAccount(AccountManager accountManager) {
        if (accountManager == null) {
            return null;
        }
        Account[] accounts;
        try {
            accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        } catch (SecurityException e) {
            Logger2.logException(e);
            return null;
        }
        return accounts != null && accounts.length > 0 ? accounts[0] : null;
    }

    /** Same as {@link #findAccount(AccountManager)}. */
    @Nullable
    public static Account getAccount(AccountManager accountManager) {
        return findAccount(accountManager);
    }

    /**
     * Whether a user is signed in: the account exists, holds an access token and the user did not
     * sign out.
     */
    public static boolean isLoggedIn() {
        TrackerApplication app = TrackerApplication.getInstance2();
        if (app == null) {
            return false;
        }
        AccountManager accountManager = AccountManager.get(app);
        Account account = findAccount(accountManager);
        if (account == null || app.getSettings().isLoggedOut()) {
            return false;
        }
        String token = accountManager.peekAuthToken(account, TOKEN_TYPE_ACCESS);
        return token != null && !token.isEmpty();
    }

    /**
     * Whether sign-outs stay on the device: when the app is built without remote token revocation,
     * revoked tokens are not sent to the server and the account is kept after a flush.
     */
    public static boolean isLocalOnly() {
        return AppSettings.isRemoteRevokeDisabled();
    }

    /**
     * Removes the app's account with everything it stores, and forgets the bearer token of the
     * REST clients. Nothing happens to the account when there is none.
     */
    public static void clearAccount() {
        TokenHolder.INSTANCE.setToken(null);
        TrackerApplication app = TrackerApplication.getInstance2();
        if (app == null) {
            return;
        }
        AccountManager accountManager = AccountManager.get(app);
        Account account = findAccount(accountManager);
        if (account != null) {
            String token = accountManager.peekAuthToken(account, TOKEN_TYPE_ACCESS);
            if (token != null) {
                accountManager.invalidateAuthToken(ACCOUNT_TYPE, token);
            }
            accountManager.removeAccountExplicitly(account);
        }
        app.getSettings().setSessionToken("");
    }

    /**
     * Clears the tokens of the app's account (access token, refresh token, expiry) but keeps the
     * account and its list of tokens still to revoke.
     */
    public static void clearAccountData() {
        TokenHolder.INSTANCE.setToken(null);
        TrackerApplication app = TrackerApplication.getInstance2();
        if (app == null) {
            return;
        }
        AccountManager accountManager = AccountManager.get(app);
        Account account = findAccount(accountManager);
        if (account != null) {
            String token = accountManager.peekAuthToken(account, TOKEN_TYPE_ACCESS);
            if (token != null) {
                accountManager.invalidateAuthToken(ACCOUNT_TYPE, token);
            }
            accountManager.setAuthToken(account, TOKEN_TYPE_ACCESS, null);
            accountManager.setUserData(account, KEY_REFRESH_TOKEN, null);
            accountManager.setUserData(account, KEY_EXPIRES_IN, "0");
        }
    }

    /** Marks the account as in use again after a sign-out (the signed-out flag is cleared). */
    public static void markAccountReady() {
        TrackerApplication app = TrackerApplication.getInstance2();
        if (app != null) {
            app.getSettings().setUserLogout(false);
        }
    }

    /** Signs the user out; see {@link #logout(Context, Runnable, boolean, boolean)}. */
    public static void logout(Context context, boolean removeAccount) {
        logout(context, null, false, removeAccount);
    }

    /**
     * Signs the user out: the server session ends (its tokens are queued for revocation by
     * AuthTokenManager), the account's tokens are cleared and the user is marked signed out.
     *
     * @param afterLogout   run at the end, on the calling thread; may be null
     * @param keepSession   true to keep the server session (only the local tokens are cleared)
     * @param removeAccount true to remove the account itself as well
     */
    public static void logout(Context context, @Nullable Runnable afterLogout, boolean keepSession,
                              boolean removeAccount) {
        if (!keepSession) {
            try {
                AuthSessionManager current = session;
                if (current != null) {
                    current.logout();
                }
                AuthTokenManager.INSTANCE.logout();
            } catch (Throwable t) {
                // A failed server sign-out must not keep the user signed in locally.
                Logger2.logException(t);
            }
        }
        if (removeAccount) {
            clearAccount();
        } else {
            clearAccountData();
        }
        AppPreferences settings = settingsOf(context);
        forgetUser(settings);
        if (settings != null) {
            settings.setSessionToken("");
            settings.setUserLogout(true);
        }
        if (afterLogout != null) {
            afterLogout.run();
        }
    }

    @Nullable
    private static AppPreferences settingsOf(Context context) {
        TrackerApplication app = TrackerApplication.getInstance2();
        if (app == null && context != null && context.getApplicationContext() instanceof TrackerApplication) {
            app = (TrackerApplication) context.getApplicationContext();
        }
        return app != null ? app.getSettings() : null;
    }

    /**
     * Stores the signed-in user as the app's account: the account named accountName is created when
     * missing (any other account of the type is removed first, the app keeps one), its password is
     * set when credentials are given, and the session's tokens are stored on it. The user counts as
     * signed in afterwards. Replacing another user's account forgets that user (forgetUser).
     */
    public static Account addAccount(String accountName, @Nullable String credentials, SessionInfo sessionInfo) {
        TrackerApplication app = TrackerApplication.getInstance2();
        AccountManager accountManager = AccountManager.get(app);
        Account account = findAccount(accountManager);
        if (account != null && !account.name.equals(accountName)) {
            accountManager.removeAccountExplicitly(account);
            account = null;
            forgetUser(app.getSettings());
        }
        if (account == null) {
            account = new Account(accountName, ACCOUNT_TYPE);
            accountManager.addAccountExplicitly(account, credentials, null);
        } else if (credentials != null) {
            accountManager.setPassword(account, credentials);
        }
        if (sessionInfo != null) {
            AuthTokenManager.INSTANCE.storeTokens(account, sessionInfo);
        }
        app.getSettings().setAccountName(accountName);
        markAccountReady();
        return account;
    }

    /** Same as {@link #addAccount(String, String, SessionInfo)} with the e-mail as account name. */
    public static Account storeSession(String email, @Nullable String password, SessionInfo sessionInfo) {
        return addAccount(email, password, sessionInfo);
    }

    /**
     * Forgets the tokens of the current account before a new sign-in: the account stays, its
     * tokens and the session token are cleared, and the last user is forgotten (forgetUser).
     */
    public static void reset(Context context) {
        clearAccountData();
        AppPreferences settings = settingsOf(context);
        forgetUser(settings);
        if (settings != null) {
            settings.setSessionToken("");
        }
    }

    /**
     * Forgets the last signed-in user (at sign-out, before a new sign-in, when another user's
     * account is replaced): the stored user id, and the services' and the HTTP cache's copies of
     * that user (root links, profile), so the next sign-in reads and stores its own user.
     */
    private static void forgetUser(@Nullable AppPreferences settings) {
        if (settings != null) {
            settings.setUserId(null);
        }
        BaseService.getInstance().clearCaches();
        ApiClient.getInstance().clearCaches();
    }

    /** Receives the accounts found by {@link #findAccounts}. */
    public interface AccountsCallback {
        void onAccounts(Account[] accounts);
    }

    /**
     * Looks up the app's accounts named accountName (all of the type when it is null) and hands
     * them to the callback on the calling thread; an empty array when there are none.
     */
    public static void findAccounts(@Nullable String accountName, AccountsCallback callback) {
        TrackerApplication app = TrackerApplication.getInstance2();
        Account[] all = app != null ? AccountManager.get(app).getAccountsByType(ACCOUNT_TYPE) : new Account[0];
        java.util.List<Account> found = new java.util.ArrayList<>();
        for (Account account : all) {
            if (accountName == null || accountName.equals(account.name)) {
                found.add(account);
            }
        }
        callback.onAccounts(found.toArray(new Account[0]));
    }

    /** Whether the user's phone number is verified (the second factor of the sign-in). */
    public static boolean isVerified(@Nullable Profile profile) {
        return profile != null && Boolean.TRUE.equals(profile.getPhoneNumberConfirmed());
    }

    /** Whether the verification screens must run: a profile whose phone number is not verified. */
    public static boolean needsVerification(@Nullable Profile profile) {
        return profile != null && !isVerified(profile);
    }

    /**
     * Opens the sign-in screen. With clearTask the screen starts a new task and the screens below
     * are closed (used once the current screens belong to another user).
     */
    public static void openSignIn(Activity activity, boolean clearTask) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    /** Same as {@link #openSignIn(Activity, boolean)}. */
    public static void open(Activity activity, boolean clearTask) {
        openSignIn(activity, clearTask);
    }

    /**
     * Records on the app's account whether the user accepted the agreement the app asked for
     * (user data "user_agreement", "true" or "false"); nothing is stored without an account.
     */
    public static void setUserAgreement(Context context, boolean agreed) {
        Context appContext = context != null ? context.getApplicationContext() : TrackerApplication.getInstance2();
        if (appContext == null) {
            return;
        }
        AccountManager accountManager = AccountManager.get(appContext);
        Account account = findAccount(accountManager);
        if (account != null) {
            accountManager.setUserData(account, KEY_USER_AGREEMENT, String.valueOf(agreed));
        }
    }

    /** Whether the user accepted the agreement (see setUserAgreement); false when not recorded. */
    public static boolean hasUserAgreement(Context context) {
        AccountManager accountManager = AccountManager.get(context.getApplicationContext());
        Account account = findAccount(accountManager);
        return account != null && Boolean.parseBoolean(accountManager.getUserData(account, KEY_USER_AGREEMENT));
    }

    /**
     * The OAuth client id of this app, from the saved SDK configuration; null while none is saved.
     */
    @Nullable
    public static String getClientId(Context context) {
        try {
            return app.storage.repository.ConfigurationStore.INSTANCE.getConfiguration().getClientId();
        } catch (Exception e) {
            Logger2.logException(e);
            return null;
        }
    }

    /**
     * Server path of the web login (the authorize link of the API root); null when the root has none.
     */
    @Nullable
    public static String getLoginPath(@Nullable com.ralnoto.tracker.legacy.model.beans.RootResult rootResult) {
        if (rootResult == null) {
            return null;
        }
        return app.network3.ResourceLink.findDecodedServerPath(rootResult.getLinks(), "http://fenveria.com/rels#authorize");
    }

    /**
     * Absolute URL of the web login page for this app's client id. With refresh the user is asked
     * to sign in again even when the browser still holds a session.
     */
    public static String buildLoginUrl(Context context, String loginPath, boolean refresh) {
        android.net.Uri.Builder builder = android.net.Uri.parse(app.network3.ResourceLink.toAbsoluteUrl(loginPath)).buildUpon()
                .appendQueryParameter("response_type", "code");
        String clientId = getClientId(context);
        if (clientId != null) {
            builder.appendQueryParameter("client_id", clientId);
        }
        if (refresh) {
            builder.appendQueryParameter("prompt", "login");
        }
        builder.appendQueryParameter("redirect_uri", getRedirectUrl(context));
        return builder.build().toString();
    }

    /**
     * The address the web login sends the authorization code back to (the redirect_uri of the
     * login URL): the app's deep-link scheme with the host "oauth", e.g. "welloneapp://oauth".
     * SchemeResolverActivity receives it and hands the code to the welcome screen.
     */
    public static String getRedirectUrl(Context context) {
        return context.getString(app.core.ResourceIds.deepLinkScheme) + "://oauth";
    }
}
