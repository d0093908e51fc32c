/*
 * Handles the result of a reject request from FollowManager.rejectFollower. A RelationResult
 * reaches the RejectCallback first, and then two sticky EventBus events are posted so that later
 * subscribers still get them. A stream error dismisses the progress dialog before the callback's
 * onError runs.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import de.greenrobot.event.EventBus;

import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendEvent;

class RejectSubscriber extends FollowManager.ProgressSubscriber {
    final FollowManager manager;
    final FollowManager.RejectCallback callback;

    RejectSubscriber(FollowManager followManager, Context context, String title, String message, FollowManager.RejectCallback rejectCallback) {
        followManager.super(context, title, message);
        this.manager = followManager;
        this.callback = rejectCallback;
    }

    /**
     * The callback runs first. UpdateFriendEvent and RefreshSocialNotificationsCountersEvent are
     * then passed to EventBus.getDefault().n.
     */
    public void handleResult(RelationResult relationResult) {
        this.callback.onSuccess(relationResult);
        EventBus.getDefault().postSticky(new UpdateFriendEvent());
        EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
    }

    @Override
    public void onError(Throwable throwable) {
        // The parent call dismisses the dialog, so the callback runs after it is gone.
        super.onError(throwable);
        this.callback.onError(throwable);
    }

    @Override
    public void onNext(Object value) {
        handleResult((RelationResult) value);
    }
}
