/*
 * Attaches comments to app models: comment counts for profile moves, points entries, feed posts,
 * move-holder lists and paged stores, comment lists for challenge media, and a single count for
 * one move or post. Each public add method looks up the comments link in the service root via
 * fetchRoot2, then flatMaps into a paginated or 50-id chunked request. It maps the CommentsResult
 * onto the model it was given, mutating it in place, and returns that same model on an empty
 * stream or, after logging, on error. Workout comments are read from and written to the local
 * ActiveAndroid tables inside Observable.create emitters. postComment sends a comment to the
 * server and subscribes on its own.
 */
package app.filter.profanity;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.holders.PagedItemStore;
import com.ralnoto.tracker.legacy.holders.ProfileMovesPair;
import com.ralnoto.tracker.legacy.holders.ProfilePostPair;
import com.ralnoto.tracker.legacy.holders.MoveHolder;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.CommentsDataHolder;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UserProfileMapper;
import com.ralnoto.tracker.legacy.utils.FeedPostsLoader;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.async.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network3.LinkUtils;
import app.network3.ResourceLink;

import elvonor.ElvoNorUtils;

/**
 * Only static helpers; raw Observable and List types are used throughout, so the lambdas cast
 * their untyped arguments explicitly.
 */
@SuppressWarnings("unchecked")
public abstract class CommentRepository {

    /**
     * Counts comments per move by matching each comment's object id to the move id. For moves A
     * and B with comments on A, A and C, A gets 2 and B gets 0. A null or empty move list returns
     * the pair at once without any network call.
     */
    public static Observable addCommentCounts(final ProfileMovesPair result) {
        if (result.getMoves() == null || CommonUtils.isNullOrEmptyCollection(result.getMoves().getData())) {
            return Observable.just(result);
        }

        final List<UserMove> activities = result.getMoves().getData();
        // The cast is needed because mapCollection hands the lambda an untyped element.
        final List<String> ids = CollectionUtils.mapCollection(activities, move -> ((UserMove) move).getId());
        // defaultIfEmpty makes subscribers still receive the pair if the fetch completes without
        // emitting, and onErrorReturn turns a failed fetch into the unchanged pair, so this stream
        // never errors from the fetch.
        return fetchCommentsForIds(ids).map(comments -> applyMoveCommentCounts(result, activities, (CommentsResult) comments)).defaultIfEmpty(result).onErrorReturn(e -> keepMovesHolderOnError(result, (Throwable) e));
    }

    /**
     * The count is the size of the whole result, so it depends on the server returning only
     * comments for this one id.
     */
    public static Observable addMoveCommentCount(UserMove move) {
        return fetchComments(move.getId()).map(comments -> setMoveCommentCount(move, (CommentsResult) comments)).defaultIfEmpty(move).onErrorReturn(e -> keepMoveOnError(move, (Throwable) e));
    }

    /**
     * Only entries whose object is a MoveHolder contribute ids; other point types are left
     * untouched, and their counts are not set.
     */
    public static Observable addPointsCommentCounts(final DetailedPointsResult result) {
        if (CommonUtils.isNullOrEmptyCollection(result.getData())) {
            return Observable.just(result);
        }
        final Collection<PointsHolder> points = result.getData();
        final List<String> ids = new ArrayList<>();
        for (PointsHolder point : points) {
            Object object = point.getObject();
            if (object instanceof MoveHolder) {
                ids.add(((MoveHolder) object).getMove().getId());
            }
        }
        return fetchCommentsForIds(ids).map(comments -> applyPointsCommentCounts(result, points, (CommentsResult) comments)).defaultIfEmpty(result).onErrorReturn(e -> keepPointsResultOnError(result, (Throwable) e));
    }

