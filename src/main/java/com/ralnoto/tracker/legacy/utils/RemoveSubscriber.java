/*
 * Reports the result of FollowManager.removeFollower. Any emitted Response, whatever its status
 * code, calls the RemoveCallback's onSuccess; only a stream error reaches onError, after the
 * progress dialog is dismissed.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import retrofit2.Response;

class RemoveSubscriber extends FollowManager.ProgressSubscriber {
    final FollowManager manager;
    final FollowManager.RemoveCallback callback;

    RemoveSubscriber(FollowManager followManager, Context context, String title, String message, FollowManager.RemoveCallback removeCallback) {
        followManager.super(context, title, message);
        this.manager = followManager;
        this.callback = removeCallback;
    }

    public void handleResult(Response response) {
        this.callback.onSuccess();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        this.callback.onError(throwable);
    }

    @Override
    public void onNext(Object value) {
        handleResult((Response) value);
    }
}
