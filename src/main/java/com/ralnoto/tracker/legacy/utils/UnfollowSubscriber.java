/*
 * Finishes FollowManager.unfollow. A successful HTTP response deletes the local DBFollow rows for
 * the user and then reports success, while a non-success status or a stream error goes to the
 * UnfollowCallback's onError.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.ralnoto.tracker.legacy.model.db.DBFollow;

import retrofit2.Response;

class UnfollowSubscriber extends FollowManager.ProgressSubscriber {
    final FollowManager manager;
    final FollowManager.UnfollowCallback callback;
    final String userId;

    UnfollowSubscriber(FollowManager followManager, Context context, String title, String message, FollowManager.UnfollowCallback unfollowCallback, String userId) {
        followManager.super(context, title, message);
        this.manager = followManager;
        this.callback = unfollowCallback;
        this.userId = userId;
    }

    public void handleResult(Response response) {
        // isSuccessful holds for codes 200 to 299. A 404, for example, reports "Unfollow failed
        // with HTTP 404" and leaves the local rows in place.
        if (!response.isSuccessful()) {
            this.callback.onError(new RuntimeException("Unfollow failed with HTTP " + response.code()));
            return;
        }
        String id = this.userId;
        // A null userId skips the local delete but still reports success.
        if (id != null) {
            new Delete().from(DBFollow.class).where(String.format("%s=?", "UserId"), id).execute();
        }
        this.callback.onSuccess();
    }

    @Override
    public void onError(Throwable throwable) {
        // The parent dismisses the progress dialog before the callback is told of the failure.
        super.onError(throwable);
        this.callback.onError(throwable);
    }

    @Override
    public void onNext(Object value) {
        handleResult((Response) value);
    }
}
