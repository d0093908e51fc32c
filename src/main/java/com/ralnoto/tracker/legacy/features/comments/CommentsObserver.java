/*
 * Handles full-load results for CommentsFragment and drives its fields and views directly. Each
 * page is reversed so the newest comment comes last, replaces the adapter's items, and leaves its
 * next-page key with the paginator. Completion and error both run finishLoading, which lets the
 * fragment recount if needed, hides the progress bar and re-enables input unless commenting is
 * locked. An error also shows the empty view and a message whose retry calls refresh.
 */
package com.ralnoto.tracker.legacy.features.comments;

import android.view.View;

import com.ralnoto.tracker.legacy.model.CommentsDataHolder;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;

import java.util.Collections;

import io.reactivex.observers.DisposableObserver;

class CommentsObserver extends DisposableObserver<CommentsDataHolder> {
    final CommentsFragment fragment;

    CommentsObserver(CommentsFragment commentsFragment) {
        this.fragment = commentsFragment;
    }

    @Override
    public void onComplete() {
        fragment.showComments();
        finishLoading();
    }

    @Override
    public void onError(final Throwable e) {
        finishLoading();
        fragment.showEmptyState();
        CommonUtils.applyToView(
                fragment.getView(),
                vw -> showLoadError(e, vw));
    }

    @Override
    public void onNext(CommentsDataHolder result) {
        onPageLoaded(result);
    }

    private void showLoadError(Throwable e, View vw) {
        ErrorUtils.handleGenericError(e, vw, this::retryFromError);
    }

    private void retryFromError(View view) {
        fragment.refresh();
    }

    private void finishLoading() {
        fragment.refreshCountIfUnset();

        fragment.progressBar.setVisibility(View.GONE);
        fragment.inputBar.setVisibility(View.VISIBLE);

        // keep the input disabled when is not allowed for the user to comment
        if (fragment.inputLocked) return;

        fragment.sendButton.setClickable(true);
        fragment.commentInput.setEnabled(true);
    }

    public void onPageLoaded(CommentsDataHolder result) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.inputBar.setVisibility(View.VISIBLE);
        fragment.paginator.setKey(result.getNext());
        // The reversal happens in place on the holder's own list before the adapter receives it.
        Collections.reverse(result.getComments());
        fragment.adapter.setItems(result.getComments());

        if (fragment.getUserVisibleHint()) {
            fragment.focusLatestComment();
        }
    }
}
