/*
 * Stand-in for the platform REST backend (not available here): the accounts and OAuth tokens of
 * backend.LocalBackend. Access tokens are bearer tokens with a lifetime; refresh tokens turn into
 * a new pair once; client-credential tokens carry no user.
 */
package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Not thread-safe: the dispatcher serialises calls. */
final class Accounts {

    static final class Account {
        final String email;
        String password;
        final String userPath;

        Account(String email, String password, String userPath) {
            this.email = email;
            this.password = password;
            this.userPath = userPath;
        }
    }

    /** What a token stands for: a user's account, or only the client when account is null. */
    static final class Grant {
        final Account account;
        final String accessToken;
        final String refreshToken;
        final long expiresAt;

        Grant(Account account, String accessToken, String refreshToken, long expiresAt) {
            this.account = account;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Grant> byAccessToken = new HashMap<>();
    private final Map<String, Grant> byRefreshToken = new HashMap<>();
    private final long lifetimeSeconds;

    Accounts(long lifetimeSeconds) {
        this.lifetimeSeconds = lifetimeSeconds;
    }

    long lifetimeSeconds() {
        return lifetimeSeconds;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    Account find(String email) {
        return email == null ? null : byEmail.get(key(email));
    }

    Account add(String email, String password, String userPath) {
        Account account = new Account(email.trim(), password, userPath);
        byEmail.put(key(email), account);
        return account;
    }

    Account byUserPath(String userPath) {
        for (Account account : byEmail.values()) {
            if (account.userPath.equals(userPath)) {
                return account;
            }
        }
        return null;
    }

    /** Removes the account and every token issued to it. */
    void remove(Account account) {
        byEmail.values().remove(account);
        byAccessToken.values().removeIf(g -> g.account == account);
        byRefreshToken.values().removeIf(g -> g.account == account);
    }

    /** The account when email and password match, else null. */
    Account authenticate(String email, String password) {
        Account account = find(email);
        return account != null && account.password.equals(password) ? account : null;
    }

    /** A new token pair; client grants (account null) get no refresh token. */
    Grant issue(Account account) {
        String refresh = account == null ? null : newToken();
        Grant grant = new Grant(account, newToken(), refresh, System.currentTimeMillis() + lifetimeSeconds * 1000L);
        byAccessToken.put(grant.accessToken, grant);
        if (refresh != null) {
            byRefreshToken.put(refresh, grant);
        }
        return grant;
    }

    /** Trades a refresh token for a new pair; the old pair stops working. Null when unknown. */
    Grant refresh(String refreshToken) {
        Grant old = refreshToken == null ? null : byRefreshToken.remove(refreshToken);
        if (old == null) {
            return null;
        }
        byAccessToken.remove(old.accessToken);
        return issue(old.account);
    }

    /** The live grant of an access token, or null when unknown or expired. */
    Grant lookup(String accessToken) {
        Grant grant = accessToken == null ? null : byAccessToken.get(accessToken);
        if (grant != null && grant.expiresAt < System.currentTimeMillis()) {
            byAccessToken.remove(accessToken);
            return null;
        }
        return grant;
    }

    /** Revokes an access or refresh token (RFC 7009: unknown tokens are no error). */
    void revoke(String token) {
        Grant grant = byAccessToken.remove(token);
        if (grant == null) {
            grant = byRefreshToken.get(token);
        }
        if (grant != null) {
            byAccessToken.remove(grant.accessToken);
            if (grant.refreshToken != null) {
                byRefreshToken.remove(grant.refreshToken);
            }
        }
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
