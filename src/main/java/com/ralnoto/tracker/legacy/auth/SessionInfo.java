/*
 * Read-only view of a session: its access token, refresh token and expiry time.
 */
package com.ralnoto.tracker.legacy.auth;

public interface SessionInfo {
    String getAccessToken();
    String getRefreshToken();
    Long getExpiresAt();
}
