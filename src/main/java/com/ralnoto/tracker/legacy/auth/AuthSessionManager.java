package com.ralnoto.tracker.legacy.auth;

import bo.Completable;
import bo.Observable;
import bo.Single;

/**
 * Session operations return deferred Completable, Single or Observable values; only logout runs
 * directly.
 */
public interface AuthSessionManager {
    Completable loginWithPassword(String email, String password);
    Observable getProfile();
    Single getSession();
    Completable refreshSession();
    Single register(String email, String password);
    void logout();

    Single changePassword(String old_password, String new_password, boolean confirmation);
}
