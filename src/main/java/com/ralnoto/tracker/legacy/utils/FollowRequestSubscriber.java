/*
 * Receives the FollowerBody from FollowManager.requestFollow after it has been saved locally and
 * passes it to the FollowRequestCallback. On failure the progress dialog is dismissed before the
 * error is reported.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.beans.FollowerBody;

class FollowRequestSubscriber extends FollowManager.ProgressSubscriber {
    final FollowManager manager;
    final FollowManager.FollowRequestCallback callback;

    FollowRequestSubscriber(FollowManager followManager, Context context, String title, String message, FollowManager.FollowRequestCallback followRequestCallback) {
        // A qualified super call is needed because ProgressSubscriber is an inner class of
        // FollowManager.
        followManager.super(context, title, message);
        this.manager = followManager;
        this.callback = followRequestCallback;
    }

    public void handleResult(FollowerBody followerBody) {
        this.callback.onSuccess(followerBody);
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        this.callback.onError(throwable);
    }

    @Override
    public void onNext(Object value) {
        handleResult((FollowerBody) value);
    }
}
