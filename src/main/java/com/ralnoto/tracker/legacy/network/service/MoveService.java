/*
 * Loads and uploads workout moves and their comments through hypermedia links, and builds the
 * objects the screens show. Most calls first fetch the root or the current user profile, pick a
 * link by relation, and call a REST service chosen from ApiClient, all chained as RxJava
 * observables. Move lists become MoveHolder items in a PagedItemStore, which is enriched with tag
 * states, tagged users' profiles and comment counts. Comments are joined with their authors'
 * profiles by subject id. The singleton keeps the links of the profile used by the last non-resume
 * fetchMoves call, so that a later "resume" call can reuse them. resetLinks clears them.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.holders.MoveHolder;
import com.ralnoto.tracker.legacy.holders.PagedItemStore;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.CommentsDataHolder;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.Sum;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.UpdateCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.network.service.rest.RestMove;
import com.ralnoto.tracker.legacy.network.service.rest.RestUser;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PointsLoader;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import app.core.TimePeriod;
import app.core.TrackerApplication;

import app.filter.profanity.CommentRepository;

import app.network3.ApiClient;
import app.network3.LinkResolver;
import app.network3.LinkUtils;

import app.tags.TagHelper;
import app.tags.TagState;

import app.workout.WorkoutHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import retrofit2.Response;

public class MoveService {
    private static MoveService instance;
    /**
     * Links of the profile loaded by fetchMovesForUser. It is null after construction or
     * resetLinks, so a resume call in fetchMoves needs a non-resume call to have run first.
     */
    private List links;

    private MoveService() {
        resetLinks();
    }

    public static MoveService getInstance() {
        if (instance == null) {
            synchronized (MoveService.class) {
                if (instance == null) {
                    instance = new MoveService();
                }
            }
        }
        return instance;
    }

    public void resetLinks() {
        this.links = null;
    }

    // Attaches tag states and the tagged users' profiles to the loaded moves; on failure the store is returned unchanged.
    public Observable enrichWithMoveDetails(Context context, PagedItemStore store) {
        List moves = new ArrayList();
        // Holders without a move are skipped, and a null item list is treated as empty, so the tag
        // loader may receive an empty list.
        for (MoveHolder holder : (Collection<MoveHolder>) CommonUtils.nullToEmptyCollection(store.getItems())) {
            UserMove move = holder.getMove();
            if (move != null) {
                moves.add(move);
            }
        }
        // If the tag loading emits nothing, defaultIfEmpty hands back the original store. Any
        // error is logged and also yields the original store, so callers never see a failure from
        // this stage.
        return TagHelper.loadAllMoveTags(store, moves)
                .flatMap(loaded -> loadTagProfiles(context, (PagedItemStore) loaded))
                .defaultIfEmpty(store)
                .onErrorReturn(error -> logAndReturn(store, (Throwable) error));
    }

    private static PagedItemStore logAndReturn(PagedItemStore store, Throwable error) {
        Logger2.logException(error);
        return store;
    }

    /**
     * Copies each move's tag state from the store's cache onto its holder and gathers the tagged
     * user ids. The TreeSet drops duplicates and sorts them, so two moves tagged by user "b" and
     * one by "a" give the request ids [a, b].
     */
    private static ObservableSource loadTagProfiles(Context context, PagedItemStore store) {
        List items = store.getItems();
        Set userIds = new TreeSet();
        for (MoveHolder holder : (List<MoveHolder>) items) {
            UserMove move = holder.getMove();
            if (move != null) {
                TagState state = store.getItem(move.getId(), move.getKind());
                if (state != null) {
                    holder.setTagState(state);
                    userIds.add(state.userId);
                }
            }
        }
        // With no tagged users, the store is emitted as is and no profile request is made.
        if (CommonUtils.isNullOrEmptyCollection(userIds)) {
            return Observable.just(store);
        }
        return HealthDataService2.getInstance().fetchUserProfilesByIds(new ArrayList(userIds), new HashMap())
                .map(profiles -> applyProfiles(context, store, (UserProfilesResult) profiles));
    }

    private static PagedItemStore applyProfiles(Context context, PagedItemStore store, UserProfilesResult profiles) {
        // Profiles are applied to every TagState in the store's cache, not only to those just
        // attached to holders.
        TagHelper.applyProfiles(context, profiles, (Collection<TagState>) store.getCache().values());
        return store;
    }

    public Observable<CommentsDataHolder> fetchCommentsWithUsers(final String link) {
        Observable rootObservable = HealthDataService2.getInstance().fetchRoot2();
        // cache() makes the comments request run once, even though it is subscribed twice: by the
        // subject-id chain below and by the final zip.
        Observable commentsObservable = ApiClient.getInstance().getImageRetrofit().create(RestMove.class)
                .getComments(LinkResolver.toDecodedServerPath(link)).cache();
        // When the page holds no comments, the filter emits nothing, so the users zip and the
        // outer zip both complete without emitting, and the caller gets no CommentsDataHolder.
        Observable subjectIdsObservable = commentsObservable.filter(
                comments -> MoveService.hasComments((CommentsResult) comments))
                .map(comments -> buildSubjectIds((CommentsResult) comments));
        // The root supplies the users link, and the comments supply the comma-joined subject ids.
        // Both are needed before the profile request can be built.
        Observable usersObservable = Observable.zip(rootObservable, subjectIdsObservable,
                (root, subjectIds) -> createUsersRequest((RootResult) root, (String) subjectIds))
                .flatMap(request -> fetchUserProfiles((UsersRequest) request));
        return Observable.zip(commentsObservable, usersObservable,
                (comments, users) -> buildCommentsHolder((CommentsResult) comments, (UserProfilesResult) users));
    }

    private UsersRequest createUsersRequest(RootResult root, String subjectIds) {
        return new UsersRequest(LinkResolver.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#users"), subjectIds);
    }

    private static CommentsDataHolder buildCommentsHolder(CommentsResult comments, UserProfilesResult users) {
        // The holder keeps the comments page's "next" link for paging.
        CommentsDataHolder holder = new CommentsDataHolder(LinkUtils.findHref(comments.getLinks(), "next"));
        List<UserProfileResult> userProfiles = users.getData();
        Map userById = new HashMap();

        // Indexes profiles by id. If the same id appears twice, the later profile wins.
        for (UserProfileResult userProfile : (Collection<UserProfileResult>) CommonUtils.nullToEmptyCollection(userProfiles)) {
            userById.put(userProfile.getId(), userProfile);
        }

        for (Comment comment : (Collection<Comment>) CommonUtils.nullToEmptyCollection(comments.getData())) {
            // A comment with no subject, or whose subject has no returned profile, gets a null
            // profile in its CommentHolder.
            UserProfileResult userProfile = comment.getSubject() != null
                    ? (UserProfileResult) userById.get(comment.getSubject().getId()) : null;
            holder.addCommentHolder(new CommentHolder(comment, userProfile));
        }

        return holder;
    }

    private static ObservableSource fetchUserProfiles(UsersRequest request) {
        Map params = new HashMap();
        // The ids are passed as one comma-joined string, and "deleted" is sent as true.
        params.put("ids", request.getUserId());
        params.put("deleted", Boolean.TRUE.toString());
        return ApiClient.getInstance().getUserServiceDefault().getUserProfiles(request.getLinks2(), params);
    }

    /**
     * Joins each comment's subject id with commas and no trailing separator. Ids "u1", "u2", "u1"
     * give "u1,u2,u1". Duplicates are kept, and each comment's subject is dereferenced.
     */
    private static String buildSubjectIds(CommentsResult it) {
        StringBuilder builder = new StringBuilder();
        for (Comment comment : (Collection<Comment>) CommonUtils.nullToEmptyCollection(it.getData())) {
            LinkResolver.findDecodedServerPath(comment.getSubject().getLinks(), "self");
            // The builder is empty only before the first id, so a comma is added before every id
            // after the first.
            if (!TextUtils.isEmpty(builder)) {
                builder.append(",");
            }
            builder.append(comment.getSubject().getId());
        }

        return builder.toString();
    }

    private static boolean hasComments(CommentsResult commentsResult) {
        return CommonUtils.isNotEmptyCollection(commentsResult.getData());
    }

    /**
     * Pairs the users link with the comma-joined user ids. getUserId returns the ids and getLinks2
     * returns the link.
     */
    private class UsersRequest {
        private String userIds;
        private String link;

        public UsersRequest(String link, String userIds) {
            this.userIds = userIds;
            this.link = link;
        }

        public String getUserId() {
            return this.userIds;
        }

        public String getLinks2() {
            return this.link;
        }
    }

    public Observable<CommentsResult> fetchAllComments(String link) {
        // Fetching starts with an empty next link, so the first page comes from the given link.
        // Every comment is kept, and the limit is the largest int, so this call sets no cap on the
        // item count.
        return PaginatedRequests.fetchAllWith(nextLink -> fetchCommentsPage(link, (String) nextLink), "", new CommentsResult(),
                comment -> MoveService.alwaysTrue((Comment) comment), 2147483647);
    }

    // The first page comes from the given link, following pages from the server's next links.
    private static Observable fetchCommentsPage(String link, String nextLink) {
        if (TextUtils.isEmpty(nextLink)) {
            return ApiClient.getInstance().getImageRetrofit().create(RestMove.class).getComments(LinkResolver.toDecodedServerPath(link));
        }
        return ApiClient.getInstance().getImageRetrofit().create(RestMove.class).getComments(nextLink);
    }

    /**
     * Filter used by fetchAllComments that accepts every comment.
     */
    private static Boolean alwaysTrue(Comment object) {
        return Boolean.TRUE;
    }

    public Observable<Response<Void>> deleteComment2(String link) {
        return ApiClient.getInstance().getImageRetrofit().create(RestMove.class).deleteComment(link);
    }

    public Observable<CommentHolder> postComment2(PostCommentRequest request, String link) {
        // After posting, the new comment is wrapped with its author's profile, which is fetched
        // from the subject's "self" link.
        return ApiClient.getInstance().getImageRetrofit().create(RestMove.class)
                .postComment(link, request).flatMap(comment -> MoveService.fetchCommentUser((Comment) comment));
    }

    private static ObservableSource fetchCommentUser(Comment comment) {
        String ownerDecodedLink = LinkResolver.findDecodedServerPath(comment.getSubject().getLinks(), "self");
        // This profile call returns its result directly rather than as an observable, so it runs
        // inside the flatMap on the thread that delivers the posted comment.
        UserProfileResult userProfile = ApiClient.getInstance().getUserServiceDefault().getUserWithoutObservable(ownerDecodedLink);
        return Observable.just(new CommentHolder(comment, userProfile));
    }

    public Observable<Comment> updateComment2(UpdateCommentRequest request, String link) {
        return ApiClient.getInstance().getImageRetrofit().create(RestMove.class).updateComment(link, request);
    }

    public Observable uploadWorkout2(UploadWorkoutRequest request, boolean explicit) {
        // Always takes the profile-link path with debug set to true, and passes explicit through
        // as the no-retry switch.
        return uploadWorkoutFor(request, explicit, true);
    }

    public Observable uploadWorkoutToRoot(String serverId, UploadWorkoutRequest request) {
        return HealthDataService2.getInstance().fetchRoot2()
                .flatMap(root -> {
                    // The serverId itself is turned into the upload path. The root is fetched
                    // first, but its links are not used in building the path.
                    String movesLink = LinkResolver.toDecodedServerPath(serverId);
                    return ApiClient.getInstance().getGsonRetrofit().create(RestUser.class)
                            .uploadWorkout(movesLink, request);
                });
    }

    public Observable uploadWorkoutSmart(UploadWorkoutRequest request, boolean explicit, boolean debug) {
        String serverId = request.getServerID();
        // A request that already has a server id is sent to that move's own link. Otherwise it
        // goes to the user's moves link.
        return !CommonUtils.isNullOrEmptyText(serverId) ? uploadWorkoutWithId(request, serverId, explicit, debug) : uploadWorkoutFor(request, explicit, debug);
    }

    private Observable uploadWorkoutWithId(UploadWorkoutRequest request, String serverId, boolean explicit, boolean debug) {
        return HealthDataService2.getInstance().fetchRootState(false, debug).flatMap(result -> {
            String uploadLink = LinkResolver.findDecodedServerPath(((RootResult) result).getLinks(),
                    "http://fenveria.com/rels#moves");
            // The target is the root's moves link with the server id joined onto it. explicit
            // picks the cached user service, and otherwise the sync one.
            String workoutLink = LinkResolver.join(uploadLink, serverId);
            return (explicit ? ApiClient.getInstance().getUserServiceCached(debug) :
                    ApiClient.getInstance().getUserServiceSync(debug)).uploadWorkout(workoutLink, request);
        });
    }

    /**
     * Uploads to the moves link of the current user's profile. isWithoutRetry picks the no-retry
     * user service, and otherwise the lazy async one.
     */
    public Observable uploadWorkoutFor(UploadWorkoutRequest workoutRequest, boolean isWithoutRetry, boolean debug) {
        Observable userProfileObservable = HealthDataService2.getInstance().fetchUserWithRoot(false, debug);

        return userProfileObservable.flatMap(profile -> {
            String uploadLink = LinkResolver.findDecodedServerPath(((UserProfileResult) profile).getLinks(), "http://fenveria.com/rels#moves");
            return (isWithoutRetry ? ApiClient.getInstance().getUserServiceNoRetry(debug) :
                    ApiClient.getInstance().getUserServiceLazyAsync(debug)).uploadWorkout(uploadLink, workoutRequest);
        });
    }

    public Observable fetchWorkouts(Context context, String link) {
        Observable moves;
        final Map params = new HashMap();
        // An empty link means the first page: workouts before tomorrow, ten at a time, from the
        // profile's moves link. Otherwise the link is a page link and is fetched without the extra
        // parameters.
        if (TextUtils.isEmpty(link)) {
            params.put("types", "workout");
            params.put("before", DateUtils2.formatTomorrowIso());
            params.put("limit", "10");
            moves = (HealthDataService2.getInstance().fetchCurrentUserProfile()
                    .flatMap(profile -> {
                        String movesLink = LinkResolver.findDecodedServerPath(((UserProfileResult) profile).getLinks(), "http://fenveria.com/rels#moves");
                        return ApiClient.getInstance().getUserServiceDefault().getMovesObservable(movesLink, params);
                    }));
        } else {
            moves = ApiClient.getInstance().getUserServiceDefault().getMovesObservable(link);
        }
        // The cache is keyed by request type, link and params. The moves are then turned into a
        // store, enriched with tags and profiles, and given comment counts, in that order.
        return CacheManager.INSTANCE
                .loadWithQuery(PointsLoader.enrichMovesWithPoints(moves), RequestType.GET_WORKOUTS, link, params)
                .flatMap(r -> loadMovesWithProfiles((UserMovesResult) r))
                .flatMap(s -> enrichMoves(context, (PagedItemStore) s))
                .flatMap(s -> CommentRepository.addListCommentCounts((PagedItemStore) s));
    }

    /**
     * An empty move list is dropped by toMovesFlowable, so this stage and everything after it then
     * emit nothing.
     */
    private ObservableSource loadMovesWithProfiles(UserMovesResult moves) {
        return toMovesFlowable(moves)
                .flatMap(moveHolders -> wrapMoves(moves, (List) moveHolders));
    }

    private ObservableSource enrichMoves(Context context, PagedItemStore pagedItemStore) {
        return enrichWithMoveDetails(context, pagedItemStore);
    }

    /**
     * Asks for a single workout by id, with its trackpoints.
     */
    public Observable fetchWorkoutDetails(Context context, String id) {
        Map params = new HashMap();
        params.put("trackpoints", Boolean.TRUE.toString());
        params.put("types", "workout");
        params.put("ids", id);
        return HealthDataService2.getInstance().fetchRoot2()
                .flatMap(root -> fetchMovesWithChart(params, context, (RootResult) root));
    }

    private static ObservableSource fetchMovesWithChart(Map params, Context context, RootResult root) {
        // getMoves here returns its result directly, so this call runs inside the flatMap on the
        // thread that delivers the root.
        UserMovesResult movesResult = ApiClient.getInstance().getImageRetrofit().create(RestUser.class)
                .getMoves(LinkResolver.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#moves"), params);
        // Only the first move returned gets a chart holder. An empty result is emitted without
        // one.
        if (CommonUtils.isNotEmptyCollection(movesResult.getData())) {
            UserMove move = (UserMove) movesResult.getData().get(0);
            if (move != null) {
                movesResult.setWorkoutDetailsChartHolder(WorkoutHelper.buildChartHolder(context, move));
            }
        }

        return Observable.just(movesResult);
    }

    public Observable fetchWorkoutDashboard(TimePeriod tp) {
        Map params = tp.toParams();
        Observable dashboard = fetchSummaryPage(params).map(summary -> buildSummary((SummariesResult) summary));
        // The cache key is "before" followed by "from". For before "B" and from "F" it is "BF". A
        // missing value becomes the text "null" through string concatenation.
        String key = (String) params.get("before") + (String) params.get("from");
        return CacheManager.INSTANCE
                .loadWithKey(dashboard, RequestType.GET_WORKOUT_DASHBOARD, key, Collections.emptyMap());
    }

    /**
     * Writes a limit of 250 into the caller's map when none is given, then gathers every page into
     * one SummariesResult.
     */
    public Observable<SummariesResult> fetchSummaryPage(Map params) {
        String limit = (String) params.get("limit");
        if (CommonUtils.isNullOrEmptyText(limit)) {
            params.put("limit", String.valueOf(250));
        }
        return PaginatedRequests.fetchAll(nextLink -> {
            return fetchSummariesOrUser(params, (String) nextLink);
        }, new SummariesResult());
    }

    private static Observable fetchSummariesOrUser(Map params, String link) {
        // The first page, with an empty link, is reached through the current profile's summaries
        // link and the given params. Later pages use the server's link as is.
        if (TextUtils.isEmpty(link)) {
            return HealthDataService2.getInstance().fetchCurrentUserProfile()
                    .flatMap(profile -> {
                        return fetchSummariesForProfile(params, (UserProfileResult) profile);
                    });
        }
        return ApiClient.getInstance().getUserServiceDefault().getSummaries(link);
    }

    private static ObservableSource fetchSummariesForProfile(Map params, UserProfileResult profile) {
        String summariesLink = LinkResolver.findDecodedServerPath(profile.getLinks(), "http://fenveria.com/rels#summaries");
        return ApiClient.getInstance().getUserServiceDefault().getSummaries(summariesLink, params);
    }

    /**
     * Adds up all summary items. Two items with durations 30 and 45 and workout counts 1 and 2
     * give a duration of 75 and 3 workouts. A null or empty result leaves the counts at zero, and
     * the builder is built without any totals set.
     */
    private WorkoutSummary buildSummary(SummariesResult summary) {
        WorkoutSummary result = new WorkoutSummary();
        Sum.SumBuilder builder = new Sum.SumBuilder();
        if (summary != null) {
            List<SummariesResult.SummaryItem> data = summary.getData();
            if (CommonUtils.isNotEmptyCollection(data)) {
                double distance = 0.0D;
                int workouts = 0;
                long steps = 0L;
                double energy = 0.0D;
                double ascent = 0.0D;

                for (SummariesResult.SummaryItem item : data) {
                    // Duration is added up directly on the result, while the other totals go
                    // through local sums and the builder.
                    result.setDuration(result.getDuration() + item.getDuration());
                    workouts += item.getWorkouts();
                    distance += item.getDistance();
                    energy += item.getEnergy();
                    ascent += item.getAscent();
                    steps += item.getSteps();
                }

                builder.distance(distance);
                builder.energy(energy);
                builder.ascent(ascent);
                builder.steps(steps);
                result.setWorkouts(workouts);
            }
        }

        result.setSum(builder.build());
        return result;
    }

    /**
     * Used as the filter in toMovesFlowable, so a result with no moves never reaches the holder
     * mapping.
     */
    private static boolean hasMoves(UserMovesResult it) {
        return CommonUtils.isNotEmptyCollection(it.getData());
    }

    private static List toMoveHolders(UserMovesResult moves) {
        List holders = new ArrayList();
        if (moves.getData() != null) {
            for (UserMove move : moves.getData()) {
                holders.add(new MoveHolder(move));
            }
        }

        return holders;
    }

    /**
     * Emits one list of MoveHolders, or nothing at all when the result has no moves.
     */
    private Observable toMovesFlowable(UserMovesResult moves) {
        return Observable.just(moves)
                .filter(data -> MoveService.hasMoves((UserMovesResult) data))
                .map(data -> MoveService.toMoveHolders((UserMovesResult) data));
    }

    /**
     * The store keeps both the holders and the raw result they came from.
     */
    private static ObservableSource wrapMoves(UserMovesResult moves, List data) {
        return Observable.just(new PagedItemStore(data, moves));
    }

    /**
     * Finds the workout and background moves that carry the given device origin id. create is
     * passed both as the flag for fetchUserWithRoot and as the selector of the user service.
     */
    public Observable fetchOriginMoves(String devicePid, final boolean create) {
        Map params = new HashMap();
        params.put("originId", devicePid);
        params.put("types", "workout,background");
        return HealthDataService2.getInstance().fetchUserWithRoot(false, create)
                .flatMap(profile ->
                        fetchMovesForProfile(create, params, (UserProfileResult) profile));
    }

    private static ObservableSource fetchMovesForProfile(boolean create, Map params, UserProfileResult profile) {
        return ApiClient.getInstance().getUserService(create)
                .getMovesObservable(LinkResolver.findDecodedServerPath(profile.getLinks(), "http://fenveria.com/rels#moves"), params);
    }

    /**
     * Blocking lookup that returns the first move matching the id, or null when none is found.
     * Trackpoints are requested only when asked for.
     */
    public UserMove findWorkout(String workoutId, boolean trackpoints) {
        Map params = new HashMap();
        if (trackpoints) {
            params.put("trackpoints", Boolean.TRUE.toString());
        }

        params.put("types", "workout");
        params.put("ids", workoutId);
        RootResult root = ApiClient.getInstance().getTokenService().fetchRoot(2);
        UserMovesResult moves = ApiClient.getInstance().getImageRetrofit().create(RestUser.class)
                .getMoves(LinkResolver.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#moves"), params);
        List<UserMove> data = moves.getData();
        return !CommonUtils.isNullOrEmptyCollection(data) ? data.get(0) : null;
    }

    public Observable<UserMovesResult> fetchMoves(final Map params) {

        // A "resume" entry in the params continues paging on the stored profile links, with no
        // profile request.
        if (params != null && params.get("resume") != null) {
            params.put("types", "workout");
            // Continues with the links of the profile loaded last.
            return ApiClient.getInstance().getUserServiceDefault().
                    getMovesObservable(LinkResolver.findDecodedServerPath(this.links, "http://fenveria.com/rels#moves"), params);
        } else {
            // A null map is replaced, while a given map is changed in place by the puts below.
            Map params2 = params == null ? new HashMap() : params;
            params2.put("types", "workout");
            // Without a "from" bound, only moves modified since the last sync time in the settings
            // are asked for, sent as an ISO UTC string.
            if (TextUtils.isEmpty((String) params2.get("from"))) {
                params2.put("modifiedFrom", DateUtils2.toIsoUtcString(new Date(TrackerApplication.getInstance2().getSettings().getLastMovesSyncTime().longValue())));
            }

            return HealthDataService2.getInstance().fetchCurrentUserProfile().flatMap(profile -> fetchMovesForUser(params2, (UserProfileResult) profile));
        }
    }

    private ObservableSource<UserMovesResult> fetchMovesForUser(Map params, UserProfileResult profile) {
        // Stores the profile's links so that a later resume call can reuse them.
        this.links = profile.getLinks();
        return ApiClient.getInstance().getUserServiceDefault().getMovesObservable(LinkResolver.findDecodedServerPath(this.links, "http://fenveria.com/rels#moves"), params);
    }

    /**
     * Totals for the dashboard. Distance, ascent, energy and steps are read from the Sum and
     * default to zero when absent, while duration and workouts are plain fields. The getters
     * dereference sum, so they need setSum to have been called, as buildSummary always does.
     */
    public class WorkoutSummary {
        private Sum sum;
        private int workouts;
        private double duration;

        public WorkoutSummary() {
        }

        public double getDistance() {
            return CommonUtils.doubleOrDefault(this.sum.getDistance(), 0.0D);
        }

        public double getDuration() {
            return this.duration;
        }

        public double getAscent() {
            return CommonUtils.doubleOrDefault(this.sum.getAscent(), 0.0D);
        }

        public double getEnergy() {
            return CommonUtils.doubleOrDefault(this.sum.getEnergy(), 0.0D);
        }

        public long getSteps() {
            return CommonUtils.longOrDefault(this.sum.getSteps(), 0L);
        }

        public int getWorkouts() {
            return this.workouts;
        }

        public boolean hasSum() {
            return this.sum != null;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        public void setSum(Sum sum) {
            this.sum = sum;
        }

        public void setWorkouts(int workouts) {
            this.workouts = workouts;
        }
    }
}
