/*
 * Receives URIs opened through the app's scheme and decides where each one leads, then finishes
 * itself. onCreate injects dependencies and rejects a null or empty URI. It then sends the URI to
 * handleAuthRedirect when the new login flow is enabled, or to handleDeepLink when it is not.
 * handleAuthRedirect turns an authorization code into a registration start for a logged-out user.
 * For other URIs it routes the user to login, to the held pendingIntent, or on to handleDeepLink.
 * handleDeepLink uses two static URI checks to choose between an error toast, opening
 * ActivityWithArrowBack, or simply closing.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import agreement.AccountHelper;

import app.core.AppSettings;
import app.core.IntentHolder;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.di.Session;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

public class SchemeResolverActivity extends Activity {
    /**
     * Started with the new-task and clear-task flags, replacing the current task, when a logged-in
     * user opens a URI ending in "://me".
     */
    Intent pendingIntent;

    /**
     * Handles both the auth redirect and any other URI when the new login flow is on.
     */
    protected void handleAuthRedirect(final Uri uri) {
        final String redirectUrl = AccountHelper.getRedirectUrl(this);
        // A URI counts as an auth redirect only when its string starts with the redirect URL.
        final boolean isAuthRedirect = uri.toString().startsWith(redirectUrl);

        if (isAuthRedirect) {
            // A missing or empty code shows an auth error toast. A code that arrives while the
            // user is already logged in is only logged.
            final String code = uri.getQueryParameter("code");
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(this,
                        ResourceIds.auth_error);
                Logger2.logInfo("Auth code is null");
                finish();
            } else {
                if (!AccountHelper.isLoggedIn()) {
                    openRegistration(code);
                } else {
                    Logger2.logInfo("User is already login. Ignoring authorization code...");
                }
                finish();
            }
        } else {
            // For a URI that is not a redirect, a logged-out user is sent to login: to the copied
            // intent from IntentHolder under the new flow, or to LoginActivity otherwise.
            finish();
            if (!AccountHelper.isLoggedIn()) {
                if (AppSettings.isNewLoginFlowEnabled()) {
                    startActivity(new IntentHolder().copyIntent());
                } else {
                    startActivity(new Intent(SchemeResolverActivity.this, LoginActivity.class));
                }
                finish();
            } else {
                final String uriString = uri.toString();
                if (uriString.endsWith("://me")) {
                    pendingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(pendingIntent);
                } else {
                    handleDeepLink(uri);
                    Logger2.logInfo("User is already login. Ignoring authorization code...");
                }

            }
        }
    }

    /**
     * The authorization code travels to the started screen under the WelcomeActivity registration
     * key.
     */
    protected void openRegistration(final String code) {
        final Intent copyIntent = new IntentHolder().copyIntent();
        copyIntent.putExtra("WelcomeActivity:REGISTRATION_CODE_KEY", code);
        startActivity(copyIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be a Session; injection runs before the
        // layout is set.
        Session application = ((Session) (this.getApplicationContext()));
        application.getRepository().inject(this);
        setContentView(MiscResourceIds.activity_scheme_resolver);

        final Intent intent = getIntent();
        final Uri data = intent.getData();
        if (data == null) {
            finish();
            return;
        }
        final String uriString = data.toString();
        if (TextUtils.isEmpty(uriString)) {
            finish();
            return;
        }

        // The same flag that handleAuthRedirect reads picks between the two handling paths.
        if (AppSettings.isNewLoginFlowEnabled()) {
            this.handleAuthRedirect(data);
        } else {
            this.handleDeepLink(data);
        }
    }

    private void handleDeepLink(final Uri uri) {
        if (hasServerError(uri)) {
            ToastUtils.showToast(this, ResourceIds.auth_error);
            finish();
        } else if (hasServiceParameter(uri)) {
            finish();
            final Intent intent = new Intent(this, ActivityWithArrowBack.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The fixed value 43974 is sent as the ActivityWithArrowBack.INTENT_KEY extra.
            intent.putExtra("ActivityWithArrowBack.INTENT_KEY", 43974);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * True only when the error query parameter equals "server_error". For example,
     * "?error=server_error" gives true, while "?error=denied" or no error parameter gives false.
     * Exceptions are logged and give false.
     */
    private static boolean hasServerError(Uri uri) {
        try {
            final String errorParam = uri.getQueryParameter("error");

            if (TextUtils.isEmpty(errorParam)) {
                return false;
            } else if ("server_error".equals(errorParam)) {
                return true;
            }

        } catch (Exception e) {
            Logger2.logException(e);
        }

        return false;
    }

    private static boolean hasServiceParameter(Uri uri) {
        try {
            final String uriWithoutScheme = uri.getSchemeSpecificPart();
            String[] split = uriWithoutScheme.split("=");
            if (split.length > 1 && split[0].contains("//service") && !TextUtils.isEmpty(split[1])) {
                return true;
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return false;
    }
}