    /**
     * The typed return lets callers chain this in the feed pipeline; posts whose object is null
     * add no id.
     */
    public static Observable<FeedPostsLoader.FeedState> addPostCommentCounts(final FeedPostsLoader.FeedState feed) {
        if (feed.getPosts() == null || CommonUtils.isNullOrEmptyCollection(feed.getPosts().getData())) {
            return Observable.just(feed);
        }

        final List<String> ids = new ArrayList<>();
        for (UserPost post : feed.getPosts().getData()) {
            UserMove object = post.getObject();
            if (object != null) {
                String kind = object.getKind();
                // challenge posts are commented on the post itself, other posts on the wrapped object
                if (TextUtils.equals(kind, ObjectKind.CHALLENGE.getKind()) || TextUtils.equals(kind, ObjectKind.CHALLENGE_PARTICIPANT.getKind())) {
                    ids.add(post.getId());
                    continue;
                }
                ids.add(object.getId());
            }
        }

        // Matching comments to posts is left to FeedState.addComments; this method only collects
        // the ids.
        return fetchCommentsForIds(ids).map(comments -> applyPostComments(feed, (CommentsResult) comments)).defaultIfEmpty(feed).onErrorReturn(e -> keepPostOnError(feed, (Throwable) e));
    }

    /**
     * Every element of the list must be a MoveHolder, or the cast in the mapping lambda fails.
     */
    public static Observable addHolderCommentCounts(final List list) {
        final List<UserMove> activities = CollectionUtils.mapCollection(list, moveHolder -> ((MoveHolder) moveHolder).getMove());
        final List<String> ids = CollectionUtils.mapCollection(activities, userMove -> ((UserMove) userMove).getId());

        return fetchCommentsForIds(ids).map(comments -> setHolderListCommentCounts(list, (CommentsResult) comments))
                .defaultIfEmpty(list)
                .onErrorReturn(e -> keepListOnError(list, (Throwable) e));
    }

    /**
     * The id sent is the medium's own id, but only media whose object is non-null are included.
     */
    public static Observable addMediumCommentCounts(ElvoNorUtils.ChallengeState challengeState) {
        final Collection<Medium> media = challengeState.getMedia();

        final List<String> ids = new ArrayList<>();
        for (Medium m : media) {
            if (m.getObject() != null) {
                ids.add(m.getId());
            }
        }

        return fetchCommentsForIds(ids).map(comments -> applyMediumCommentCounts(challengeState, (CommentsResult) comments)).defaultIfEmpty(challengeState).onErrorReturn(e -> keepMediumOnError(challengeState, (Throwable) e));
    }

    /**
     * Converts a stored row into the API comment model: the numeric row id becomes a string and
     * the comment is marked valid.
     */
    private static Comment toComment(DbComment c) {
        return new Comment.DatumBuilder()
                .id(String.valueOf(c.getId()))
                .text(c.text())
                .time(c.time())
                .valid(Boolean.TRUE)
                .build();
    }

    /**
     * The root must be fetched first because the comments path comes from its links; flatMap
     * chains the comment request after it.
     */
    private static Observable fetchComments(final String objectId) {
        return HealthDataService2.getInstance().fetchRoot2().flatMap(root -> fetchCommentsForObjectId(objectId, (RootResult) root));
    }

    private static Observable fetchCommentsForIds(final List<String> ids) {
        return HealthDataService2.getInstance().fetchRoot2().flatMap(root -> fetchCommentsForObjectIds(ids, (RootResult) root));
    }

    /**
     * id is compared by reference to the Workout class object; any other value yields an empty
     * stream. Observable.create defers the database query until subscription.
     */
    public static Observable<CommentsDataHolder> loadWorkoutComments(final String workoutId, final Serializable id) {
        if (id == Workout.class) {
            return Observable.create(emitter -> emitWorkoutComments(workoutId, emitter));
        }
        return Observable.empty();
    }

    /**
     * Caller-supplied query parameters are sent as they are to the paginated comments endpoint.
     */
    public static Observable fetchCommentsByParams(final Map map) {
        return HealthDataService2.getInstance().fetchRoot2().flatMap(root -> fetchCommentsByLinks(map, (RootResult) root));
    }

    private static ProfilePostPair keepHolderOnError(final ProfilePostPair holder, Throwable e) {
        Logger2.logException(e);
        return holder;
    }

