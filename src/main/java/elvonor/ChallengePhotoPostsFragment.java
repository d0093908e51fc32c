/*
 * Shows a challenge's contest photo posts in a list that pages locally through the challenge's
 * media. refresh resets paging and fetches the challenge by id; its media are filtered and kept in
 * media, and when the fetch completes onLoadMore starts the first page. Each page is a slice of
 * media taken at offset. It passes through social tag loading, user profile loading and comment
 * counts before LoadPhotos pushes it into the adapter. EventBus events for uploaded tags and
 * updated comments reload those parts while the fragment is resumed. Every subscription goes into
 * disposables, which refresh clears and onDestroy disposes, and pending holds the current page
 * load.
 */
package elvonor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.ColorIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.filter.profanity.CommentRepository;
import app.network3.ApiClient;
import app.network3.ResourceLink;
import app.tags.TagHelper;
import app.tags.TagState;

import com.ralnoto.tracker.legacy.features.comments.CommentsView;
import com.ralnoto.tracker.legacy.fragments.BaseRecyclerFragment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.DeleteMediaEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateCommentsEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import elvonor.ElvoNorUtils.ChallengeState;

import app.programs3.BackPressHandler;
import refresh.Refreshable2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ChallengePhotoPostsFragment
        extends BaseRecyclerFragment
        implements BackPressHandler, Refreshable2, EndlessScrollListener.OnLoadMoreListener {
    private View emptyView;
    private ProgressBar progressBar;
    /**
     * The page load in flight; onLoadMore disposes it before starting another, so at most one page
     * request is live.
     */
    private Disposable pending;
    private SwipeRefreshLayout swipeRefresh;
    private SocialChallengeAdapter adapter;
    private EndlessScrollListener loader;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Index into media where the next page starts; nextPage always moves it by the full page size,
     * so it can pass media.size().
     */
    private int offset = 0;
    private String challengeId;
    /**
     * Contest media of the loaded challenge, replaced on each challenge load and cleared by
     * refresh; pages are cut from this list.
     */
    private List media = new ArrayList();
    private SocialChallenge challenge;

    public ChallengePhotoPostsFragment() {
    }

    public void onEventMainThread(TagUploadedEvent event) {
        // Removing the sticky event stops EventBus from delivering it again when the fragment
        // registers on its next resume.
        EventBus.getDefault().removeStickyEvent(event);
        final DbTag dbTag = event.getDbTag();
        final Throwable error = event.getError();
        // A successful upload reloads the tags for the uploaded entity; a failure is reported
        // against the recycler view with no retry action.
        if (error == null) {
            Disposable disposable = this.saveTag(dbTag);
            this.disposables.add(disposable);
        } else {
            ErrorUtils.handleGenericError(error, this.getRecyclerView(), null);
        }

    }

    public void onEventMainThread(UpdateCommentsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Events without an object id are ignored, since comments are fetched per object.
        if (event.getObjectId() != null) {
            Disposable disposable = this.loadComments(event.getObjectId());
            this.disposables.add(disposable);
        }
    }

    private void showEmptyView() {
        this.emptyView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        // Stops the swipe spinner so that only the progress bar shows during the load.
        this.swipeRefresh.setRefreshing(false);
        this.progressBar.setVisibility(View.VISIBLE);
        this.hideEmptyView();
    }

    /**
     * Example: 12 media with page size 5 gives offsets 0, 5, 10 and then 15; after the third page
     * 15 < 12 is false and no more pages remain.
     */
    private boolean hasMoreMedia() {
        return this.offset < this.media.size();
    }

    private Observable loadSocialTags(ChallengeState state) {
        String kind = Tag.SOCIAL;
        // The state's media are turned into pairs for TagHelper, which loads their social tag
        // states; later flatMap steps cast the result to ChallengeState.
        return TagHelper.loadSocialStates(state, TagHelper.toPairs(state.getMedia()), kind);
    }

    private ChallengeState createNextPage() {
        ChallengeState state = new ChallengeState();
        // Taking the page moves offset forward, so each call returns the next slice.
        List page = this.nextPage(this.loader.getPageSize());
        state.setMedia(page);
        return state;
    }

    private Observable loadUserProfiles(ChallengeState state) {
        Collection pageMedia = state.getMedia();
        // TreeSet drops duplicate ids and sorts them, so each user is requested once even if they
        // own several media and reactions.
        Set userIds = new TreeSet();

        for (Medium medium : (Collection<Medium>) pageMedia) {
            Subject subject = medium.getSubject();
            // Only subjects of the user kind add their id; other media add nothing here.
            if (Subject.Kind.USER.getKind().equals(subject.getKind())) {
                userIds.add(subject.getId());
            }
        }

        // Users behind the loaded tag states are added too, so reactions can show profiles.
        for (Map.Entry entry : (Set<Map.Entry>) state.getItemsByKey().entrySet()) {
            userIds.add(((TagState) entry.getValue()).userId);
        }

        HashMap params = new HashMap();
        params.put("deleted", String.valueOf(true));
        HealthDataService2 service = HealthDataService2.getInstance();
        ArrayList ids = new ArrayList(userIds);
        // A missing or failing profile request still passes the page on
        return service.fetchLeaderUsers(ids, params)
                .map(result -> applyUserProfiles(state, (UserProfilesResult) result))
                .defaultIfEmpty(state)
                .onErrorReturn(error -> logError(state, (Throwable) error));
    }

    private Disposable loadComments(final String objectId) {
        Observable observable = fetchComments(objectId);
        // Composed with the shared async transformer like the other requests; results reach
        // LoadComments, which writes them into the adapter.
        observable = observable.compose(PaginatedRequests.asyncTransformer());
        LoadComments observer = new LoadComments(objectId);
        return (Disposable) observable.subscribeWith(observer);
    }

    private Disposable loadPhotos() {
        // No page can be built until a challenge has loaded, so the caller gets null and adds
        // nothing to disposables.
        if (this.challenge == null) {
            return null;
        } else {
            final ChallengeState state = this.createNextPage();
            // The order is fixed: tag states first, then profiles for the users found in media and
            // tags, then comment counts for the page.
            Observable observable = this.loadSocialTags(state)
                    .flatMap(next -> this.loadUserProfiles((ChallengeState) next))
                    .flatMap(next -> CommentRepository.addMediumCommentCounts((ChallengeState) next));
            observable = observable.compose(PaginatedRequests.asyncTransformer());
            // The observer also holds the state built here and reads its user profiles from it.
            LoadPhotos observer = new LoadPhotos(state);
            return (Disposable) observable.subscribeWith(observer);
        }
    }

    private void loadChallenge() {
        // The progress bar shows even when no id exists; then challengeObservable returns null and
        // nothing is subscribed.
        this.showLoading();
        Observable observable = this.challengeObservable();
        Disposable disposable = this.subscribeChallenge(observable);
        if (disposable != null) {
            this.disposables.add(disposable);
        }

    }

    private Disposable saveTag(final DbTag tag) {
        // The GET_TAGS cache is expired first so the reload returns the tag just uploaded rather
        // than a cached list.
        CacheManager.INSTANCE.expireAll(RequestType.GET_TAGS);
        Context context = this.getContext();
        Observable observable = buildTagObservable(context, tag);
        observable = observable.compose(PaginatedRequests.asyncTransformer());
        // doFinally redraws the adapter after success and after failure alike; errors are only
        // logged.
        return observable.doFinally(() -> this.notifyAdapter())
                .subscribe(state -> this.showComments((TagState) state),
                        error -> ElvoNorUtils.logException((Throwable) error));
    }

    private Disposable subscribeChallenge(Observable observable) {
        // A null observable yields a null disposable, which loadChallenge skips.
        return observable == null ? null : (Disposable) observable.compose(PaginatedRequests.asyncTransformer()).subscribeWith(new DisposableObserver() {
            private void onRetryClick(View view) {
                ChallengePhotoPostsFragment.this.refresh();
            }

            // Stores the challenge and its id, then keeps only the contest media chosen by
            // filterContestMedia as the list to page through.
            public void handleChallenge(SocialChallenge result) {
                ChallengePhotoPostsFragment.this.challenge = result;
                String id = result.getId();
                ChallengePhotoPostsFragment.this.challengeId = id;
                List challengeMedia = result.getMedia();
                List contestMedia = ElvoNorUtils.filterContestMedia(challengeMedia);
                ChallengePhotoPostsFragment.this.media = contestMedia;
                ChallengePhotoPostsFragment.this.adapter.setChallenge(result);
            }

            @Override
            public void onComplete() {
                // Runs only once a challenge has arrived; the first page uses the challenge name
                // as the loader key and the loader's page size.
                if (ChallengePhotoPostsFragment.this.challenge != null) {
                    String name = ChallengePhotoPostsFragment.this.challenge.getName();
                    int pageSize = ChallengePhotoPostsFragment.this.loader.getPageSize();
                    ChallengePhotoPostsFragment.this.onLoadMore(name, pageSize);
                    ChallengePhotoPostsFragment fragment = ChallengePhotoPostsFragment.this;
                    String title = ChallengePhotoPostsFragment.this.challenge.getName();
                    fragment.setTitle(title);
                }
            }

            @Override
            public void onError(Throwable error) {
                // On failure the spinner is hidden and the error view offers a retry that runs
                // refresh.
                ChallengePhotoPostsFragment.this.hideLoading();
                View view = ChallengePhotoPostsFragment.this.getView();
                ErrorUtils.handleGenericError(error, view, clicked -> this.onRetryClick(clicked));
            }

            @Override
            public void onNext(Object value) {
                this.handleChallenge((SocialChallenge) value);
            }
        });
    }

    private Observable challengeObservable() {
        String id;
        // The id comes from the fragment arguments or from a challenge loaded earlier; without it
        // only an info line is logged.
        if (this.challengeId != null) {
            id = this.challengeId;
            return ChallengeService.getInstance3().fetchChallengeStatusById(id);
        } else {
            String message = "ChallengePhotoPostsFragment: socialChallengeId / currentMediumId should not be empty.";
            ElvoNorUtils.logInfo(message);
            return null;
        }
    }

    private static Observable fetchComments(String objectId) {
        Map params = new HashMap();
        // The object id is sent as the objectIds query value on every comment page request.
        params.put("objectIds", objectId);

        return HealthDataService2.getInstance().fetchMediumList(objectId)
                .flatMap(result -> commentsPage(params, (OptionalValue) result));
    }

    private static Observable buildTagObservable(Context context, DbTag tag) {
        // Tags are reloaded for the entity the uploaded tag belongs to, with the social tag kind.
        String entityId = tag.getEntityId();
        String entityKind = tag.getEntityKind();
        String kind = Tag.SOCIAL;
        return TagHelper.loadTagsFor(context, entityId, entityKind, kind);
    }

    // Takes the next page of media; the offset advances by the full page size
    private List nextPage(int count) {
        // Example: 7 media, offset 5 and count 5 give end = min(7, 10) = 7; indices 5 and 6 are
        // added and offset becomes 10.
        int size = this.media.size();
        ArrayList page = new ArrayList();
        int index = this.offset;

        for (int end = Math.min(size, index + count); index < end; ++index) {
            int current = this.media.size();
            if (index < current) {
                Medium medium = (Medium) this.media.get(index);
                page.add(medium);
            }
        }

        this.offset += count;
        return page;
    }

    private void hideEmptyView() {
        this.emptyView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        // refreshState runs before the count check so the empty view reflects the adapter's
        // updated items.
        this.progressBar.setVisibility(View.GONE);
        SocialChallengeAdapter currentAdapter = this.adapter;
        currentAdapter.refreshState();
        if (currentAdapter.getItemCount() == 0) {
            this.showEmptyView();
        } else {
            this.hideEmptyView();
        }
    }

    private static ChallengeState applyUserProfiles(ChallengeState state, UserProfilesResult result) {
        // The same state object is returned, so the page continues down the chain with profiles
        // attached.
        state.setUserProfiles(result);
        return state;
    }

    private static ChallengeState logError(ChallengeState state, Throwable error) {
        // Logs the failure and returns the page unchanged, so a profile error never drops the
        // page.
        Logger2.logException(error);
        return state;
    }

    private void notifyAdapter() {
        this.adapter.notifyDataSetChanged();
    }

    private void showComments(TagState state) {
        View view = this.getView();
        CommentsView commentsView = view != null ? (CommentsView) view.findViewById(ResourceIds2.commentsView) : null;
        // The open comments panel gets the new actions straight away; a hidden panel is left as it
        // is.
        if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
            commentsView.refreshActions(state);
        }

        // The adapter always records the reaction, whether or not the panel is visible.
        this.adapter.addReaction(state);
        this.adapter.notifyDataSetChanged();
    }

    private static Observable requestComments(String path, Map params) {
        return ApiClient.getInstance().getUserServiceDefaultAlt().getComments(path, params);
    }

    private static ObservableSource commentsPage(Map params, OptionalValue result) {
        Object value = result.value;

        // An empty result, with no medium, maps to an empty OptionalValue, which LoadComments
        // skips.
        if (value != null) {
            String rel = "http://fenveria.com/rels#comments";
            List links = ((Medium) value).getLinks();
            // The path of the comments link in the medium's links is used as the base for paging.
            String path = ResourceLink.findDecodedServerPath(links, rel);
            CommentsResult initial = new CommentsResult();
            // Every comments page is requested starting from an empty CommentsResult, and the
            // outcome is wrapped in one OptionalValue.
            return PaginatedRequests.fetchPages(path, (link, query) -> requestComments(link, query), initial, params)
                    .map(comments -> new OptionalValue(comments));
        }

        return Observable.just(new OptionalValue());

    }

    public static ChallengePhotoPostsFragment newInstance(String challengeId) {
        Bundle arguments = new Bundle();
        // onCreate reads the id back with this same key, so the two strings must match.
        String key = "ChallengeUtils:KEY_CHALLENGE_ID";
        arguments.putString(key, challengeId);
        ChallengePhotoPostsFragment fragment = new ChallengePhotoPostsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void showCommentsDialog(Object[] args) {
        // The adapter passes entityId, entityKind, mediumId and the enabled flag in this order;
        // any other shape fails the casts.
        String entityId = (String) args[0];
        String entityKind = (String) args[1];
        String mediumId = (String) args[2];
        Boolean enabled = (Boolean) args[3];
        View view = this.getView();
        if (view != null) {
            CommentsView commentsView = (CommentsView) view.findViewById(ResourceIds2.commentsView);
            if (commentsView != null) {
                // When no reaction state is stored for the entity, an empty TagState is used so
                // the panel still opens.
                TagState state = (TagState) CommonUtils.getOrDefault(
                        TagHelper.findState(this.adapter.getReactions(), entityId, entityKind), new TagState());
                String id = this.challengeId;
                commentsView.showCommentsForMedium(this.getActivity().getSupportFragmentManager(), mediumId, id,
                        entityId, entityKind, state, enabled);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragmentChallengePhotoPosts;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Medium clicks in the adapter come back here as an argument array that opens the comments
        // panel.
        this.adapter = new SocialChallengeAdapter(args -> this.showCommentsDialog((Object[]) args));
        SocialChallengeAdapter created = this.adapter;
        created.refreshState();

        return this.adapter;
    }

    @Override
    public void refresh() {
        SocialChallengeAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            // The adapter may not exist yet, because refresh can run before the view is created.
            currentAdapter.clear();
        }

        this.media.clear();
        this.offset = 0;
        this.pending = null;
        // clear disposes every running request but keeps the composite usable for the new load.
        this.disposables.clear();
        // Tag counts are expired so the reloaded pages do not show cached counts.
        CacheManager.INSTANCE.expireAll(RequestType.GET_TAG_COUNTS);
        this.loadChallenge();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            String message = "ChallengePhotoPostsFragment: Missing challenge info";
            Logger2.logInfo(message);
        } else {
            // The challenge id from newInstance arguments; a missing bundle leaves it null and
            // only logs.
            String id = arguments.getString("ChallengeUtils:KEY_CHALLENGE_ID");
            this.challengeId = id;
            SocialChallenge current = this.challenge;
            // A challenge already held by this instance takes precedence, and its name becomes the
            // title.
            if (current != null) {
                this.challengeId = this.challenge.getId();
                String name = this.challenge.getName();
                this.setTitle(name);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.disposables.clear();
        // After dispose the composite disposes anything added later, so late callbacks cannot
        // start live requests.
        this.disposables.dispose();
        this.pending = null;
        SocialChallengeAdapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.clear();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Events arrive only between onResume and onPause; sticky events posted meanwhile are
        // handled on the next resume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check stops a second registration of the same subscriber, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View empty = view.findViewById(ResourceIds2.emptyView);
        this.emptyView = empty;
        ProgressBar progress = (ProgressBar) view.findViewById(ResourceIds2.progressBar);
        this.progressBar = progress;
        this.swipeRefresh = SwipeRefreshUtils.setupSwipeRefresh(view, this::refresh);
        SwipeRefreshLayout layout = this.swipeRefresh;
        if (layout != null) {
            layout.setEnabled(true);
        }

        view.setBackgroundResource(ColorIds.background);
        this.loader = EndlessScrollListener.attach(this.getRecyclerView(), this);
        EndlessScrollListener scrollListener = this.loader;
        // The page size is set before refresh, so the first page already uses 5.
        scrollListener.setPageSize(5);
        // Loading starts here rather than in onCreate, because it needs the progress bar, empty
        // view and loader found above.
        this.refresh();
    }

    @Override
    public void onLoadMore(String key, int pageSize) {
        this.loader.setKey(key);
        SocialChallengeAdapter currentAdapter = this.adapter;
        // A load at offset 0 is a first page, so the items of any earlier load are dropped.
        if (this.offset == 0) {
            currentAdapter.clearItems();
        }
        Disposable previous = this.pending;
        if (previous != null) {
            previous.dispose();
        }

        // loadPhotos returns null before the challenge has loaded, so only a real subscription is
        // tracked.
        this.pending = this.loadPhotos();
        Disposable next = this.pending;
        if (next != null) {
            this.disposables.add(next);
        }

    }

    @Override
    public boolean handleBackPressed() {
        View view = this.getView();
        if (view != null) {
            // An open comments panel consumes the back press by closing; otherwise the press goes
            // to the caller.
            View commentsView = view.findViewById(ResourceIds2.commentsView);
            if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
                commentsView.setVisibility(View.GONE);
                return true;
            }
        }

        return false;
    }

    public void removeDeletedMedia() {
        View view = this.getView();
        if (view != null) {
            CommentsView commentsView = (CommentsView) view.findViewById(ResourceIds2.commentsView);
            if (commentsView != null) {
                // Any open comments panel is closed before the deletion is announced.
                commentsView.close();
            }

            if (this.challenge != null) {
                EventBus bus = EventBus.getDefault();
                Object event = new DeleteMediaEvent(this.challenge);
                bus.post(event);
            }

            // The current user's entry is looked up with findUserMedium, which returns the oldest
            // qualifying one.
            Medium medium = ElvoNorUtils.findUserMedium(this.challenge);
            if (medium != null) {
                int count = this.adapter.getItemCount();
                // When that entry is the only item left the screen is finished; otherwise it is
                // removed at its adapter position with an animation.
                if (count == 1) {
                    this.getActivity().finish();
                } else {
                    SocialChallengeAdapter currentAdapter = this.adapter;
                    int index = currentAdapter.getItems().indexOf(medium);
                    if (index != -1) {
                        currentAdapter.removeItem(medium);
                        currentAdapter.notifyItemRemoved(index);
                    }
                }
            }

        }
    }

    /**
     * Receives one object's comments and stores them in the adapter under that object id; errors
     * are only logged.
     */
    private class LoadComments extends DisposableObserver {

        private final String objectId;

        LoadComments(final String objectId) {
            this.objectId = objectId;
        }

        @Override
        public void onNext(Object o) {
            this.handleComments((OptionalValue) o);
        }

        public void handleComments(OptionalValue result) {
            // Empty results, where no medium was found, leave the adapter unchanged.
            if (result.value != null) {
                SocialChallengeAdapter currentAdapter = ChallengePhotoPostsFragment.this.adapter;
                String id = this.objectId;
                CommentsResult comments = (CommentsResult) result.value;
                currentAdapter.setComments(id, comments);
                currentAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onError(Throwable error) {
            ElvoNorUtils.logException(error);
        }

        @Override
        public void onComplete() {
        }
    }

    private class LoadPhotos extends DisposableObserver {
        // The page state created before loading; its user profiles are shown
        private final ChallengeState state;

        private LoadPhotos(ChallengeState state) {
            this.state = state;
        }

        private void onRetryClick(View view) {
            ChallengePhotoPostsFragment.this.refresh();
        }

        @Override
        public void onComplete()
        {
            // hideLoading runs after each page, so the empty view appears when no items were
            // added.
            ChallengePhotoPostsFragment.this.hideLoading();
            EndlessScrollListener scrollListener = ChallengePhotoPostsFragment.this.loader;
            // The loader is reset so scrolling can ask for the next page.
            scrollListener.resetLoading();

            // When offset has passed the end of media the key is cleared, which marks paging as
            // done.
            if (!ChallengePhotoPostsFragment.this.hasMoreMedia()) {
                ChallengePhotoPostsFragment.this.loader.setKey((String) null);
            }
        }

        @Override
        public void onNext(Object o)
        {
            handleChallengeData((ChallengeState) o);
        }

        public void handleChallengeData(ChallengeState result) {
            // The page's media go to the adapter before profiles, counts and reactions, and one
            // notify then redraws everything.
            ChallengePhotoPostsFragment.this.adapter.setMedia(result.getMedia());
            SocialChallengeAdapter currentAdapter = ChallengePhotoPostsFragment.this.adapter;
            // Profiles are read from the state kept at construction, and may be absent when the
            // profile request failed or returned nothing.
            UserProfilesResult profiles = this.state.getUserProfiles();
            if (profiles != null) {
                currentAdapter.addProfiles(profiles.getData());
            }
            Map commentsByObject = result.getCommentsByObject();
            currentAdapter.putCommentCounts(commentsByObject);
            Context context = ChallengePhotoPostsFragment.this.getContext();
            UserProfilesResult userProfiles = result.getUserProfiles();
            Collection reactions = result.getItemsByKey().values();
            // The result's user profiles are applied to each reaction before the reactions are
            // handed to the adapter.
            TagHelper.applyProfiles(context, userProfiles, reactions);
            Map itemsByKey = result.getItemsByKey();
            currentAdapter.putReactions(itemsByKey);
            currentAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable error) {
            View view = ChallengePhotoPostsFragment.this.getView();
            // Paging errors show a retry that runs a full refresh; the loader is reset so
            // scrolling can try again.
            ErrorUtils.handleGenericError(error, view, clicked -> this.onRetryClick(clicked));
            ChallengePhotoPostsFragment.this.hideLoading();
            EndlessScrollListener scrollListener = ChallengePhotoPostsFragment.this.loader;
            scrollListener.resetLoading();
        }

    }
}
