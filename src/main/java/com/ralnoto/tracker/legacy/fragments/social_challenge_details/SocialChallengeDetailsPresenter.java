/*
 * Drives a social challenge details screen: it loads a challenge through reactive service calls,
 * decides whether the current user may edit it, and switches between a progress view, the content
 * view and an error message. Loading starts with loadChallengeById, or with refresh once a
 * challenge is held. Each result goes through one of three permission paths: a user-subject
 * challenge is checked for ownership, a group-shared challenge triggers an async permission lookup
 * that can fall back to a group-permission lookup, and any other challenge is shown read-only. The
 * challenge and editable fields are shared by all callbacks and read by the menu through
 * isEditable and canJoin. Three disposables hold the in-flight load, delete and permission
 * requests, and dispose must be called to cancel them and release the general view.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeEditActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.challenges.SocialChallengesGeneralView;

import core.R;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import io.reactivex.observers.DisposableObserver;

class SocialChallengeDetailsPresenter {

    /**
     * Host activity, used for strings, the action bar title, menu invalidation, setting a result,
     * finishing and starting the edit screen.
     */
    private final AppCompatActivity activity;
    /**
     * contentView, progressView and messageView are shown one at a time by showContent,
     * showProgress and the error path.
     */
    private final View contentView;
    private final View progressView;
    private final TextView messageView;
    private final SocialChallengesGeneralView generalView;
    private final ChallengeListener listener;
    /**
     * Holds the current load or refresh request; refresh disposes it before starting a new one.
     */
    @Nullable
    private io.reactivex.disposables.Disposable loadSubscription;
    /**
     * Holds the pending delete request, replaced by requestDelete after the previous one is
     * disposed.
     */
    @Nullable
    private io.reactivex.disposables.Disposable actionSubscription;
    /**
     * Holds the current permission lookup, including the second-stage group-permission lookup
     * chained from the first.
     */
    @Nullable
    private io.reactivex.disposables.Disposable permissionSubscription;
    /**
     * Null until the first load delivers a value; refresh does nothing while it is null, and
     * loadChallenge dereferences it without a check.
     */
    @Nullable
    private SocialChallenge challenge;
    /**
     * Set directly by permission results and by updateEditable; showChallenge always ends in
     * updateEditable, so the options menu is rebuilt after each displayed result.
     */
    private boolean editable = false;

    /**
     * Builds a presenter without a listener; updateChallenge checks the listener for null before
     * notifying.
     */
    SocialChallengeDetailsPresenter(AppCompatActivity activity, View contentView, View progressView, TextView messageView, SocialChallengesGeneralView generalView) {
        this(activity, contentView, progressView, messageView, generalView, null);
    }

    SocialChallengeDetailsPresenter(
            AppCompatActivity activity,
            View contentView,
            View progressView,
            TextView messageView,
            SocialChallengesGeneralView generalView,
            ChallengeListener listener) {
        this.activity = activity;
        this.contentView = contentView;
        this.progressView = progressView;
        this.messageView = messageView;
        this.generalView = generalView;
        this.listener = listener;
    }

    /**
     * The throwable is not inspected here: the error text replaces the views, and edit rights are
     * cleared so the menu drops edit actions.
     */
    private void showError(Throwable error) {
        ErrorUtils.showTextAndHideViews(contentView, progressView, messageView, activity.getString(R.string.error_loading_challenge));
        updateEditable(false);
    }

    /**
     * Emits up to two values: the challenge itself, then the challenge returned by
     * attachHeaderMedia, concatenated so they arrive in that order. Each emission reaches
     * loadChallenge's onNext and re-binds the view.
     */
    private static ObservableSource<OptionalValue> createLoadObservable(@Nullable SocialChallenge challenge) {
        // A null status result becomes a single empty OptionalValue rather than an error.
        if (challenge == null) {
            return Observable.just(new OptionalValue());
        }
        if (challenge.isElvoNor()) {
            String challengeUrl = ResourceLink.findDecodedServerPath(challenge.getLinks(), "http://fenveria.com/rels#media");
            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("deleted", String.valueOf(true));
            // This media fetch is blocking and runs inside the flatMap, so it happens on the
            // stream's thread when the status arrives, not on the caller's thread.
            var res = ApiClient.getInstance().getUserServiceDefault().getChallengeMediaSync(challengeUrl, queryParams);
            // Media is replaced only when the response carries a non-empty collection; otherwise
            // the challenge keeps the media it already had.
            if (res != null && !CommonUtils.isNullOrEmptyCollection(res.getData())) {
                challenge.setMedia(res.getData());
            }
        }
        return Observable.just(challenge)
                .map(OptionalValue::new)
                .concatWith(ChallengeService.getInstance3()
                        .attachHeaderMedia(challenge)
                        .map(OptionalValue::new));
    }

    /**
     * Dialog callback; both arguments are ignored and the challenge held at the moment of
     * confirmation is deleted.
     */
    private void onDeleteConfirmed(DialogInterface dialogInterface, int which) {
        requestDelete(challenge);
    }

    /**
     * Result handler for loadChallengeById. checkPermissions may only start an async lookup, so
     * the listener can be notified before edit rights are known.
     */
    private void updateChallenge(SocialChallenge challenge) {
        this.challenge = challenge;
        checkPermissions(this.challenge);
        if (listener != null) {
            listener.onChallengeChanged(this.challenge);
        }
    }

    /**
     * Does nothing for other activity types; for the details activity it sets the flag and result
     * code 4 so the caller sees the change.
     */
    private void markActivityUpdated() {
        if (activity instanceof SocialChallengesDetailsActivity) {
            ((SocialChallengesDetailsActivity) activity).setResultSet(true);
            activity.setResult(4);
        }
    }

    private void showContent() {
        progressView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        contentView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * withMedia is true only for results from loadChallenge; the permission paths bind without
     * media.
     */
    private void showChallenge(final SocialChallenge challenge, final boolean editable, final boolean withMedia) {
        showContent();
        generalView.bind(challenge, withMedia);
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(challenge.getName());
        }
        updateEditable(editable);
    }

    private void updateEditable(boolean editable) {
        this.editable = editable;
        // Rebuilding the menu is what makes the new edit state visible, since the menu reads
        // isEditable and canJoin.
        activity.invalidateOptionsMenu();
    }

    /**
     * Picks the edit-rights path without a reload; reloadChallenge uses the same three-way
     * branching for refreshes.
     */
    private void checkPermissions(@NonNull SocialChallenge challenge) {
        if (ChallengeUtils.isUserSubject(challenge)) {
            editable = ChallengeUtils.isOwnedByCurrentUser(challenge);
            showChallenge(challenge, editable, false);
        } else if (ChallengeUtils.hasGroupSharing(challenge)) {
            String currentUserId = AppUtils.getCurrentUserId();
            // Without a known current user the group-permission lookup cannot run, so the
            // challenge is shown read-only at once.
            if (TextUtils.isEmpty(currentUserId)) {
                showChallenge(challenge, false, false);
            } else {
                checkPermissionAsync(challenge, currentUserId);
            }
        } else {
            showChallenge(challenge, false, false);
        }
    }

    /**
     * Second-stage lookup, used when the user-level permission grants no edit access. Its
     * callbacks read the challenge field, not the parameter, so they show whatever challenge is
     * held when the result arrives.
     */
    private io.reactivex.disposables.Disposable loadPermission(SocialChallenge challenge, String userId) {
        return ChallengeService.getInstance3()
                .fetchGroupPermissionForChallengeUser(challenge, userId)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Permission>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any failure still shows the challenge, read-only; only network errors
                        // are surfaced to the user, others are just logged.
                        showChallenge(SocialChallengeDetailsPresenter.this.challenge, false, false);
                        if (ErrorUtils.isNetworkError(error)) {
                            ErrorUtils.handleGenericError(error, contentView, null);
                        } else {
                            Logger2.logException(error);
                        }
                    }

                    @Override
                    public void onNext(Permission permission) {
                        editable = ChallengeUtils.isSharedWithMe(permission, SocialChallengeDetailsPresenter.this.challenge);
                        showChallenge(SocialChallengeDetailsPresenter.this.challenge, editable, false);
                    }
                });
    }

    /**
     * On success the progress dialog is dismissed, a confirmation toast is shown, the activity
     * result is marked and the screen finishes, so nothing after onNext should expect the
     * presenter to stay in use.
     */
    private io.reactivex.disposables.Disposable performDelete(SocialChallenge challenge) {
        return ChallengeService.getInstance3()
                .deleteChallenge(challenge)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Response>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        DialogHelper.getInstance().dismissProgress();

                        // The retry action re-runs requestDelete, which shows progress again and
                        // replaces this subscription.
                        ErrorUtils.handleGenericError(error, contentView, view -> onRetry(view));
                    }

                    private void onRetry(View view) {
                        requestDelete(SocialChallengeDetailsPresenter.this.challenge);
                    }

                    @Override
                    public void onNext(Response response) {
                        DialogHelper.getInstance().dismissProgress();

                        ToastUtils.makeToast(activity, activity.getString(R.string.ok_deleted));

                        markActivityUpdated();
                        activity.finish();
                    }
                });
    }

    /**
     * Requires a non-null challenge. The cached self URL is removed when the call is made, before
     * subscription, so the status fetch goes to the server instead of a cached copy.
     */
    private io.reactivex.disposables.Disposable loadChallenge() {
        final io.reactivex.Observable<OptionalValue> challengeObservable = ChallengeService.getInstance3()
                .fetchChallengeStatusById(challenge.getId())
                .flatMap(SocialChallengeDetailsPresenter::createLoadObservable);

        // disable cache
        ApiClient.getInstance().removeCachedUrl(ResourceLink.findDecodedServerPath(challenge.getLinks(), "self"));

        return challengeObservable
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<OptionalValue>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        showError(error);
                    }

                    @Override
                    public void onNext(OptionalValue optionalValue) {
                        // Edit rights are not recomputed here; the previous editable value is
                        // reused for every emission.
                        SocialChallengeDetailsPresenter.this.challenge = (SocialChallenge) optionalValue.value;
                        // Posted once per emission, so a single load can broadcast two refresh
                        // events.
                        EventBus.getDefault().post(new RefreshChallengeEvent(SocialChallengeDetailsPresenter.this.challenge));
                        showChallenge(SocialChallengeDetailsPresenter.this.challenge, editable, true);
                    }
                });
    }

    /**
     * First-stage lookup: if the user-level permission grants edit access the challenge is shown
     * editable; otherwise it chains to loadPermission, whose subscription replaces this one in the
     * shared field.
     */
    private io.reactivex.disposables.Disposable checkUserPermission(SocialChallenge challenge, String userId) {
        return ChallengeService.getInstance3()
                .fetchPermissionForUserOfChallenge(challenge, userId)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Permission>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        showChallenge(SocialChallengeDetailsPresenter.this.challenge, false, false);
                        if (ErrorUtils.isNetworkError(error)) {
                            ErrorUtils.handleGenericError(error, contentView, null);
                        } else {
                            Logger2.logException(error);
                        }
                    }

                    @Override
                    public void onNext(Permission permission) {
                        editable = ChallengeUtils.hasEditAccess(userId, permission);
                        if (editable) {
                            showChallenge(SocialChallengeDetailsPresenter.this.challenge, editable, false);
                        } else {
                            permissionSubscription = loadPermission(challenge, userId);
                        }
                    }
                });
    }

    /**
     * Only a group-shared challenge with a known current user needs the combined fetch; every
     * other case re-fetches the challenge and keeps the current editable value.
     */
    private io.reactivex.disposables.Disposable reloadChallenge() {
        io.reactivex.disposables.Disposable disposable;
        if (ChallengeUtils.isUserSubject(this.challenge)) {
            disposable = loadChallenge();
        } else if (ChallengeUtils.hasGroupSharing(this.challenge)) {
            // this is a group challenge, user may not be the owner
            String currentUserId = AppUtils.getCurrentUserId();
            if (TextUtils.isEmpty(currentUserId)) {
                disposable = loadChallenge();
            } else {
                disposable = loadChallengeAndPermission(this.challenge, currentUserId);
            }
        } else {
            disposable = loadChallenge();
        }
        return disposable;
    }

    /**
     * editable is cleared first so edit actions disappear during the reload. zip pairs one
     * challenge with one permission, and an error from either source shows the error view.
     */
    private io.reactivex.disposables.Disposable loadChallengeAndPermission(SocialChallenge challenge, String userId) {
        updateEditable(false);
        ApiClient.getInstance().removeCachedUrl(ResourceLink.findDecodedServerPath(challenge.getLinks(), "self"));
        return Observable.zip(ChallengeService.getInstance3().fetchChallengeById(challenge),
                ChallengeService.getInstance3().fetchPermissionForUserOfChallenge(challenge, userId),
                ChallengePermission::new)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChallengePermission>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable error) {
                        showError(error);
                    }

                    @Override
                    public void onNext(ChallengePermission value) {
                        editable = ChallengeUtils.hasEditAccess(userId, value.getPermission());
                        SocialChallengeDetailsPresenter.this.challenge = value.getChallenge();
                        // When edit access is denied, the challenge is not shown here: the
                        // progress view stays until loadPermission's onNext or onError calls
                        // showChallenge.
                        if (editable) {
                            showChallenge(SocialChallengeDetailsPresenter.this.challenge, editable, false);
                            EventBus.getDefault().post(new RefreshChallengeEvent(SocialChallengeDetailsPresenter.this.challenge));
                        } else {
                            EventBus.getDefault().post(new RefreshChallengeEvent(SocialChallengeDetailsPresenter.this.challenge));
                            if (permissionSubscription != null) {
                                permissionSubscription.dispose();
                            }
                            permissionSubscription = loadPermission(SocialChallengeDetailsPresenter.this.challenge, userId);
                        }

                    }
                });
    }

    /**
     * Shows a blocking progress dialog if one is not already up, and cancels any earlier delete so
     * only one request runs.
     */
    private void requestDelete(SocialChallenge challenge) {
        DialogHelper.getInstance().showProgressIfNeeded(this.activity);

        if (actionSubscription != null) {
            actionSubscription.dispose();
        }
        actionSubscription = performDelete(challenge);
    }

    /**
     * The progress view stays visible until checkUserPermission or the chained loadPermission
     * calls showChallenge.
     */
    private void checkPermissionAsync(SocialChallenge challenge, String userId) {
        showProgress();

        if (permissionSubscription != null) {
            permissionSubscription.dispose();
        }
        permissionSubscription = checkUserPermission(challenge, userId);
    }

    /**
     * Deletion only starts from the dialog's confirm callback; cancelling leaves the challenge
     * untouched.
     */
    void confirmDelete() {
        DialogHelper.getInstance().showOkCancelDialog(activity,
                activity.getString(R.string.label_delete_confirmation),
                activity.getString(R.string.message_delete_confirmation),
                this::onDeleteConfirmed);
    }

    /**
     * Cancels every pending request so no callback touches the views afterwards, then releases the
     * general view's resources.
     */
    public void dispose() {
        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        if (actionSubscription != null) {
            actionSubscription.dispose();
        }
        if (permissionSubscription != null) {
            permissionSubscription.dispose();
        }

        generalView.releaseResources();
    }

    void openEditActivity() {
        Intent intent = SocialChallengeEditActivity.createIntent(activity, challenge);
        // Request code 3 identifies the edit screen's result; the challenge passed may still be
        // null if nothing has loaded.
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Ignored until a challenge is held, because reloadChallenge and loadChallenge need its id,
     * links and sharing.
     */
    public void refresh() {
        if (challenge == null) {
            return;
        }

        showProgress();

        if (loadSubscription != null) {
            loadSubscription.dispose();
        }
        loadSubscription = reloadChallenge();
    }

    /**
     * The result goes through updateChallenge, which sets the field and runs the permission
     * checks. Errors are logged and the error message is shown.
     */
    public void loadChallengeById(String challengeId) {
        // The only path that calls updateChallenge, so it is also the only path that notifies the
        // listener.
        showProgress();
        loadSubscription = ChallengeService.getInstance3().fetchChallengeStatusById(challengeId)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(this::updateChallenge,
                        error -> {
                            Logger2.logException(error);
                            showError(error);
                        });
    }

    void updateGeneralView(SocialChallenge challenge) {
        generalView.bind(challenge, false);
    }

    /**
     * Returns false when the user can edit, when sharing is public, or when the first sharing
     * subject is a group or tenant. Example: sharing not public, first subject of kind GROUP,
     * editable false gives isGroupOrTenant true and a result of false. Only the first subject is
     * checked. With no challenge or no sharing, the result is just !editable.
     */
    boolean canJoin() {
        if (this.challenge != null) {
            var sharing = this.challenge.getSharing();
            if (sharing != null) {
                boolean isGroupOrTenant = false;
                if (CommonUtils.isNotEmptyCollection(sharing.getSubjects())) {
                    var subject = (Subject) sharing.getSubjects().get(0);
                    isGroupOrTenant = subject != null &&
                            (Subject.Kind.GROUP.getKind().equals(subject.getKind())
                                    || Subject.Kind.TENANT.getKind().equals(subject.getKind()));

                }
                return !(editable || sharing.getThePublic() || isGroupOrTenant);

            }
        }
        return !editable;
    }

    boolean isEditable() {
        return editable;
    }

    @Nullable
    public SocialChallenge getChallenge() {
        return challenge;
    }

    /**
     * Notified from updateChallenge only, so refreshes do not reach it.
     */
    public interface ChallengeListener {
        void onChallengeChanged(SocialChallenge challenge);
    }

    /**
     * Pairs the challenge and permission emitted together by zip in loadChallengeAndPermission.
     */
    private static class ChallengePermission {
        private SocialChallenge challenge;
        private Permission permission;

        ChallengePermission(SocialChallenge challenge, Permission permission) {
            this.challenge = challenge;
            this.permission = permission;
        }

        public SocialChallenge getChallenge() {
            return challenge;
        }

        public Permission getPermission() {
            return permission;
        }
    }
}