    private static PagedItemStore applyListToHolder(final PagedItemStore holder, final List list) {
        holder.setItems(list);
        return holder;
    }

    /**
     * Compares every comment against every holder, so the cost is holders times comments. An empty
     * result returns before the loop, so existing counts are kept rather than reset to zero.
     */
    private static List setHolderListCommentCounts(final List holders, final CommentsResult result) {
        if (result == null || CommonUtils.isNullOrEmptyCollection(result.getData())) {
            return holders;
        }

        for (MoveHolder mh : ((List<MoveHolder>) holders)) {
            // Holders without a move are skipped because there is no id to match against.
            if (mh.getMove() == null) {
                continue;
            }
            int commentCount = 0;
            for (Comment comment : result.getData()) {
                if (comment.getObject() != null && TextUtils.equals(comment.getObject().getId(), mh.getMove().getId())) {
                    commentCount += 1;
                }
            }
            mh.getMove().setCommentCount(commentCount);
        }

        return holders;
    }

    private static List keepListOnError(final List holders, Throwable e) {
        Logger2.logException(e);
        return holders;
    }

    /**
     * Uses the same per-id counting as the holder list, applied only to MoveHolder entries with a
     * move. An empty result keeps existing counts.
     */
    private static DetailedPointsResult applyPointsCommentCounts(final DetailedPointsResult holder, final Collection<PointsHolder> points, final CommentsResult result) {
        if (result == null || CommonUtils.isNullOrEmptyCollection(result.getData())) {
            return holder;
        }

        for (PointsHolder point : points) {
            Object object = point.getObject();
            if (object instanceof MoveHolder) {
                MoveHolder mh = (MoveHolder) object;
                if (mh.getMove() == null) {
                    continue;
                }
                int commentCount = 0;
                for (Comment comment : result.getData()) {
                    if (comment.getObject() != null && TextUtils.equals(comment.getObject().getId(), mh.getMove().getId())) {
                        commentCount += 1;
                    }
                }
                mh.getMove().setCommentCount(commentCount);
            }
        }

        return holder;
    }

    private static DetailedPointsResult keepPointsResultOnError(final DetailedPointsResult holders, Throwable e) {
        Logger2.logException(e);
        return holders;
    }

    /**
     * The whole result, even if null or empty, is handed to ChallengeState.addComments.
     */
    private static ElvoNorUtils.ChallengeState applyMediumCommentCounts(final ElvoNorUtils.ChallengeState holder, final CommentsResult result) {
        holder.addComments(result);
        return holder;
    }

    private static ElvoNorUtils.ChallengeState keepMediumOnError(final ElvoNorUtils.ChallengeState holder, Throwable e) {
        Logger2.logException(e);
        return holder;
    }

    private static FeedPostsLoader.FeedState applyPostComments(final FeedPostsLoader.FeedState feed, final CommentsResult comments) {
        feed.addComments(comments);
        return feed;
    }

    private static FeedPostsLoader.FeedState keepPostOnError(final FeedPostsLoader.FeedState feed, Throwable e) {
        Logger2.logException(e);
        return feed;
    }

    /**
     * For each move, the count is reset to 0 before counting, so moves with no matching comment
     * end with 0. That happens only when the result has at least one comment.
     */
    private static ProfileMovesPair applyMoveCommentCounts(final ProfileMovesPair result, final List<UserMove> moves, final CommentsResult comments) {
        if (comments == null || CommonUtils.isNullOrEmptyCollection(comments.getData())) {
            return result;
        }

        for (UserMove move : moves) {
            int commentCount = 0;
            for (Comment comment : comments.getData()) {
                if (comment.getObject() != null && TextUtils.equals(comment.getObject().getId(), move.getId())) {
                    commentCount += 1;
                }
            }
            move.setCommentCount(commentCount);
        }

        return result;
    }

    private static ProfileMovesPair keepMovesHolderOnError(final ProfileMovesPair result, Throwable e) {
        Logger2.logException(e);
        return result;
    }

