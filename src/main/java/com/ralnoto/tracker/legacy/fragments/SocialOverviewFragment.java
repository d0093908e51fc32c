/*
 * Presents a social screen as a RecyclerView whose SocialFeedAdapter shows navigation items
 * (notifications, friends, optional groups, challenges) above a paginated feed of user posts.
 * onStart loads a short notification list; when the adapter needs posts, the end of that load
 * starts the first feed page, and each page can chain the next. Live moves mark highlighted ids,
 * and comments and reactions are refreshed per post. Sticky EventBus events (registered in
 * onResume, unregistered in onPause and onStop) and a local broadcast carrying the notification
 * count drive updates from elsewhere in the app. Every Rx subscription goes into one
 * CompositeDisposable, which is cleared and disposed in onDestroy.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sync.MessageMarkSyncer;
import app.sync.TagSyncer;

import io.reactivex.Observable;

import app.scheduling.TaskScheduler;
import app.factory.ParamFactory;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.events2.ProgressListener;

import app.core.Config;
import app.core.DialogFactory;
import app.core.R;
import app.core.TrackerApplication;

import analytics.CacheManager;
import analytics.RequestType;
import analytics.events.ScreenEvent;

import app.tags.TagHelper;
import app.tags.TagState;

import app.di.Session;

import kotlin.Unit;

import app.adapters.SocialFeedAdapter;

import app.network3.ApiClient;
import app.network3.LinkUtils;
import app.network3.ResourceLink;

import app.filter.profanity.CommentRepository;

import markdown.HtmlRenderer;
import markdown.MarkdownType;

import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.GroupActivity;
import com.ralnoto.tracker.legacy.activities.NotificationsActivity;
import com.ralnoto.tracker.legacy.activities.SocialActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentsView;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.LiveMapData;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.MediaDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.model.events.OpenCommentsViewEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateCommentsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.social.FriendsCountItem;
import com.ralnoto.tracker.legacy.social.GroupsItem;
import com.ralnoto.tracker.legacy.social.NotificationCountItem;
import com.ralnoto.tracker.legacy.social.PendingCountItem;
import com.ralnoto.tracker.legacy.social.SocialNotificationsView;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FeedPostsLoader;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PointsLoader;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import app.feed.PostsLoadable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SocialActivity overview containing a list of triggers that allow browsing to more detailed views.
 */

public class SocialOverviewFragment extends BaseRecyclerFragment implements EndlessScrollListener.OnLoadMoreListener, PostsLoadable {

    /**
     * Not assigned anywhere in this class; whatever it holds when createAdapter runs is passed to
     * the SocialFeedAdapter.
     */
    DialogFactory options;


    /**
     * Static, so it lasts for the whole process and is shared by every instance. A
     * "received_like_tag" notification id only marks the tag cache dirty the first time it is
     * added here.
     */
    private static Set seenLikeNotificationIds = new HashSet();
    /**
     * View tags that createAdapter sets on the friends, groups and challenges navigation items.
     */
    public static String friendsItemTag = "friendsItemTag";
    public static String groupsItemTag = "groupsItemTag";
    public static String challengesItemTag = "challengesItemTag";

    /**
     * Holds the next-page key and the loading state for the feed. It is attached in onViewCreated,
     * and loadPosts, loadUserPosts and loadNotifications read and reset it.
     */
    private EndlessScrollListener pagination;
    /**
     * Set only when the attaching context implements ProgressListener. It receives the number of
     * live moves found by loadLiveMoves.
     */
    private ProgressListener countListener;

    /**
     * Created in createAdapter. The broadcast receiver checks for null because a count update can
     * arrive before the item exists.
     */
    private NavigationItemWithValue notificationsItem;

    private SocialFeedAdapter adapter;

    /**
     * Holds the disposable of the feed posts load started by loadPosts or by a retry. It is
     * removed, and so disposed, before a replacement load starts.
     */
    private Disposable notificationsSubscription;

    /**
     * Only one comments refresh is kept in flight. refreshPostComments and refreshAll dispose the
     * previous one through this reference.
     */
    private Disposable postCommentsSubscription;
    
    /**
     * Disposable of the latest loadNotifications call. MessageMarkEvent, refreshAll and
     * closeCommentsIfShowing replace or cancel the load through it.
     */
    private Disposable notificationsDisposable;

