/*
 * Callback told whether a share action failed or succeeded.
 */
package app.social;

public interface SocialActionCallback {
    void onShareFailed();

    void onShareSucceeded();
}
