/*
 * Handles the upload of a workout started from a share click. Progress shows on subscription, and
 * each uploaded move emitted opens the move share dialog. Completion or error dismisses the
 * progress, and an error also shows a share error snackbar.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.beans.UserMove;

import analytics.CacheManager;
import analytics.RequestType;

import app.core.ResourceIds;

import io.reactivex.observers.DisposableObserver;

class WorkoutUploadObserver extends DisposableObserver {
    final ShareHelper shareHelper;
    final Context context;
    final boolean achievement;

    WorkoutUploadObserver(ShareHelper shareHelper, Context context, boolean achievement) {
        this.shareHelper = shareHelper;
        this.context = context;
        this.achievement = achievement;
    }

    @Override
    public void onStart() {
        DialogHelper.getInstance().showProgressIfNeeded(context);
    }

    public void onMoveUploaded(UserMove moveData) {
        shareHelper.showMoveDialog(context, achievement, moveData);
    }

    @Override
    public void onComplete() {
        DialogHelper.getInstance().dismissProgress();
        // After a successful upload, cached GET_WORKOUTS requests are expired; an error leaves
        // them as they are.
        CacheManager.INSTANCE.expireAll(RequestType.GET_WORKOUTS);
    }

    @Override
    public void onError(Throwable error) {
        SnackbarHelper.showSnackbarText(shareHelper.view,
                context.getString(ResourceIds.share_error));
        DialogHelper.getInstance().dismissProgress();
    }

    @Override
    public void onNext(Object o) {
        // The source must emit UserMove items, or this cast fails.
        onMoveUploaded((UserMove) o);
    }
}
