/*
 * Serves the Android account framework for this app's account type. addAccount returns a launch
 * intent only when no account of the requested type exists yet. getAuthToken answers only from
 * tokens already stored in AccountManager, for the two accepted token types, and never obtains new
 * ones. Results travel as Bundles built by the two private helpers, one for a token and one for an
 * error code with its message. Property editing, credential confirmation and credential updates
 * return null, and hasFeatures reports false.
 */
package com.ralnoto.tracker.legacy.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.core.IntentHolder;

/**
 * This class is an implementation of AbstractAccountAuthenticator for
 * authenticating accounts.
 */
public class AccountAuthenticator
        extends AbstractAccountAuthenticator {

    /**
     * Used for every AccountManager.get lookup in this class.
     */
    private Context context;

    // Authentication Service context
    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    /*
      * The user has requested to add a new account to the system. We return an intent for adding the account,
      * unless an account of this type already exists.
      */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {

        AccountManager am = AccountManager.get(this.context);

        Account[] accounts = am.getAccountsByType(accountType);

        // If an account of this type already exists, the method returns null and no sign-in screen
        // is started, so this method never leads to a second account of the type.
        if (accounts.length > 0)
            return null;

        final IntentHolder holder = new IntentHolder();
        // The launch intent comes from IntentHolder.copyIntent. The type, token type and response
        // extras are added to it before it is wrapped under KEY_INTENT.
        final Intent intent = holder.copyIntent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        intent.putExtra(AccountManager.KEY_AUTHENTICATOR_TYPES, authTokenType);
        // Passing the response lets the started screen report its result back to the account
        // framework.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    // not implemented yet.
    @Override
    public Bundle confirmCredentials(
            AccountAuthenticatorResponse response,
            Account account,
            Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account, final String authTokenType, final Bundle loginOptions) {
        // Only the two literal types pass, and any other type yields ERROR_CODE_BAD_ARGUMENTS. A
        // null type throws NullPointerException at equals instead.
        if (!authTokenType.equals("REFRESH_TOKEN") && !authTokenType.equals("ACCESS_TOKEN"))
            return buildErrorBundle(AccountManager.ERROR_CODE_BAD_ARGUMENTS, ">>> invalid authTokenType");

        // peekAuthToken reads the token cached in AccountManager for this account and type.
        // Nothing is refreshed here, so a token must have been stored earlier.
        final String authToken = AccountManager.get(context).peekAuthToken(account, authTokenType);
        if (!TextUtils.isEmpty(authToken)) {
            return buildAccountBundle(account, authToken);
        }

        // Reached when the stored token is null or empty.
        return buildErrorBundle(AccountManager.ERROR_CODE_INVALID_RESPONSE, ">>> authToken is null");
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        if ("ACCESS_TOKEN".equals(authTokenType))
            return "Access auth token label";
        if ("REFRESH_TOKEN".equals(authTokenType))
            return "Refresh auth token label";
        // Unknown types get a built label; for example, "ID_TOKEN" becomes "ID_TOKEN (Label)".
        return authTokenType + " (Label)";
    }

    // not implemented yet.
    @Override
    public Bundle updateCredentials(
            AccountAuthenticatorResponse response,
            Account account,
            String authTokenType,
            Bundle loginOptions) {
        return null;
    }

    @Override
    public Bundle hasFeatures(
            AccountAuthenticatorResponse response,
            Account account,
            String[] features) {
        final Bundle result = new Bundle();
        // Every feature query answers false, whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    private Bundle buildAccountBundle(Account account, String authToken) {
        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    private Bundle buildErrorBundle(int errorCode, String msg) {
        final Bundle result = new Bundle();
        result.putInt(AccountManager.KEY_ERROR_CODE, errorCode);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, msg);
        return result;
    }

    /**
     * Plain holder of an account name, type and token. Both token getters return the same field,
     * and the constructor is package-private.
     */
    public static class Credentials {
        private String accountName, accountType, authToken;

        Credentials(String accountName, String accountType, String authToken) {
            this.accountName = accountName;
            this.accountType = accountType;
            this.authToken = authToken;
        }

        public String getAuthToken2() {
            return authToken;
        }

        public String getAuthToken() {
            return authToken;
        }

        public String getAccountType() {
            return accountType;
        }

        public String getAccountName() {
            return accountName;
        }
    }
}
