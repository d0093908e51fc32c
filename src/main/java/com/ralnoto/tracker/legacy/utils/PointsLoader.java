/*
 * Attaches earned points to moves, either in a move list or inside the posts of a feed. The move
 * ids are handed to PaginatedRequests in pages of 50 under the objectIds query key. Each page
 * returned is matched back to the moves by id, and setPointsEarned changes those move objects in
 * place. The original result object is then emitted again. On any error, the exception is logged
 * and the unchanged result is returned, so a failed points load does not fail the caller's stream.
 * Move-list enrichment only happens when a settings flag is on.
 */
package com.ralnoto.tracker.legacy.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import app.core.AppSettings;
import app.workout.WorkoutHelper;

import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.PointDatum;
import com.ralnoto.tracker.legacy.model.beans.PointsResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.network.service.BaseService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PointsLoader {
    /**
     * source is expected to emit UserMovesResult. When the flag is off, it is returned as it is.
     */
    public static Observable enrichMovesWithPoints(Observable source) {
        if (AppSettings.isMovePointsEnabled()) {
            // Each emitted result starts its own points load. The result is emitted again for each
            // value that the paginated request emits.
            source = source.flatMap(moves -> loadMovePoints((UserMovesResult) moves));
        }
        return source;
    }

    public static Observable<UserPostsResult> enrichPostsWithPoints(UserPostsResult result) {
        // A null data list is treated as empty.
        Collection items = CommonUtils.nullToEmptyCollection(result.getData());
        List moves = new ArrayList();
        for (UserPost post : (Collection<UserPost>) items) {
            UserMove object = post.getObject();
            // Only posts whose object is a move and that pass isValidMove are collected. These
            // same objects later receive the points.
            if (object != null && ObjectKind.MOVE.getKind().equals(object.getKind())) {
                PostObject postObject = post.getObject();
                if (WorkoutHelper.isValidMove(postObject)) {
                    moves.add(postObject);
                }
            }
        }
        // The ids keep the order of the collected moves. They are requested in pages of 50 with
        // objectIds as the query key, and each page is applied to the collected post objects.
        List ids = CollectionUtils.mapCollection(moves, o -> ((UserMove) o).getId());
        // ids are requested in pages of 50
        return PaginatedRequests.fetchByIdsWithKey(PointsLoader::fetchPointsForPosts, new PointsResult(), new HashMap(), ids, 50, "objectIds")
                .flatMap(page -> applyPointsToPosts(moves, result, (PointsResult) page))
                .onErrorReturn(throwable -> keepPostsOnError(result, (Throwable) throwable));
    }

    /**
     * Only queryParams, which carry the current page of ids, reach the service. The first argument
     * is passed as null.
     */
    private static Observable fetchPointsForMoves(String loadToken, Map queryParams) {
        return BaseService.getInstance().fetchPointsPage(null, queryParams);
    }

    /**
     * A null or empty page leaves the result unchanged. Otherwise the method builds an id-to-move
     * lookup and applies each point that has a non-null earned value and a move-kind object.
     */
    private static ObservableSource applyPointsToMoves(List moves, UserMovesResult result, PointsResult page) {
        if (page != null && !CommonUtils.isNullOrEmptyCollection(page.getData())) {
            List<PointDatum> points = page.getData();
            Map moveLookup = new HashMap();
            for (UserMove move : (List<UserMove>) moves) {
                moveLookup.put(move.getId(), move);
            }
            for (PointDatum point : points) {
                Double earned = point.getEarned();
                if (earned != null) {
                    com.ralnoto.tracker.legacy.model.beans.Object target = point.getObject();
                    if (target != null && ObjectKind.MOVE.getKind().equals(target.getKind())) {
                        UserMove move = (UserMove) moveLookup.get(target.getId());
                        move.setPointsEarned(earned);
                    }
                }
            }
        }
        return Observable.just(result);
    }

    /**
     * The result is returned as it is, so the stream completes normally with moves that have no
     * points.
     */
    private static UserMovesResult keepMovesOnError(UserMovesResult result, Throwable throwable) {
        Logger2.logException(throwable);
        return result;
    }

    private static ObservableSource loadMovePoints(UserMovesResult result) {
        List moves = result.getData();
        // A null or empty move list emits the result directly, with no request.
        return !CommonUtils.isNullOrEmptyCollection(moves)
                ? PaginatedRequests.fetchByIdsWithKey(PointsLoader::fetchPointsForMoves, new PointsResult(), new HashMap(), CollectionUtils.mapCollection(moves, o -> ((UserMove) o).getId()), 50, "objectIds")
                .flatMap(page -> applyPointsToMoves(moves, result, (PointsResult) page))
                .onErrorReturn(throwable -> keepMovesOnError(result, (Throwable) throwable))
                : Observable.just(result);
    }

    private static Observable fetchPointsForPosts(String loadToken, Map queryParams) {
        return BaseService.getInstance().fetchPointsPage(null, queryParams);
    }

    /**
     * Unlike the move-list version, a null earned value is passed on to setPointsEarned, and
     * points whose id matches no collected move are skipped.
     */
    private static ObservableSource applyPointsToPosts(List moves, UserPostsResult result, PointsResult page) {
        if (page != null && !CommonUtils.isNullOrEmptyCollection(page.getData())) {
            List<PointDatum> episodes = page.getData();
            Map moveLookup = new HashMap();
            for (UserMove move : (List<UserMove>) moves) {
                moveLookup.put(move.getId(), move);
            }
            for (PointDatum point : episodes) {
                com.ralnoto.tracker.legacy.model.beans.Object target = point.getObject();
                if (target != null && ObjectKind.MOVE.getKind().equals(target.getKind())) {
                    UserMove move = (UserMove) moveLookup.get(target.getId());
                    if (move != null) {
                        move.setPointsEarned(point.getEarned());
                    }
                }
            }
        }
        return Observable.just(result);
    }

    /**
     * The posts go on without points, and the error is only logged.
     */
    private static UserPostsResult keepPostsOnError(UserPostsResult result, Throwable throwable) {
        Logger2.logException(throwable);
        return result;
    }
}
