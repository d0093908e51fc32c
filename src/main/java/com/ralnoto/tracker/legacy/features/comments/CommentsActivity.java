/*
 * Shows comments and reactions for one of three targets chosen by the launch intent: a medium, a
 * post loaded by its link, or an object given by id, kind and comments link. onCreate picks the
 * path from the extras present. Each path runs an Rx request through
 * PaginatedRequests.asyncTransformer, shows or dismisses progress through DialogHelper, and hands
 * the result to CommentsView. Every subscription goes into one CompositeDisposable that is
 * disposed in onDestroy. While resumed the screen is registered on EventBus for TagUploadedEvents,
 * which reload tags and refresh the reaction actions. A result from another screen can delete the
 * medium and close this screen.
 */
package com.ralnoto.tracker.legacy.features.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.MediaDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.network3.LinkUtils;
import app.network3.ResourceLink;
import app.tags.TagHelper;
import app.tags.TagState;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import retrofit2.Response;

import io.reactivex.observers.DisposableObserver;

public class CommentsActivity extends BaseActivity {

    /**
     * Extra keys carry the class's simple name as a prefix so they cannot clash with extras meant
     * for other screens. The create*Intent factories write them and onCreate and loadFromIntent
     * read them.
     */
    public static final String KEY_USER_ID = CommentsActivity.class.getSimpleName() + "INTENT_KEY_USER_ID";
    public static final String KEY_MEDIUM_ID = CommentsActivity.class.getSimpleName() + "INTENT_KEY_MEDIUM_ID";
    public static final String KEY_OBJECT_ID = CommentsActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_ID";
    public static final String KEY_OBJECT_KIND = CommentsActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_KIND";
    public static final String KEY_OBJECT_COMMENTS_HREF = CommentsActivity.class.getSimpleName() + "INTENT_KEY_OBJECT_COMMENTS_HREF";
    public static final String KEY_FOCUS_COMMENTS_INPUT_FLAG = CommentsActivity.class.getSimpleName() + "INTENT_KEY_FOCUS_COMMENTS_INPUT_FLAG";
    public static final String KEY_SHOW_DETAILS = CommentsActivity.class.getSimpleName() + "INTENT_SHOW_DETAILS";
    public static final String KEY_POST_HREF = CommentsActivity.class.getSimpleName() + "INTENT_KEY_POST_HREF";
    public static final String KEY_ACTIVITY_TITLE = CommentsActivity.class.getSimpleName() + "INTENT_KEY_ACTIVITY_TITLE";

    /**
     * Holds every subscription started by this screen so that onDestroy can dispose them together
     * and no request delivers results into a destroyed activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The current medium-comments request. It is kept apart so that a reload through
     * loadFromIntent disposes the earlier request before starting a new one. It is also added to
     * disposables.
     */
    private Disposable pendingSubscription;

    @Override
    protected int getLayoutResId() {
        return ResourceIds.comments_screen;
    }

