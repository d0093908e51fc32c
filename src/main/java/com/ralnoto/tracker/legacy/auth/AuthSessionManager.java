package com.ralnoto.tracker.legacy.auth;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * Session operations return deferred Completable, Single or Observable values; only logout runs
 * directly.
 */
public interface AuthSessionManager {
    Completable loginWithPassword(String email, String password);

    /** Signs in with e-mail and password and stores the session; emits it. */
    Single<SessionInfo> authenticate(String email, String password);

    /**
     * Signs in with the account's primary id and credentials; deactivated tells the server that
     * the account was deactivated before. Emits the new session.
     */
    Single<SessionInfo> login(String primaryId, String credentials, boolean deactivated);

    /**
     * The access token of the current session, for building REST clients that send it
     * (ApiClient.getRetrofitForUrl); emits again when the session changes.
     */
    Observable<String> observeUrl();

    Single getSession();

    /** Trades the refresh token for a new session. */
    Single<SessionInfo> refreshSession();

    /** Refreshes the session's configuration (root links) without a new sign-in. */
    Completable refresh();

    Single register(String email, String password);

    void logout();

    Single changePassword(String old_password, String new_password, boolean confirmation);
}
