/*
 * Receives the result of fetching a post for sharing. A progress indicator shows when the
 * subscription starts. Each emitted OptionalValue either opens the post share dialog or, when
 * empty, shows a share error snackbar on the ShareHelper's view. The indicator is dismissed on
 * completion or error.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.beans.UserPost;

import app.core.ResourceIds;

import io.reactivex.observers.DisposableObserver;

class PostShareObserver extends DisposableObserver {
    final ShareHelper shareHelper;
    final Context context;
    final String title;

    PostShareObserver(ShareHelper shareHelper, Context context, String title) {
        this.shareHelper = shareHelper;
        this.context = context;
        this.title = title;
    }

    @Override
    public void onStart() {
        DialogHelper.getInstance().showProgressIfNeeded(context);
    }

    public void onPostLoaded(OptionalValue optional) {
        Object userPost = optional.value;
        if (userPost != null) {
            shareHelper.showPostDialog(context, title, (UserPost) userPost);
        } else {
            SnackbarHelper.showSnackbarText(shareHelper.view,
                    context.getString(ResourceIds.share_error));
        }
    }

    @Override
    public void onComplete() {
        DialogHelper.getInstance().dismissProgress();
    }

    @Override
    public void onError(Throwable error) {
        SnackbarHelper.showSnackbarText(shareHelper.view,
                context.getString(ResourceIds.share_error));
        // onComplete is not called after an error, so the progress is dismissed here as well.
        DialogHelper.getInstance().dismissProgress();
    }

    @Override
    public void onNext(Object o) {
        // The source must emit OptionalValue items, or this cast fails.
        onPostLoaded((OptionalValue) o);
    }
}