    /**
     * Fetches the medium list for the id, turns it into a delete of the medium's "self" link
     * through fetchMedium, and on success posts MediaDeletedEvent with the id and finishes the
     * screen. The error path only dismisses progress. The caller must add the returned Disposable
     * to disposables.
     */
    private Disposable deleteMedium(String mediumId) {
        return ChallengeService
                .getInstance3()
                .fetchMediumList(mediumId)
                .flatMap(CommentsActivity::fetchMedium)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver<Response<Object>>() {

                    @Override
                    public void onNext(Response<Object> response) {
                        onDeleted(response);
                    }

                    @Override
                    public void onError(Throwable error) {
                        DialogHelper.getInstance().dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }

                    private void onDeleted(Response<Object> response) {
                        EventBus.getDefault().post(new MediaDeletedEvent(mediumId));
                        finish();
                    }
                });
    }

    /**
     * Intent for an object target. Because it sets neither KEY_MEDIUM_ID nor KEY_POST_HREF,
     * onCreate falls through to loadReactionComments with these extras.
     */
    public static Intent createObjectIntent(Context context, String objectId, String objectKind, String commentsHref, String userId, boolean shouldFocusComments) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_OBJECT_ID, objectId);
        intent.putExtra(KEY_OBJECT_KIND, objectKind);
        intent.putExtra(KEY_OBJECT_COMMENTS_HREF, commentsHref);
        intent.putExtra(KEY_FOCUS_COMMENTS_INPUT_FLAG, shouldFocusComments);
        return intent;
    }

    /**
     * Intent for a medium target. Because KEY_MEDIUM_ID is present, onCreate takes the medium path
     * whatever else is set, and a non-null title replaces the default screen title.
     */
    public static Intent createMediumIntent(Context context, String title, String mediumId, boolean showDetails, boolean shouldFocusComments) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra(KEY_ACTIVITY_TITLE, title);
        intent.putExtra(KEY_MEDIUM_ID, mediumId);
        intent.putExtra(KEY_SHOW_DETAILS, showDetails);
        intent.putExtra(KEY_FOCUS_COMMENTS_INPUT_FLAG, shouldFocusComments);
        return intent;
    }

    /**
     * Intent for a post target. onCreate first loads the post by href and then takes the comments
     * link from the post's own links.
     */
    public static Intent createPostIntent(Context context, String postHref, String userId, boolean focusCommentsInput) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_POST_HREF, postHref);
        intent.putExtra(KEY_FOCUS_COMMENTS_INPUT_FLAG, focusCommentsInput);
        return intent;
    }

    /**
     * Fetches the post and passes it to callback. An exception thrown by callback is logged
     * instead of propagated, so a failure inside showPostComments never reaches onError. Request
     * errors are reported against loaderContainer.
     */
    private void loadPost(View loaderContainer, String href, Consumer<UserPost> callback) {
        Disposable subscribe = HealthDataService2.getInstance().fetchUserPost(this, href, new HashMap<String, Object>())
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver<UserPost>() {
                    @Override
                    public void onNext(UserPost post) {
                        onPost(post);
                    }

                    @Override
                    public void onError(Throwable error) {
                        DialogHelper.getInstance().dismissProgress();
                        ErrorUtils.handleGenericError(error, loaderContainer, null);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }

                    private void onPost(UserPost post) {
                        try {
                            callback.accept(post);
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }
                });

        disposables.add(subscribe);
    }

    /**
     * Turns the fetched medium into a delete request for its decoded "self" link. An empty
     * OptionalValue becomes an IllegalArgumentException error, which reaches the observer's
     * onError in deleteMedium.
     */
    private static ObservableSource<Response<Object>> fetchMedium(OptionalValue<Medium> medium) {
        if (medium.value == null) {
            return Observable.error(new IllegalArgumentException("Medium cannot be null"));
        }
        String selfLink = ResourceLink.findDecodedServerPath(medium.value.getLinks(), "self");
        return HealthDataService2.getInstance().deleteItemAt(selfLink);
    }

    /**
     * Finds the comments href among the post's links by its rel, then reuses the object path with
     * the id and kind of the post's object.
     */
    private void showPostComments(View loader, Intent intent, CommentsView commentsView, UserPost post) {
        String commentsHref = LinkUtils.findHref(post.getLinks(), "http://fenveria.com/rels#comments");
        loadReactionComments(loader, intent, commentsView, post.getObject().getId(), post.getObject().getKind(), commentsHref);
    }

    /**
     * Refreshes actions only when the comments view exists and is visible; otherwise the reloaded
     * tag state is dropped.
     */
    private void showReaction(TagState reaction) {
        CommentsView commentsView = (CommentsView) findViewById(ResourceIds2.comments_view);
        if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
            commentsView.refreshActions(reaction);
        }
    }

    /**
     * Reports the tag-reload failure against the comments view.
     */
    private void showError(Throwable first, Throwable reason) {
        ErrorUtils.handleGenericError(first, findViewById(ResourceIds2.comments_view), null);
    }

    /**
     * Zip combiner for loadMediumComments. The medium may be null when the OptionalValue is empty,
     * and CommentsView then receives that null.
     */
    private static CommentsData buildCommentsData(TagState reaction, OptionalValue<Medium> medium) {
        CommentsData data = new CommentsData();
        data.setMedium(medium.value);
        data.setReaction(reaction);
        return data;
    }

    /**
     * Zips the medium's social tag state with the medium fetch, so onNext fires only once both
     * have emitted, and a failure in either goes to onError. Any earlier pending request is
     * disposed first so that only the newest reload updates the view.
     */
    private void loadMediumComments(View loader, CommentsView commentsView, String mediumId, boolean showDetails, boolean shouldFocusComments) {
        DialogHelper.getInstance().showProgressIfNeeded(this);

        Observable<CommentsData> requests = Observable.zip(TagHelper.loadSocialState(mediumId, ObjectKind.MEDIUM.getKind(), Tag.SOCIAL),
                ChallengeService.getInstance3()
                        .fetchMediumList(mediumId), CommentsActivity::buildCommentsData);

        if (pendingSubscription != null) {
            pendingSubscription.dispose();
        }

        pendingSubscription = requests
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver<CommentsData>() {

                    @Override
                    public void onNext(CommentsData data) {
                        onCommentsData((CommentsData) data);
                    }

                    @Override
                    public void onError(Throwable error) {
                        DialogHelper.getInstance().dismissProgress();
                        ErrorUtils.handleGenericError(error, loader, null);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }

                    private void onCommentsData(CommentsData data) {
                        commentsView.showMediumComments(getSupportFragmentManager(), data.getMedium(), data.getReaction(), showDetails,
                                shouldFocusComments);
                    }
                });

        disposables.add(pendingSubscription);
    }

    /**
     * Loads the object's reaction tag state, then shows its comments. The focus flag defaults to
     * true here, whereas the medium path in loadFromIntent defaults it to false.
     */
    private void loadReactionComments(View loader, Intent intent, CommentsView commentsView, String objectId, String objectKind,
                                      String commentsHref) {
        DialogHelper.getInstance().showProgressIfNeeded(this);

        Disposable subscribe = TagHelper.loadSocialState(objectId, objectKind, Tag.REACTION)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver<TagState>() {

                    @Override
                    public void onNext(TagState reaction) {
                        onReaction(reaction);
                    }

                    @Override
                    public void onError(Throwable error) {
                        DialogHelper.getInstance().dismissProgress();
                        ErrorUtils.handleGenericError(error, loader, null);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }

                    private void onReaction(TagState reaction) {
                        commentsView.showComments(getSupportFragmentManager(), intent.getStringExtra(KEY_USER_ID),
                                objectId, objectKind, reaction, commentsHref,
                                intent.getBooleanExtra(KEY_FOCUS_COMMENTS_INPUT_FLAG, true));
                    }
                });

        disposables.add(subscribe);
    }

    /**
     * Medium path, used by onCreate and again by onActivityResult to reload. It returns without
     * loading when there is no intent or no CommentsView. The title comes from KEY_ACTIVITY_TITLE,
     * or from the default comments title when that extra is null.
     */
    private void loadFromIntent() {
        View loader = findViewById(MiscResourceIds.loader_container);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        CommentsView commentsView = (CommentsView) findViewById(ResourceIds2.comments_view);
        if (commentsView == null) return;

        String mediumId = intent.getStringExtra(KEY_MEDIUM_ID);
        boolean showDetails = intent.getBooleanExtra(KEY_SHOW_DETAILS, false);
        boolean shouldFocusComments = intent.getBooleanExtra(KEY_FOCUS_COMMENTS_INPUT_FLAG, false);
        String title = intent.getStringExtra(KEY_ACTIVITY_TITLE);
        if (null != title) {
            this.setTitleText(title);
        } else {
            this.setTitleText(getString(ResourceIds.comments_title));
        }
        loadMediumComments(loader, commentsView, mediumId, showDetails, shouldFocusComments);

    }

    /**
     * Request code 4245 with RESULT_OK deletes the medium named in the launch intent, and only
     * when that id is non-empty. Request code 4848 reloads the medium comments whatever the result
     * code. The superclass is called after either branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4245) {
            if (resultCode == Activity.RESULT_OK) {
                String mediumId = getIntent().getStringExtra(KEY_MEDIUM_ID);
                if (!TextUtils.isEmpty(mediumId)) {
                    DialogHelper.getInstance().showProgressIfNeeded(this);
                    Disposable subscription = deleteMedium(mediumId);
                    disposables.add(subscription);
                }
            }
        } else if (requestCode == 4848) {
            loadFromIntent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Extras are checked in this order: medium id first, then post href, else the object extras.
     * Nothing loads when there is no intent or no CommentsView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View loader = findViewById(MiscResourceIds.loader_container);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        CommentsView commentsView = (CommentsView) findViewById(ResourceIds2.comments_view);
        if (commentsView == null) return;

        if (intent.hasExtra(KEY_MEDIUM_ID)) {
            loadFromIntent();
        } else {
            if (intent.hasExtra(KEY_POST_HREF)) {
                String postHref = intent.getStringExtra(KEY_POST_HREF);
                loadPost(loader, postHref, post -> showPostComments(loader, intent, commentsView, (UserPost) post));
            } else {
                loadReactionComments(loader, intent, commentsView, intent.getStringExtra(KEY_OBJECT_ID), intent.getStringExtra(KEY_OBJECT_KIND), intent.getStringExtra(KEY_OBJECT_COMMENTS_HREF));
            }
        }
    }

    /**
     * Disposes all subscriptions, including pendingSubscription, through CommonUtils.applyToValue.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.applyToValue(disposables, CompositeDisposable::dispose);
    }

    /**
     * EventBus calls this on the main thread for each TagUploadedEvent. On success it marks the
     * GET_TAGS cache entries dirty before reloading tags for the uploaded tag's entity, with the
     * group defaulting to REACTION when empty. On failure it reports the upload error. The sticky
     * event is removed in both cases so a later registerSticky does not deliver it again.
     */
    public void onEventMainThread(TagUploadedEvent event) {
        DbTag dbTag = event.getDbTag();
        Throwable error = event.getError();
        if (error == null) {
            CacheManager.INSTANCE.markAllDirty(RequestType.GET_TAGS);
            String group = CommonUtils.isNullOrEmptyText(dbTag.getGroup()) ? Tag.REACTION : dbTag.getGroup();
            this.disposables.add(TagHelper.loadTagsFor(this, dbTag.getEntityId(), dbTag.getEntityKind(), group)
                    .compose(PaginatedRequests.asyncTransformer())
                    .subscribe(this::showReaction, loadError -> showError((Throwable) loadError, error)));
        } else {
            ErrorUtils.handleGenericError(error, findViewById(ResourceIds2.comments_view), null);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Unregistering while paused stops tag events from updating a screen that is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * registerSticky also delivers any sticky TagUploadedEvent posted while paused. The
     * isRegistered check keeps a resume from registering twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    /**
     * Pairs the tag state and the medium from the zip in loadMediumComments so that one onNext can
     * hand both to CommentsView.
     */
    private static class CommentsData {
        TagState reaction;
        Medium medium;

        public TagState getReaction() {
            return reaction;
        }

        public Medium getMedium() {
            return medium;
        }

        public void setReaction(TagState reaction) {
            this.reaction = reaction;
        }

        public void setMedium(Medium medium) {
            this.medium = medium;
        }
    }
}