    /**
     * Once onDestroy disposes it, the composite disposes anything added later straight away, so a
     * late subscription cannot outlive the fragment.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Registered on LocalBroadcastManager in onCreate and unregistered in onDestroy. It parses the
     * "SOCIAL_COUNT_UPDATE" string extra into the notifications item, so an extra of "5" shows 5,
     * while a parsed zero is passed to setValueIfNotZero.
     */
    private BroadcastReceiver socialCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (notificationsItem != null) {
                String valueStr = intent.getStringExtra("SOCIAL_COUNT_UPDATE");
                notificationsItem.setValueIfNotZero(CommonUtils.parseIntSafe(valueStr));
            }
        }
    };

    private SocialNotificationsView notificationsView;

    public SocialOverviewFragment() {
    }

    public void onEventMainThread(OpenCommentsViewEvent event) {
        // Removing the sticky event stops registerSticky in the next onResume from delivering it a
        // second time and reopening the comments.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        String objectID = event.getObjectID();
        String objectKind = event.getObjectKind();
        String commentsHref = event.getCommentsHref();
        String userId = event.getUserId();
        // The array order must match the positions that showComments casts: view, object id, kind,
        // comments href, user id, focus flag.
        showComments(new Object[]{getView(), objectID, objectKind, commentsHref, userId, event.isFocusCommentsView() });
    }

    public void onEventMainThread(RefreshEvent event) {
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        refreshAll();
    }

    public void onEventMainThread(RefreshSocialNotificationsCountersEvent event) {
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        // Re-fetches the current user root and detaches the navigation items only if that fetch
        // completes. Errors are only logged.
        loadUserProfiles(adapter::detachNavigationItems,
                Logger2::logException);
    }

    public void onEventMainThread(MessageMarkEvent event) {
        // Only NEWS marks are handled here. Sticky events for other targets are left in place for
        // other subscribers.
        if (event.getTarget() == MessageMarkEvent.Target.NEWS) {
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
            if (event.isSuccess()) {
                boolean noNotificationsDatums = notificationsView.getNotificationDatums().isEmpty();
                // Reloads only when the notifications view holds no data and the previous load's
                // disposable reports disposed. An example is the already-disposed placeholder that
                // loadNotifications returns on the server-read path.
                if (noNotificationsDatums && notificationsDisposable != null && notificationsDisposable.isDisposed()) {
                    disposables.remove(notificationsDisposable);
                    disposables.add(notificationsDisposable = loadNotifications(false));
                }
            }
        }
    }

    public void onEventMainThread(UpdateCommentsEvent event) {
        String objectId = event.getObjectId();
        // Events without an object id return before the de.greenrobot.event.EventBus call.
        if (objectId == null) {
            return;//not interested
        } else {
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
            // Matches on the post id or on the id of the post's object, so an event carrying
            // either id finds the post.
            UserPost userPost = CollectionUtils.findFirst(adapter.getPosts(), userPost1 -> matchesPostOrObject(objectId, userPost1));
            if (userPost != null) {
                refreshPostComments(userPost);
            }
        }
    }

    public void onEventMainThread(TagUploadedEvent event) {
        DbTag dbTag = event.getDbTag();
        Throwable error = event.getError();
        // On success the tags cache is expired first, so the reactions request for the uploaded
        // tag's entity is not answered from cache.
        if (error == null) {
            CacheManager.INSTANCE.expireAll(RequestType.GET_TAGS);
            disposables.add(TagHelper.loadReactions(getContext(), dbTag.getEntityId(), dbTag.getEntityKind())
                    .compose(PaginatedRequests.asyncTransformer())
                    .doFinally(this::refreshAdapter)
                    .subscribe(this::bindComments,
                            Logger2::logException));
        } else {
            ErrorUtils.handleGenericError(error, getRecyclerView(), null);
        }
        // Removed on both the success path and the error path, so a failed upload is reported only
        // once.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(MediaDeletedEvent event) {
        // An empty or null media id leaves the feed unchanged.
        if (!TextUtils.isEmpty(event.getMediaId())) {
            adapter.removePostById(event.getMediaId());
        }
    }

    public void onEventMainThread(UpdateWorkoutsEvent event) {
        String objectId = event.getObjectId();
        // An event without an object id refreshes the whole screen. An event with one refetches
        // only the matching post.
        if (TextUtils.isEmpty(objectId)) {
            refreshAll();
        } else {
            refreshPostByObjectId(objectId);
        }
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The comments view lookup yields null when the fragment has no view, and that null is passed
     * on to FeedPostsLoader.refreshComment unchanged.
     */
    private void bindComments(TagState tagState) {
        View view = getView();
        CommentsView commentList = view != null ? view.findViewById(R.id.comments) : null;
        FeedPostsLoader.refreshComment(commentList, adapter, tagState);
    }

    /**
     * Ignores the tag sync result. Only errors are acted on, by logging them.
     */
    private static void handleEmptyResponse(Unit postResult) {
    }

    /**
     * Runs as the completion callback of refreshAll's profile load. Passing true makes
     * loadNotifications reset pagination and clear the feed, and then reload the first posts page
     * when it finishes.
     */
    private void reloadAll() {
        disposables.add(notificationsDisposable = loadNotifications(true));
        adapter.detachNavigationItems();
        // The friends sync is scheduled only while the fragment is attached to a context.
        if (getContext() != null) {
            TaskScheduler.schedule(getContext(), ParamFactory.create("SYNC_FRIENDS_FULL_TASK"));
        }
    }

    private void showError(Throwable error) {
        // Error path of refreshAll's profile load. showContent replaces the progress state that
        // refreshAll turned on.
        ErrorUtils.handleGenericError(error, getRecyclerView(), null);
        notificationsView.showContent();
    }

    /**
     * Writes the post into the adapter's list at the position found when the fetch completed, then
     * redraws the whole list.
     */
    private void replacePost(List items, int index, UserPost post) {
        items.set(index, post);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when objectId equals the post id or the id of the post's object. A post with id
     * "p1" and object id "m7" matches both "p1" and "m7". objectId must not be null, because
     * equals is called on it.
     */
    private static boolean matchesPostId(String objectId, UserPost p) {
        if (objectId.equals(p.getId())) {
            return true;
        }
        UserMove m = p.getObject();
        if (m != null && objectId.equals(m.getId())) {
            return true;
        }
        return false;
    }

    private void refreshPostComments(UserPost userPost) {

        // For challenge and challenge-participant objects the post id is requested, and for other
        // kinds the object id. A post with no object still sends a null objectIds value.
        String objectId = null;
        Map params = new HashMap();
        if (userPost != null) {
            UserMove move = userPost.getObject();
            if (move != null) {
                String moveKind = move.getKind();
                if (TextUtils.equals(moveKind, ObjectKind.CHALLENGE.getKind()) || TextUtils.equals(moveKind, ObjectKind.CHALLENGE_PARTICIPANT.getKind())) {
                    objectId = userPost.getId();
                } else {
                    objectId = move.getId();
                }
            }
        }
        params.put("objectIds", objectId);
        // Final copy so the anonymous observer can still clear comments for the requested id when
        // the response is empty.
        final String requestedId = objectId;
        // CompositeDisposable.remove also disposes, so an earlier comments request is cancelled
        // and cannot overwrite newer results.
        if (postCommentsSubscription != null) {
            disposables.remove(postCommentsSubscription);
        }
        postCommentsSubscription = (Disposable) CommentRepository.fetchCommentsByParams(params)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<CommentsResult>() {
                    @Override
                    public void onNext(CommentsResult commentsResult) {
                        // Exceptions thrown while storing results, for example a comment with no
                        // object, are logged here and do not reach onError.
                        try {
                            // An empty result clears the stored comments for the requested object.
                            // All returned comments are stored under the first comment's object id.
                            if (commentsResult.getData().isEmpty()) {
                                if (requestedId != null) {
                                    adapter.putComments(requestedId, commentsResult.getData());
                                    adapter.notifyDataSetChanged();
                                }
                                return;
                            }
                            Comment comment = commentsResult.getData().get(0);
                            String objectId = comment.getObject().getId();
                            adapter.putComments(objectId, commentsResult.getData());
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Logger2.logException(e);
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        Logger2.logException(exception);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        disposables.add(postCommentsSubscription);
    }

    /**
     * Expires the tags, posts and profiles caches and refetches the post's "self" link with
     * shares=user.
     */
    private void refreshPostByObjectId(String objectId) {
        List<UserPost> items = adapter.getPosts();
        UserPost userPost = CollectionUtils.findFirst(items, userPost1 -> matchesPostId(objectId, userPost1));
        if (userPost != null) {
            // The caches are expired only when a matching post exists in the adapter.
            CacheManager.INSTANCE.expireAll(RequestType.GET_TAGS, RequestType.GET_USER_POSTS, RequestType.GET_USER_PROFILES);
            int index = items.indexOf(userPost);
            if (index >= 0) {
                Map params = new HashMap();
                params.put("shares", "user");
                Observable<UserPost> observable = BaseService.getInstance().fetchUserPost(getActivity(), LinkUtils.findHref(userPost.getLinks(), "self"), params);
                disposables.add(observable.compose(PaginatedRequests.asyncTransformer())
                        .subscribe(post -> {
                                    // The index is looked up again when the result arrives,
                                    // because the list can change while the fetch is in flight. A
                                    // post at index 4 that has two earlier posts removed is
                                    // written to index 2, and a post that is gone altogether drops
                                    // the result.
                                    List<UserPost> currentItems = adapter.getPosts();
                                    int currentIndex = currentItems.indexOf(userPost);
                                    if (currentIndex >= 0) {
                                        replacePost(currentItems, currentIndex, post);
                                    }
                                },
                                Logger2::logException));
            }
        }
    }

    /**
     * Does nothing unless the host is a SocialActivity. showComments passes false and
     * closeCommentsIfShowing passes true.
     */
    private void setActivityProgress(boolean showProgress) {
        if (getActivity() instanceof SocialActivity) {
            ((SocialActivity) getActivity()).setShowActions(showProgress);
        }
    }

    /**
     * The profile result itself is ignored. doOnComplete runs onComplete only after a successful
     * completion, so an error calls onError and skips it.
     */
    private void loadUserProfiles(io.reactivex.functions.Action onComplete, io.reactivex.functions.Consumer<Throwable> onError) {
        disposables.add(BaseService.getInstance().fetchCurrentUserRoot(true)
                        .compose(PaginatedRequests.asyncTransformer())
                        .doOnComplete(onComplete)
                        .subscribe(SocialOverviewFragment::ignoreProfile,
                                onError)
        );
    }

    /**
     * Extract movement IDs from the {@link LiveMapData}.
     *
     * @param liveMapData the live map data result.
     * @return the list of move IDs, never null.
     */
    private ArrayList extractMoveIds(LiveMapData liveMapData) {
        ArrayList ret = new ArrayList();
        if (liveMapData != null && liveMapData.getUserMoveList() != null) {
            // Collects only each move's id, in list order. Duplicates are kept.
            for (UserMove userMove : liveMapData.getUserMoveList()) {
                ret.add(userMove.getId());
            }
        }

        return ret;
    }

    /**
     * Load the {@link LiveMapData} for the user's friends and update the adapter with the live moves.
     */
    private void loadLiveMoves() {
        disposables.add((Disposable) BaseService.getInstance().fetchLiveMap()
                .compose(PaginatedRequests.asyncTransformer())
                .map(this::extractMoveIds)
                .subscribeWith(new io.reactivex.observers.DisposableObserver<ArrayList>() {
                    @Override
                    public void onNext(ArrayList result) {
                        // The adapter highlights these ids, and the host gets their count. Three
                        // live moves report 3.
                        adapter.setHighlightedIds(result);
                        if (countListener != null) {
                            countListener.onProgress(result.size());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged at info level, and the previous highlights stay
                        // as they were.
                        Logger2.logInfo("Error retrieving friend live moves: " + e);
                    }

                    @Override
                    public void onComplete() {
                        //ignore
                    }
                }));
    }

    /**
     * Load the {@link FullNotificationsResult} for the user and update the UI.
     * When {@code doAfter} is set, the posts are reset and loaded again once the notifications are done.
     *
     * @return the disposable of the loading.
     */
    private Disposable loadNotifications(boolean doAfter) {
        // Returns a disposable the callers store in notificationsDisposable and add to the
        // composite.
        Disposable ret;
        // On the server-read path no request is made, and the adapter gets an empty result. The
        // returned disposable is already disposed and onRefreshDone is never called, so posts are
        // not reloaded even when doAfter is true.
        if (MessageMarkSyncer.readUseServer()) {
            adapter.setPendingNotifications(new FullNotificationsResult());
            ret = io.reactivex.disposables.Disposables.disposed();
        } else {
            // Clearing the key and the items before the fetch makes the later loadPosts call in
            // onRefreshDone start from an empty feed.
            if (doAfter) {
                pagination.setKey(null);
                adapter.clearItems();
            }
            // Requests at most three notifications, fetched on the API scheduler and delivered on
            // the main thread.
            ret = (Disposable) BaseService.getInstance().fetchNotificationsLimit(3)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(app.async.AndroidSchedulers.mainThread())
                    .doFinally(() -> onRefreshDone(doAfter))
                    .subscribeWith(new io.reactivex.observers.DisposableObserver<FullNotificationsResult>() {
                        @Override
                        public void onNext(FullNotificationsResult fullNotificationsResult) {
                            handleResult(fullNotificationsResult);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorUtils.handleGenericError(e, getRecyclerView(), null);
                            adapter.onLoadError(e);
                            notificationsView.showContent();
                        }

                        @Override
                        public void onComplete() {
                            notificationsView.showContent();
                        }

                        public void handleResult(FullNotificationsResult fullNotificationsResult) {
                            adapter.setPendingNotifications(fullNotificationsResult);
                            processNotifications(fullNotificationsResult);
                        }

                        // Each "received_like_tag" id seen for the first time in the process sets
                        // a flag, and the tags cache is marked dirty once after the loop. With ids
                        // a and b where a was already seen, only b is added and the cache is
                        // marked once. Other notifications whose body links to a user or users
                        // resource reload the user profiles, once per such notification.
                        private void processNotifications(FullNotificationsResult fullNotificationsResult) {
                            boolean shouldBusting = false;
                            BaseResult<NotificationDatum> baseResult = fullNotificationsResult.getNotificationsResult();
                            if (baseResult != null) {
                                for (NotificationDatum item : CommonUtils.nullToEmptyCollection(baseResult.getData())) {
                                    if (item == null) {
                                        continue;
                                    }
                                    String msg = CommonUtils.nullToEmptyString(item.getMessage());
                                    if (msg.equals("received_like_tag")) {
                                        String id = item.getId();
                                        if (!seenLikeNotificationIds.contains(id)) {
                                            seenLikeNotificationIds.add(id);
                                            shouldBusting = true;
                                        }
                                    } else {
                                        String body = CommonUtils.nullToEmptyString(item.getBody());
                                        HtmlRenderer markdownLink = HtmlRenderer.parseMarkdown(body);
                                        MarkdownType mtype = markdownLink != null ? markdownLink.getMarkdownType() : null;
                                        if (mtype == MarkdownType.RESOURCES_USERS || mtype == MarkdownType.RESOURCES_USER) {
                                            loadUserProfiles(adapter::detachNavigationItems, Logger2::logException);
                                        }
                                    }
                                }
                            }
                            if (shouldBusting) {
                                CacheManager.INSTANCE.markAllDirty(RequestType.GET_TAGS);
                            }
                        }
                    });
        }

        return ret;
    }

    /**
     * Each flatMap or map stage adds to a FeedState: points, visible-post filtering, details,
     * objects and profiles. Comment counts are added only when comments are enabled.
     */
    private Disposable loadUserPosts(Observable<UserPostsResult> observable) {
        Observable<FeedPostsLoader.FeedState> feedStates = observable
                .flatMap(PointsLoader::enrichPostsWithPoints)
                .map(FeedPostsLoader::filterVisiblePosts)
                .flatMap(FeedPostsLoader::loadPostDetails)
                .flatMap(FeedPostsLoader::loadPostObjects)
                .flatMap(FeedPostsLoader::loadProfiles);
        return (Disposable) (Config.isCommentsEnabled() ? feedStates.flatMap(CommentRepository::addPostCommentCounts) : feedStates)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<FeedPostsLoader.FeedState>() {
                    @Override
                    public void onNext(FeedPostsLoader.FeedState feedState) {
                        handleFeed(feedState);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The retry handler resubscribes to the same page observable. The footer
                        // and loading state are reset so the failed page can be requested again.
                        ErrorUtils.handleGenericError(e, getRecyclerView(), v -> retryLoad(observable, v));
                        adapter.hideFooter();
                        pagination.resetLoading();
                        adapter.updateStatus(getString(R.string.error_generic));
                    }

                    @Override
                    public void onComplete() {
                        adapter.updateStatus(getString(R.string.feed_end_message));
                    }

                    // Stores the retried load in notificationsSubscription and the composite, like
                    // loadPosts does.
                    private void retryLoad(Observable<UserPostsResult> source, View v) {
                        adapter.showFooter();
                        notificationsSubscription = loadUserPosts(source);
                        disposables.add(notificationsSubscription);
                    }

                    public void handleFeed(FeedPostsLoader.FeedState state) {
                        if (state != null && state.getPosts() != null) {
                            boolean wasEmpty = adapter.isFeedEmpty();
                            // For an empty feed, view holders are prefetched for half the page. A
                            // page of 20 posts prefetches 10.
                            if (wasEmpty) {
                                int size = CommonUtils.nullToEmptyCollection(state.getPosts().getData()).size();
                                adapter.prefetchHolders(recyclerView, size / 2);
                            }
                            //apply profiles to required tags.
                            TagHelper.applyProfiles(getContext(), state.getProfiles(), state.getItemsByKey().values());
                            adapter.addUserProfiles(state.getProfiles().getData());
                            adapter.addChallenges(state.getChallenges().getData());
                            adapter.addReactionSummaries(state.getItemsByKey());
                            if (Config.isCommentsEnabled()) {
                                adapter.addCommentCounts(state.getCommentsByObject());
                            }
                            adapter.addItems(state.getPosts().getData());
                            // The "next" link's server path becomes the pagination key for the
                            // next page.
                            String nextKey = ResourceLink.findServerPath(state.getPosts().getLinks(), "next", false);
                            pagination.setKey(nextKey);
                            // Paging stops when there is no next link or when the adapter already
                            // has enough posts. Otherwise the next page is requested at once, so
                            // pages keep loading until the adapter is satisfied.
                            if (TextUtils.isEmpty(nextKey) || !adapter.needsMorePosts()) {
                                pagination.resetLoading();
                                adapter.hideFooter();
                            } else {//act as the last item do load more
                                loadPosts(pagination.getKey(), pagination.getPageSize());
                            }
                        }
                    }
                });
    }

    private void onNotificationsClicked(View v) {
        NotificationsActivity.start(getActivity());
    }

    private void onArrowBackClicked(View v) {
        ActivityWithArrowBack.start(getActivity(), 43970);
    }

    /**
     * Passes the groups item's current integer value to GroupActivity.
     */
    private void onGroupsClicked(NavigationItemWithValue value, View v) {
        GroupActivity.start(getActivity(), value.getIntValue());
    }

    private void onChallengesClicked(View v) {
        SocialChallengesActivity.start(getActivity());
    }

    /**
     * Ignores the profile result. Profile loads are used only for their completion and error
     * callbacks.
     */
    private static void ignoreProfile(UserProfileResult response) {
    }

    /**
     * Called from loadNotifications' doFinally. Posts are loaded only when the notification load
     * was started with doAfter true.
     */
    private void onRefreshDone(boolean forceLoadTrigger) {
        if (forceLoadTrigger) {
            loadPosts(pagination.getKey(), pagination.getPageSize());
        }
    }

    private static void ignoreEvent(Unit response) {
    }

    /**
     * Same test as matchesPostId: true when objectId equals the post id or the id of its object.
     */
    private static boolean matchesPostOrObject(String objectId, UserPost p) {
        if (objectId.equals(p.getId())) {
            return true;
        } else {
            UserMove m = p.getObject();
            if (m != null && objectId.equals(m.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_overview;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Items are added in a fixed order: notifications, friends, groups (only when
        // Config.isGroupsEnabled), then challenges. That gives three or four items, which fits the
        // initial capacity of 4.
        List navigationItems = new ArrayList(4);
        notificationsItem = new NotificationCountItem(getActivity());
        notificationsItem.setTitle(R.string.about_us);
        notificationsItem.setOnClickListener(this::onNotificationsClicked);
        notificationsItem.setId(View.generateViewId());
        Drawable selectableItem = BrandingHelper.getAttrDrawable(getContext(), R.attr.selectableItemBackground);
        // The background and the gray title color are applied only when the theme resolves
        // selectableItemBackground.
        if (selectableItem != null) {
            ViewCompat.setBackground(notificationsItem, selectableItem);
            notificationsItem.getTitleTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.materialListItemFontGray));
        }
        navigationItems.add(notificationsItem);


        FriendsCountItem friendsItem = new FriendsCountItem(getActivity());
        friendsItem.setTitle(R.string.talk_w_art);
        friendsItem.setOnClickListener(this::onArrowBackClicked);
        friendsItem.setId(View.generateViewId());
        friendsItem.setTag(friendsItemTag);

        navigationItems.add(friendsItem);
        if (Config.isGroupsEnabled()) {
            NavigationItemWithValue groupsItem = new GroupsItem(getActivity());
            groupsItem.setTitle(R.string.team_results);
            groupsItem.setOnClickListener(v -> onGroupsClicked(groupsItem, v));
            groupsItem.setId(View.generateViewId());
            groupsItem.setTag(groupsItemTag);
            navigationItems.add(groupsItem);
        }

        PendingCountItem challengeItem = new PendingCountItem(getActivity());
        challengeItem.setTitle(R.string.progress_with_d1);
        challengeItem.setOnClickListener(this::onChallengesClicked);
        challengeItem.setId(View.generateViewId());
        challengeItem.setTag(challengesItemTag);

        navigationItems.add(challengeItem);
        // Assigning the field here gives every other method the adapter. showComments is passed as
        // the adapter's comment callback.
        adapter = new SocialFeedAdapter(navigationItems, getActivity(),
                this::showComments, options);
        return adapter;
    }

    public void showComments(Object[] params) {
        // The casts depend on the positional layout built by the caller. A value of another type
        // throws ClassCastException.
        View view = (View) params[0];
        String objectId = (String) params[1];
        String objectKind = (String) params[2];
        String commentsHref = (String) params[3];
        String userId = (String) params[4];
        Boolean isFocusCommentsView = (Boolean) params[5];
        View anchorView = getView();
        // Nothing is shown when the fragment has no view or the layout has no comments view.
        if (anchorView != null) {
            CommentsView comments = (CommentsView) anchorView.findViewById(R.id.comments);
            if (comments != null) {
                // When no reaction summary exists for the object, an empty TagState is used, so
                // the comments view never gets null.
                TagState tagState = (TagState) CommonUtils.firstNonNull(FeedPostsLoader.FeedState.getItem(adapter.getReactionSummaries(), objectId, objectKind), new TagState());
                // Without a comments href the comments are shown without a header. With one, the
                // header is anchored to the passed view.
                if (CommonUtils.isNullOrEmptyText(commentsHref)) {
                    comments.showComments(getActivity().getSupportFragmentManager(), userId, objectId, objectKind, tagState, null, isFocusCommentsView);
                } else {
                    comments.showCommentsWithHeader(getActivity().getSupportFragmentManager(), view, userId, objectId, objectKind, commentsHref, tagState, isFocusCommentsView);
                }
                setActivityProgress(false);
            }
        }
    }

    /**
     * Refresh all things belonging to this fragment, including the sync routines, the posts, the notifications
     * and the live moves.
     */
    public void refreshAll() {
        if (getContext() != null) {
            TagSyncer syncer = new TagSyncer();
            disposables.add(syncer
                            .sync()
                            .compose(PaginatedRequests.asyncTransformer())
                            .subscribe(SocialOverviewFragment::handleEmptyResponse,
                                    Logger2::logException));
        }

        // The caches are expired before any reload, so the following requests do not return stale
        // posts, tags or profiles.
        CacheManager.INSTANCE.expireAll(RequestType.GET_TAGS, RequestType.GET_USER_POSTS, RequestType.GET_USER_PROFILES);
        // Each removal disposes an in-flight posts, comments or notifications load, so late
        // results cannot land after the refresh starts.
        if (notificationsSubscription != null) {
            disposables.remove(notificationsSubscription);
        }

        if (postCommentsSubscription != null) {
            disposables.remove(postCommentsSubscription);
        }
        if (notificationsDisposable != null) {
            disposables.remove(notificationsDisposable);
        }
        // The progress shown here is replaced by the notification load started from reloadAll, or
        // by showError when the profile fetch fails.
        notificationsView.showProgress();
        // The notifications and posts reload waits until the profile fetch completes.
        loadUserProfiles(this::reloadAll,
                this::showError);
        loadLiveMoves();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application object must implement Session. Any other application class makes this
        // cast throw.
        Session applicationContext = (Session) context.getApplicationContext();
        applicationContext.getRepository().inject(this);
        if (context instanceof ProgressListener) {
            countListener = (ProgressListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregisterReceiver call in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(socialCountReceiver, new IntentFilter("SOCIAL_COUNT_UPDATE"));


        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.SOCIAL_OVERVIEW_SCREEN_CREATED,
                TrackingState.ofRootActivityName(getString(R.string.app_name_social)));

        // A tag sync runs on every creation. Its result is ignored and errors are logged.
        TagSyncer syncer = new TagSyncer();
        disposables.add(syncer
                        .sync()
                        .compose(PaginatedRequests.asyncTransformer())
                        .subscribe(SocialOverviewFragment::ignoreEvent,
                                Logger2::logException));

    }

    @Override
    public void onDestroy() {
        // clear disposes the current subscriptions, and dispose makes later additions dispose
        // immediately.
        disposables.clear();
        disposables.dispose();
        adapter.release();
        // Paired with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(socialCountReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once unregistered, sticky events posted while paused wait, and registerSticky in
        // onResume delivers them.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check avoids a second registration when onStop has not already
        // unregistered the fragment.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses notificationsView and pagination, which onViewCreated sets before the fragment
        // starts.
        notificationsView.showProgress();
        notificationsView.resetAndShow();
        // Posts are reset and reloaded only when the adapter reports it needs more posts.
        // Otherwise the existing feed is kept.
        notificationsDisposable = loadNotifications(adapter.needsMorePosts());
        disposables.add(notificationsDisposable);
        adapter.detachNavigationItems();
        loadLiveMoves();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is reset so the next loadNotifications call fetches from the network instead of
        // taking the server-read path.
        MessageMarkSyncer.writeUseServer(false);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The friends sync is scheduled every time the view is created, using the activity as the
        // context.
        TaskScheduler.schedule(getActivity(), ParamFactory.create("SYNC_FRIENDS_FULL_TASK"));

        view.setBackgroundResource(R.color.materialAndroidListItemBackground);
        // Scroll-driven paging calls loadPosts through the OnLoadMoreListener interface.
        pagination = EndlessScrollListener.attach(getRecyclerView(), this);
        // The notifications view is inflated without a parent and handed to the adapter, which
        // places it.
        notificationsView = (SocialNotificationsView) LayoutInflater.from(getContext()).inflate(R.layout.item_social_notifications, null, false).findViewById(R.id.notificationsView);
        adapter.setNotificationsView(notificationsView);
    }

    @Override
    public void loadPosts(String offset, int limit) {
        // The page is named by pagination's current key, which is null after loadNotifications
        // resets it. "before" is set to tomorrow's ISO date.
        adapter.showFooter();
        Map params = new HashMap();
        params.put("shares", "user");
        params.put("limit", String.valueOf(limit));
        params.put("before", DateUtils2.formatTomorrowIso());
        Observable observable = BaseService.getInstance().fetchPostsPage(pagination.getKey(), params);
        // Only one feed load runs at a time. The previous one is disposed before the new one is
        // stored.
        if (notificationsSubscription != null) {
            disposables.remove(notificationsSubscription);
        }
        notificationsSubscription = loadUserPosts(observable);
        disposables.add(notificationsSubscription);
    }

    /**
     * Hide the comments view if it is showing and load the notifications again.
     *
     * @return whether the comments view was showing.
     */
    @Override
    public boolean closeCommentsIfShowing() {
        boolean showing;
        View view = getView();
        View comments = null;
        if (view != null) {
            comments = view.findViewById(R.id.comments);
            showing = comments != null && comments.getVisibility() == View.VISIBLE;
        } else {
            showing = false;
        }

        // When the comments view was visible, it is hidden, any running notification load is
        // disposed, and the notifications are reloaded without resetting the posts.
        // setActivityProgress is then called with true.
        if (showing) {
            comments.setVisibility(View.GONE);
            if (notificationsDisposable != null) {
                disposables.remove(notificationsDisposable);
            }
            notificationsDisposable = loadNotifications(false);
            disposables.add(notificationsDisposable);
            setActivityProgress(true);
        }
        return showing;
    }
}
