/*
 * Manages follow relations between the current user and others. It sends follow, accept, reject,
 * remove and unfollow requests through BaseService, loads the friend count and pending followers,
 * and keeps a local DBFollow table in step. Requests are subscribed on ApiClient's scheduler and
 * observed on the main thread. Each write operation reports through a ProgressSubscriber subclass,
 * which shows a dialog for the request's lifetime and then calls the caller's callback. Accept,
 * reject and friend-count requests are held in a shared CompositeDisposable, so a newer call of
 * the same kind cancels the older one. A follow request saves the relation locally before its
 * callback runs, and an unfollow deletes it.
 */
package com.ralnoto.tracker.legacy.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.ralnoto.tracker.legacy.utils.StringIds;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBFollow;
import com.ralnoto.tracker.legacy.network.service.BaseService;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

public class FollowManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static FollowManager instance;
    /**
     * The latest accept request, kept so the next acceptFollower or disposeRequests can cancel it.
     */
    private Disposable acceptDisposable;
    private Disposable rejectDisposable;
    /**
     * Owned by the singleton. remove disposes whatever it takes out, while the other entries stay
     * tracked.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Disposable friendsCountDisposable;

    /**
     * Lazy creation. The second null check inside the lock stops two threads from each building an
     * instance.
     */
    public static FollowManager getInstance() {
        if (instance == null) {
            synchronized (FollowManager.class) {
                if (instance == null) {
                    instance = new FollowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Appends only the ids of subjects that are non-null, have a non-null id and whose kind equals
     * the USER kind. Whether duplicates are kept depends on the collection the caller passes.
     */
    public static void collectUserIds(Collection<FollowerBody> followerBodies, Collection<String> ids) {
        for (FollowerBody followerBody : followerBodies) {
            Subject subject = followerBody.getSubject();
            if (subject != null && subject.getId() != null
                    && Subject.Kind.USER.getKind().equals(subject.getKind())) {
                ids.add(followerBody.getSubject().getId());
            }
        }
    }

    /**
     * Called from doOnNext on the ApiClient scheduler thread, so the database write finishes
     * before the result reaches the main thread.
     */
    private static void saveFollowerLocally(FollowerBody leaderUser) {
        FollowManager.getInstance().saveFollowerToDb(leaderUser);
    }

    /**
     * The returned Disposable is not added to compositeDisposable, so the caller owns it and
     * disposeRequests cannot cancel it. On success the local row is written first, and then
     * FollowRequestSubscriber calls the callback.
     */
    public Disposable requestFollow(Context context, String userId, FollowRequestCallback callback) {
        return (Disposable) BaseService.getInstance().addLeaderUser(userId)
                .doOnNext(body -> saveFollowerLocally((FollowerBody) body))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new FollowRequestSubscriber(this, context, context.getString(StringIds.progress_title), "",
                        callback));
    }

    public void acceptFollower(Context context, String userId, AcceptCallback callback) {
        // CompositeDisposable.remove also disposes, so an accept still in flight is cancelled and
        // its callback never fires.
        if (acceptDisposable != null) {
            compositeDisposable.remove(acceptDisposable);
        }
        acceptDisposable = (Disposable) BaseService.getInstance().acceptFriend2(userId, FollowerBody.Status.ACCEPTED)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new AcceptSubscriber(this, context, context.getString(StringIds.progress_title), "",
                        callback));
        compositeDisposable.add(acceptDisposable);
    }

    public void rejectFollower(Context context, String userId, RejectCallback callback) {
        // A null userId does nothing: there is no request, no dialog and no callback.
        if (userId != null) {
            if (rejectDisposable != null) {
                compositeDisposable.remove(rejectDisposable);
            }
            rejectDisposable = (Disposable) BaseService.getInstance().acceptFriend2(userId, FollowerBody.Status.REJECTED)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new RejectSubscriber(this, context, context.getString(StringIds.progress_title), "",
                            callback));
            compositeDisposable.add(rejectDisposable);
        }
    }

    /**
     * Cancels pending accept and reject requests, but leaves the friend-count request running. The
     * fields keep their old values, which does no harm because removing an already removed
     * disposable has no effect.
     */
    public void disposeRequests() {
        if (rejectDisposable != null) {
            compositeDisposable.remove(rejectDisposable);
        }
        if (acceptDisposable != null) {
            compositeDisposable.remove(acceptDisposable);
        }
    }

    public void removeFollower(Context context, String id, RemoveCallback callback) {
        // This subscription is not tracked, so only the end of the stream stops it.
        // RemoveSubscriber treats any emitted Response as success.
        BaseService.getInstance().fetchLeaderFollowers(id)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RemoveSubscriber(this, context, context.getString(StringIds.progress_title), "",
                        callback));
    }

    /**
     * followId names the relation to cancel on the server, and userId is used only afterwards to
     * delete local rows. The subscription is not tracked.
     */
    public void unfollow(final Context context, final String followId, final String userId, final UnfollowCallback callback) {
        BaseService.getInstance().cancelFriendRelation2(followId)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new UnfollowSubscriber(this, context, context.getString(StringIds.progress_title), "",
                        callback, userId));
    }

    /**
     * Uses a plain observer with no progress dialog, and the callback receives the friends count
     * from the current user's root profile.
     */
    public void loadFriendsCount(FriendsCountCallback callback) {
        // ensure that old requests are canceled
        if (friendsCountDisposable != null) {
            compositeDisposable.remove(friendsCountDisposable);
        }
        friendsCountDisposable = (Disposable) BaseService.getInstance().fetchCurrentUserRoot(true)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {

                    public void handleResult(UserProfileResult result) {
                        callback.onSuccess(result.getFriendsCount());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleResult((UserProfileResult) value);
                    }
                });
        compositeDisposable.add(friendsCountDisposable);
    }

    public String getFollowStatus(String userId) {
        // The where clause is parameterised: String.format inserts only the column name, and
        // userId is bound as an argument.
        List<DBFollow> followItems = new Select().
                from(DBFollow.class).
                where(String.format("%s=?", "UserId"), userId).
                execute();
        // The loop checks each row against userId again and returns the status of the first match.
        // If there are no rows, the result is null.
        if (CommonUtils.isNotEmptyCollection(followItems)) {
            for (DBFollow follow : followItems) {
                if (follow != null && follow.getUserId() != null
                        && follow.getUserId().equals(userId)) {
                    return follow.getStatus();
                }
            }
        }
        return null;
    }

    public void loadPendingFollowers(FollowersCallback callback) {
        // One request with fixed filters: pending status, user followers only, and a limit of 250.
        HashMap<String, String> params = new HashMap<>();
        params.put("statuses", "pending");
        params.put("followerKinds", "user");
        params.put("limit", String.valueOf(250));
        BaseService.getInstance().fetchFollowersByMap(params)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {

                    public void handleResult(FollowerResult followerResult) {
                        callback.onSuccess(followerResult);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onError(throwable);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleResult((FollowerResult) value);
                    }
                });
    }

    /**
     * Deleting and then inserting inside one transaction leaves at most one row per user id from
     * this path. The new row is marked PENDING and stores the href of the first link, so the body
     * needs a subject and at least one link. If anything throws, setTransactionSuccessful is
     * skipped and endTransaction rolls the delete back.
     */
    public void saveFollowerToDb(FollowerBody leaderUser) {
        try {
            ActiveAndroid.beginTransaction();
            new Delete().from(DBFollow.class)
                    .where(String.format("%s=?", "UserId"), leaderUser.getSubject().getId())
                    .execute();
            DBFollow follow = new DBFollow(leaderUser.getSubject().getId(), leaderUser.getSubject().getKind());
            follow.setStatus(FollowerBody.Status.PENDING.getStatus());
            follow.setRelation(((Link) leaderUser.getLinks().get(0)).getHref());
            follow.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /*
     * Callback Interfaces
     * */
    public interface FollowersCallback {

        void onSuccess(FollowerResult followerResult);

        void onError(Throwable throwable);
    }

    public interface FollowRequestCallback {

        void onSuccess(FollowerBody body);

        void onError(Throwable throwable);
    }

    public interface RejectCallback {

        void onSuccess(RelationResult body);

        void onError(Throwable throwable);
    }

    public interface AcceptCallback {

        void onSuccess(RelationResult body);

        void onError(Throwable throwable);
    }

    public interface FriendsCountCallback {

        void onSuccess(Integer friendsCount);

        void onError(Throwable throwable);
    }

    public interface RemoveCallback {

        void onSuccess();

        void onError(Throwable throwable);
    }

    public interface UnfollowCallback {

        void onSuccess();

        void onError(Throwable throwable);
    }

    /*
     * Subscriber classes
     * */
    abstract class ProgressSubscriber extends DisposableObserver {

        /**
         * Must be an Activity, since onStart casts it before showing the dialog.
         */
        private Context context;
        private String title;
        private String message;
        /**
         * Set only in onStart and nulled after dismissal, so onError followed by onComplete
         * dismisses the dialog once.
         */
        private ProgressDialog progressDialog;

        /**
         * An inner class, so subclasses in other files pass the owning manager through
         * followManager.super(...).
         */
        public ProgressSubscriber(Context context, String title, String message) {
            this.context = context;
            this.title = title;
            this.message = message;
        }

        @Override
        public void onStart() {
            // DisposableObserver calls onStart once at subscription. No dialog is shown for an
            // activity that is already finishing.
            if (!((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, title, message);
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error ends the stream, so it uses the same dismissal path as completion.
            onComplete();
        }

        @Override
        public void onComplete() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