    /**
     * Here the count is the total number of comments returned; for example, three comments give a
     * count of 3. An empty result leaves the previous count.
     */
    private static UserMove setMoveCommentCount(final UserMove move, final CommentsResult result) {
        if (result == null || CommonUtils.isNullOrEmptyCollection(result.getData())) {
            return move;
        }

        move.setCommentCount(result.getData().size());
        return move;
    }

    private static UserMove keepMoveOnError(final UserMove move, Throwable e) {
        Logger2.logException(e);
        return move;
    }

    /**
     * getPost is non-null here, because addHolderCommentCount returns early when the post is
     * missing.
     */
    private static ProfilePostPair setHolderCommentCount(final ProfilePostPair holder, final CommentsResult result) {
        if (result == null || CommonUtils.isNullOrEmptyCollection(result.getData())) {
            return holder;
        }

        holder.getPost().setCommentCount(result.getData().size());

        return holder;
    }

    /**
     * Used as the page function for fetchPages, which supplies a path and parameters for each
     * page.
     */
    private static Observable fetchCommentsPage(final String path, final Map params) {
        return app.network3.ApiClient.getInstance().getUserServiceDefaultAlt().getComments(path, params);
    }

    /**
     * Sends the single id as objectIds and follows pages into a new empty CommentsResult.
     */
    private static ObservableSource fetchCommentsForObjectId(final String objectId, final RootResult root) {
        final Map map = new HashMap<>();
        map.put("objectIds", objectId);
        return PaginatedRequests.fetchPages(ResourceLink.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#comments"), (path, params) -> fetchCommentsPage(path, params), new CommentsResult(), map);
    }

    /**
     * The path is always resolved from the root's comments link; the request parameters come from
     * the chunking helper.
     */
    private static Observable fetchCommentsWithLinks(final RootResult root, final String objectId, final Map params) {
        return app.network3.ApiClient.getInstance().getUserServiceDefaultAlt().getComments(ResourceLink.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#comments"), params);
    }

    // requests the comments in chunks of 50 ids passed as "objectIds"
    private static ObservableSource fetchCommentsForObjectIds(final List<String> ids, final RootResult root) {
        // For example, 120 ids become three requests of 50, 50 and 20 ids.
        return PaginatedRequests.fetchChunks((path, params) -> fetchCommentsWithLinks(root, path, params), new CommentsResult(), new HashMap<>(), ids, 50, "objectIds", true);
    }

    // reads the locally stored comments of a workout
    private static void emitWorkoutComments(final String workoutId, ObservableEmitter emitter) {
        try {
            // The workout is looked up by its local _id column; a missing or invalid workout emits
            // nothing, but the stream still completes.
            Workout workout = new Select().from(Workout.class).where("_id = ?", workoutId).executeSingle();
            CommentsDataHolder result = new CommentsDataHolder(null);

            if (workout != null && workout.getValid()) {
                UserProfileResult profile = null;
                // The current user's profile, or null when none is stored, is attached as the
                // author of every stored comment.
                DBUserProfile p = DataRepository.getCurrentUserProfile();
                if (p != null) {
                    profile = UserProfileMapper.fromDbProfile(p);
                }

                // The comments are selected by their Workout column holding the given workout id.
                List<DbComment> comments = new Select().from(DbComment.class).where("Workout = ?", workoutId).execute();
                if (!CommonUtils.isNullOrEmptyCollection(comments)) {
                    for (DbComment comment : comments) {
                        result.addCommentHolder(new CommentHolder(toComment(comment), profile));
                    }
                }
                emitter.onNext(result);

            }
        } catch (Throwable e) {
            emitter.onError(e);
            return;
        }
        emitter.onComplete();
    }

    private static Observable fetchCommentsByMap(final String path, final Map params) {
        return app.network3.ApiClient.getInstance().getUserServiceDefaultAlt().getComments(path, params);
    }

    private static ObservableSource fetchCommentsByLinks(final Map params, final RootResult root) {
        return PaginatedRequests.fetchPages(ResourceLink.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#comments"), (path, pageParams) -> fetchCommentsByMap(path, pageParams), new CommentsResult(), params);
    }

    private static void logPostedComment(CommentHolder comment) {
        // Logged as a warning under a fixed tag with the comment text.
        Logger2.logWarningWithTag("feeling", "comment posted: " + comment.getComment());
    }

    /**
     * The row is saved only for an existing, valid workout, with synced false. The comment holder
     * is emitted either way.
     */
    private static void saveAndEmitComment(String workoutId, PostCommentRequest params, ObservableEmitter emitter) {
        try {
            Workout workout = new Select().from(Workout.class).where("_id = ?", workoutId).executeSingle();

            if (workout != null && workout.getValid()) {
                new DbComment.Builder().workout(workout).time(params.getTime()).text(params.getText()).synced(false).valid(true).build().save();
            }

            UserProfileResult profile = null;
            DBUserProfile p = DataRepository.getCurrentUserProfile();
            if (p != null) {
                profile = UserProfileMapper.fromDbProfile(p);
            }

            // The locally built comment has no id, only the request's text and time, and is marked
            // valid.
            CommentHolder result = new CommentHolder(
                    new Comment.DatumBuilder()
                            .text(params.getText())
                            .time(params.getTime())
                            .valid(Boolean.TRUE)
                            .build(), profile);
            emitter.onNext(result);


        } catch (Throwable e) {
            emitter.onError(e);
            return;
        }
        emitter.onComplete();
    }

    /**
     * The third-to-last argument, profilePagePid, is used as the comment text. It is trimmed, so "
     * hi  " posts "hi", while null, empty or whitespace-only input returns without any request.
     */
    public static void postComment(final List links, final String profilePagePid, final String time) {
        if (CommonUtils.isNullOrEmptyText(profilePagePid)) {
            return;
        }

        String replaced = profilePagePid.trim();
        if (replaced.isEmpty()) {
            return;
        }

        // The target path is the comments href found in the given links, decoded into a server
        // path.
        PostCommentRequest params = new PostCommentRequest.PostCommentRequestBuilder()
                .text(replaced)
                .time(time)
                .build();

        // The post runs on the client scheduler, and its result or error is handled on the
        // scheduler returned by AndroidSchedulers.mainThread().
        MoveService.getInstance().postComment2(params, ResourceLink.toDecodedServerPath(LinkUtils.findHref(links, "http://fenveria.com/rels#comments")))
                .subscribeOn(app.network3.ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(comment -> logPostedComment((CommentHolder) comment), e -> Logger2.logException((Throwable) e));
    }

    /**
     * Requires the Workout class as id and non-empty time and text; otherwise the stream is empty
     * and nothing is saved.
     */
    public static Observable<CommentHolder> createPostCommentObservable(final PostCommentRequest p, final String workoutId, final Serializable id) {
        if (id == Workout.class && !CommonUtils.isNullOrEmptyText(p.getTime()) && !CommonUtils.isNullOrEmptyText(p.getText())) {
            return Observable.create(emitter -> saveAndEmitComment(workoutId, p, emitter));
        }
        return Observable.empty();
    }

    /**
     * With no post, the holder is emitted unchanged and no request is made.
     */
    public static Observable addHolderCommentCount(final ProfilePostPair holder) {
        if (holder.getPost() == null) {
            return Observable.just(holder);
        }
        final String id = holder.getPost().getId();
        return fetchComments(id).map(comments -> setHolderCommentCount(holder, (CommentsResult) comments)).defaultIfEmpty(holder).onErrorReturn(e -> keepHolderOnError(holder, (Throwable) e));
    }

    public static Observable addListCommentCounts(final PagedItemStore store) {
        // A null item list becomes an empty one. The counted list is then written back into the
        // store with setItems, so the stream emits the store, not the list.
        final List moves = CommonUtils.nullToEmptyList(store.getItems());
        return addHolderCommentCounts(moves).map(list -> applyListToHolder(store, (List) list));
    }
}
