/*
 * Pushes locally recorded workouts to the server and keeps their sync flags in step. syncWorkout
 * is the entry point. It either deletes the server copy of a workout that went invalid, or has
 * ensureUploaded settle the origin id and server id and then uploads one page of unsynced
 * trackpoints and heart-rate samples followed by the workout request. A complete upload whose
 * server move has an end time goes on to post new comments and media, while a partial upload
 * restarts pending uploads so later pages follow. Outcomes are reported through local broadcasts,
 * and three static fields keep throttle, repeated-origin and inconsistent-workout state across
 * calls.
 */
package app.workout;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.db.DBSegment;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Location;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.network.service.SampleService2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PagedQueryIterator;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.WorkoutSegmentUtils;

import analytics.CacheManager;
import analytics.RequestType;

import app.R;
import app.core.TrackerApplication;

import app.network3.ApiClient;
import app.network3.LinkUtils;
import app.network3.ResourceLink;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.observers.DisposableObserver;

public abstract class WorkoutUploader {
    /**
     * Wall-clock millis of the last refreshWorkouts request; it starts at 0, so the first call
     * always passes the 60-second throttle.
     */
    private static long lastSyncTime;
    /**
     * Origin id of the recording workout last seen by isRepeatedOrigin, used to drop a second sync
     * of the same recording.
     */
    private static String lastOriginId;
    /**
     * Local ids of workouts that failed with an invalid-energy error; an id is removed, with a
     * toast, once that workout syncs.
     */
    private static Set inconsistentWorkoutIds = new HashSet();

    /**
     * Saves the page's trackpoint and heart-rate rows as synced before the workout request is
     * sent. This also happens when the sample upload failed with a non-network error, because
     * recoverSyncError turns that into false. stopFlag receives isPull from uploadWorkoutData.
     */
    private static ObservableSource uploadWorkout(final List samples, final List timeseries, final UploadWorkoutRequest uploadWorkoutRequest, boolean stopFlag, final boolean priorityFlag, Boolean uploadResult) {
        DataRepository.saveSyncedModels(samples);
        DataRepository.saveSyncedModels(timeseries);
        return MoveService.getInstance().uploadWorkoutSmart(uploadWorkoutRequest, stopFlag, priorityFlag);
    }

    /**
     * Use for internal Uploader logic only
     */
    private static void markSynced(Workout workout) {
        WorkoutHelper.updateWorkoutSync(workout, WorkoutUploader::markSyncedWithDuration);
    }

    /**
     * Only a workout without an end time gets a duration here, measured as elapsed time in whole
     * seconds: 90500 ms elapsed gives 90500 / 1000 = 90, stored as 90.0.
     */
    private static void markSyncedWithDuration(Workout workout) {
        workout.setSynced(true);
        if (TextUtils.isEmpty(workout.getEndTime())) {
            workout.setDuration((double) (WorkoutHelper.elapsedMillis(workout) / 1000L));
        }
    }

    private static void markUnsynced(Workout workout) {
        workout.setSynced(false);
    }

    public static Observable uploadWorkoutMedia(Workout workout) {
        return uploadWorkoutMediaFiles(workout, true);
    }

    /**
     * Uploads one photo per unsynced media row, all against the workout's media path, which
     * onUploadSuccess sets from the server's media link. Nothing is uploaded while that path is
     * empty.
     */
    public static Observable<Object> uploadWorkoutMediaFiles(Workout workout, final boolean stopFlag) {
        final List media = WorkoutQueries.findUnsyncedMedia(workout);
        List renewed = new ArrayList();
        if (CommonUtils.isNotEmptyCollection(media)) {
            final String path = workout.getMedia();
            if (!TextUtils.isEmpty(path)) {
                for (final WorkoutMedia m : (List<WorkoutMedia>) media) {
                    renewed.add(HealthDataService2.getInstance()
                            .uploadPhotoFile(TrackerApplication.getInstance(),
                                    path,
                                    workout.getTime(),
                                    (Uri) CommonUtils.mapOrDefault(m.getUriText(), Uri::parse, null),
                                    m.isTemporary(),
                                    stopFlag)
                            .doOnNext(medium -> applyMediumUrls(m, medium))
                            .doOnError(Logger2::logException));
                }
            }
        }
        // mergeDelayError lets every upload finish before an error is passed on. defaultIfEmpty
        // emits a blank Medium when no upload was started, so the stream always yields at least
        // one item.
        return Observable.mergeDelayError(renewed).defaultIfEmpty(new Medium());
    }

    /**
     * Posts each valid unsynced comment to the comments link of the server move, and each post
     * updates its own row as it succeeds or fails.
     */
    private static Observable<Object> postNewComments(UserMove move, Workout workout, boolean stopFlag) {
        List unsyncedComments = WorkoutQueries.findUnsyncedComments(workout);
        List observables = new ArrayList();

        for (DbComment comment : (Collection<DbComment>) CommonUtils.nullToEmptyCollection(unsyncedComments)) {
            PostCommentRequest req = new PostCommentRequest.PostCommentRequestBuilder()
                    .text(comment.text())
                    .time(comment.time())
                    .build();

            // A comment without a time or text is flagged invalid and skipped. Because
            // findUnsyncedComments requires Valid = true, it is not picked up again.
            if (CommonUtils.isNullOrEmptyText(req.getTime()) || CommonUtils.isNullOrEmptyText(req.getText())) {
                comment.setValid(false).save();
                continue;
            }
            String commentsLink = ResourceLink.toDecodedServerPath(
                    LinkUtils.findHref(move.getLinks(), "http://fenveria.com/rels#comments"));
            Observable postComment = ApiClient.getInstance().getMoveService(stopFlag).postComment(
                    commentsLink, req)
                    .doOnError(error -> markCommentInvalid(comment, error))
                    .doOnNext(newComment -> markCommentSynced(comment, newComment));
            observables.add(postComment);
        }
        return Observable.mergeDelayError(observables).defaultIfEmpty(new Comment());
    }

    private static void markCommentInvalid(DbComment comment, Throwable error) {
        // A network error leaves the comment valid and unsynced, so a later sync posts it again;
        // any other error invalidates it.
        if (!ErrorUtils.isNetworkError(error)) {
            comment.setValid(false).save();
        }
    }

    private static void markCommentSynced(DbComment comment, Comment newComment) {
        comment.setSynced(true).save();
    }

    /**
     * A move is final only for a complete upload whose server move has an end time. Callers pass
     * partialUpload, or false, as stopFlag.
     */
    private static boolean isFinalMove(UserMove move, boolean stopFlag) {
        return !stopFlag && !TextUtils.isEmpty(move.getEndTime());
    }

    /**
     * The error, server id and self-link extras are added only when present, so receivers must
     * treat them as optional.
     */
    private static void sendStatusBroadcast(boolean status,
                                            long localWorkoutId,
                                            String fenveriaId,
                                            Throwable error,
                                            boolean isInconsistentWorkout,
                                            String selfLink) {
        Intent intent = new Intent("WORKOUT_REQUEST_STATUS_INTENT_FILTER");
        intent.putExtra("WORKOUT_REQUEST_STATUS", status);
        intent.putExtra("LOCAL_WORKOUT_ID", localWorkoutId);
        intent.putExtra("WORKOUT_REQUEST_STATUS_IS_INCONSISTENT_WORKOUT", isInconsistentWorkout);
        if (error != null) {
            intent.putExtra("WORKOUT_REQUEST_STATUS_THROWABLE", error);
        }
        if (fenveriaId != null) {
            intent.putExtra("FENVERIA_WORKOUT_ID", fenveriaId);
        }
        if (!TextUtils.isEmpty(selfLink)) {
            intent.putExtra("selflink", selfLink);
        }
        LocalBroadcastManager.getInstance(TrackerApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Compares ids rather than instances. The result is false when there is no current workout or
     * either id is missing.
     */
    private static boolean isCurrentActiveWorkout(Workout workout) {
        Long lastWorkoutId = workout.getId();
        Model currentWorkout = WorkoutHelper.findCurrentWorkout();
        if (currentWorkout != null && lastWorkoutId != null && lastWorkoutId.equals(currentWorkout.getId())) {
            return true;
        }
        return false;
    }

    private static void broadcastStatus(boolean status, long localWorkoutId, String fenveriaId,
                                        String selfLink) {
        sendStatusBroadcast(status, localWorkoutId, fenveriaId, null, false, selfLink);
    }

    /**
     * Returns true when the caller should leave the workout unsynced: always for the active
     * workout, and for any other workout during a pull, which also starts the pending-upload run.
     * Only a non-active workout on a non-pull upload gets false, and the caller then marks it
     * synced.
     */
    private static boolean registerInconsistentWorkout(Workout workout, boolean stopFlag) {
        boolean currentActiveWorkout = isCurrentActiveWorkout(workout);
        inconsistentWorkoutIds.add(workout.getId());
        if (!currentActiveWorkout && stopFlag) {
            WorkoutHelper.uploadPendingWorkouts();
            return true;
        }
        return currentActiveWorkout;
    }

    /**
     * The toast appears only for a workout registered as inconsistent, and removing the id means
     * it appears once.
     */
    private static void clearInconsistentId(Long id) {
        if (inconsistentWorkoutIds.contains(id)) {
            ToastUtils.showToastOnMainThread(R.string.inconsistent_workout_synced);
            inconsistentWorkoutIds.remove(id);
        }
    }

    /**
     * Stores the move's location, if any, as a database row linked to this workout.
     */
    private static void saveLocation(UserMove data, Workout workout) {
        if (data.getLocation() != null) {
            Location location = com.ralnoto.tracker.legacy.model.beans.Location.toDbLocation(data.getLocation());
            location.workout = workout;
            location.save();
        }
    }

    /**
     * A final move is applied in full; otherwise applyMoveOptionalDistance runs with its flag set
     * to true.
     */
    private static void applyMoveResult(UserMove move, Workout workout, boolean finalMove) {
        if (finalMove) {
            WorkoutHelper.updateWorkoutSync(workout, workout1 -> WorkoutHelper.applyMove(move, workout1));
        } else {
            WorkoutHelper.updateWorkoutSync(workout, workout1 -> WorkoutHelper.applyMoveOptionalDistance(move, workout1, true));
        }
    }

    /**
     * Returns false only when the same recording's origin was just synced; every other path
     * returns true, although the upload itself runs asynchronously. A workout that is invalid and
     * not yet synced goes to the delete path instead of being uploaded.
     */
    public static boolean syncWorkout(Workout workout,
                                      Scheduler scheduler,
                                      boolean stopFlag,
                                      boolean priorityFlag) {
        if (!workout.getValid() && !workout.getSynced()) {
            return syncExistingWorkout(workout, scheduler, stopFlag, priorityFlag);
        }
        if (isRepeatedOrigin(workout)) {
            return false;
        }
        // The upload is deferred until ensureUploaded has set the origin id and, where needed,
        // looked up the server id.
        Action uploadTask = () -> syncWorkoutIfAllowed(workout, stopFlag, scheduler, priorityFlag);
        ensureUploaded(workout, scheduler, priorityFlag, uploadTask);
        return true;
    }

    private static void syncWorkoutIfAllowed(Workout workout, boolean stopFlag, Scheduler scheduler, boolean priorityFlag) {
        // Background walking workouts, and a current workout that is no longer recording, are
        // never sent as pulls, and a pull also needs stopFlag. Example: stopFlag true on a workout
        // that is current and still recording gives isPull true.
        boolean isBackgroundWorkout = "background".equals(workout.getType()) && "walking".equals(workout.getActivity());
        boolean resumedWorkout = WorkoutHelper.isCurrentWorkout(workout) && !WorkoutHelper.isCurrentRecording(workout);
        boolean isPull = stopFlag && !resumedWorkout && !isBackgroundWorkout;
        // uploadWorkoutData receives priorityFlag in its fourth parameter, named stopFlag.
        uploadWorkoutData(workout, isPull, scheduler, priorityFlag);
    }

    /**
     * Sends the first page of unsynced trackpoints and heart-rate samples, then the workout
     * request built from them, and updates local rows from the returned move. Any further pages
     * are left for runs started from onUploadSuccess.
     */
    private static void uploadWorkoutData(Workout workout, boolean isPull, Scheduler scheduler, boolean stopFlag) {
        final PagedQueryIterator trackpointsIterator = new PagedQueryIterator(WorkoutQueries.selectUnsyncedTrackpoints(workout));
        final PagedQueryIterator heartrateIterator = new PagedQueryIterator(WorkoutQueries.selectUnsyncedHeartrate(workout));

        final List trackpoints = trackpointsIterator.next();
        // Heart-rate rows get an origin id before they are mapped to samples.
        final List heartRateTimeseries = ensureOriginIds(heartrateIterator.next());

        List samples = SampleService2.SampleMapper.toLocationSamples(trackpoints);
        samples.addAll(SampleService2.SampleMapper.toHeartSamples(heartRateTimeseries));
        // If either query has another page, the request is built with a null end time. For
        // example, two pages of trackpoints and one page of heart rate make the upload partial.
        boolean partialUpload = trackpointsIterator.hasNext() || heartrateIterator.hasNext();
        String endTime = partialUpload ? null : workout.getEndTime();
        UploadWorkoutRequest uploadWorkoutRequest = new UploadWorkoutRequest(workout, endTime);

        final List segments = new ArrayList();
        // Segments are sent only with a complete upload. If the workout has segments but none has
        // an end time yet, the method returns here and nothing is uploaded this run.
        if (!partialUpload && WorkoutQueries.hasSegments(workout)) {
            segments.addAll(WorkoutQueries.findCompletedSegments(workout));
            if (segments.isEmpty()) {
                return;
            }
            uploadWorkoutRequest.setSegments(WorkoutSegmentUtils.toUploadSegments(segments));
        }

        // A non-network sample error becomes false and the workout request still goes out. A
        // network error skips the request and reaches onError. doFinally calls resyncWorkout after
        // either outcome.
        SampleService2.getInstance().uploadSamples(samples, stopFlag)
                .onErrorResumeNext(WorkoutUploader::recoverSyncError)
                .flatMap(result -> uploadWorkout(trackpoints, heartRateTimeseries, uploadWorkoutRequest, isPull, stopFlag, (Boolean) result))
                .doFinally(() -> resyncWorkout(isPull, workout, scheduler, stopFlag))
                .subscribeOn(scheduler)
                .subscribeWith(new DisposableObserver<UserMove>() {
                    @Override
                    public void onNext(UserMove data) {
                        onUploadSuccess(data);
                    }

                    private void onUploadSuccess(UserMove data) {
                        applyMoveResult(data, workout, isFinalMove(data, partialUpload));
                        String workoutMedia = ResourceLink.findDecodedServerPath(data.getLinks(), "http://fenveria.com/rels#media");
                        workout.setMedia(workoutMedia);
                        saveLocation(data, workout);

                        // The segment rows are updated with raw SQL in one transaction. If an
                        // update throws, the exception is logged and the transaction ends without
                        // being marked successful, so none of the updates are kept.
                        SQLiteDatabase db = Cache.openDatabase();
                        ActiveAndroid.beginTransaction();
                        try {
                            ContentValues contentValues = new ContentValues();
                            for (int i = 0; i < segments.size(); i++) {
                                contentValues.put("Synced", true);
                                db.update("Segments", contentValues, "_id=" + ((DBSegment) segments.get(i)).getId(), null);
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } catch (Exception e) {
                            Logger2.logException(e);
                        } finally {
                            ActiveAndroid.endTransaction();
                        }

                        // A partial upload restarts pending uploads so the next page follows. A
                        // complete upload whose move has an end time goes on to comments and
                        // media.
                        if (partialUpload) {
                            WorkoutHelper.uploadPendingWorkouts();
                        } else if (isFinalMove(data, false)) {
                            processUploadResult(data, workout, scheduler, stopFlag);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        handleUploadError(e, workout, isPull);
                    }

                    @Override
                    public void onComplete() {
                        // After each completed upload, cached workout lists are expired and synced
                        // workouts older than seven days are pruned.
                        CacheManager.INSTANCE.expireAll(RequestType.GET_WORKOUTS);
                        WorkoutQueries.deleteOldSyncedWorkouts(7);
                    }
                });
    }

    /**
     * Deletes the server copy through the workout's self link. The local row is marked synced on
     * completion or on a non-network error, so only a network failure leaves it matching the
     * delete condition in syncWorkout. Without a self link there is nothing to delete, and success
     * is broadcast at once.
     */
    private static boolean syncExistingWorkout(Workout workout, Scheduler scheduler, boolean stopFlag, boolean priorityFlag) {
        String selfLink = workout.getSelf();
        if (!TextUtils.isEmpty(selfLink)) {
            HealthDataService2.getInstance().deleteItemWith(ResourceLink.toAbsoluteUrl(selfLink), stopFlag, priorityFlag)
                    .subscribeOn(scheduler)
                    .subscribeWith(new DisposableObserver<Object>() {
                        @Override
                        public void onNext(Object data) {
                            CacheManager.INSTANCE.expireAll(RequestType.GET_WORKOUTS);
                            broadcastStatus(true, workout.getId(), workout.getFenveriaId(), null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger2.logException(e);
                            sendStatusBroadcast(false, workout.getId(), workout.getFenveriaId(), e, false, null);
                            if (!ErrorUtils.isNetworkError(e)) {
                                markSynced(workout);
                            }
                        }

                        @Override
                        public void onComplete() {
                            markSynced(workout);
                        }
                    });
        } else {
            markSynced(workout);
            broadcastStatus(true, workout.getId(), workout.getFenveriaId(), null);
        }
        return true;
    }

    /**
     * Success is reported only after comments and media finish; a network failure there reports
     * failure and leaves the workout unsynced.
     */
    private static void processUploadResult(UserMove data, Workout workout, Scheduler scheduler, boolean stopFlag) {
        Action onSuccess = () -> handleUploadSuccess(workout, data);
        Action onError = () -> handleUploadFailure(workout, data);

        runCommentsAndMedia(data, workout, scheduler, onSuccess, onError, stopFlag);
    }

    private static void handleUploadSuccess(Workout workout, UserMove data) {
        markSynced(workout);
        broadcastStatus(true, workout.getId(), workout.getFenveriaId(), ResourceLink.findDecodedServerPath(data.getLinks(), "self"));
        clearInconsistentId(workout.getId());
    }

    private static void handleUploadFailure(Workout workout, UserMove data) {
        broadcastStatus(false, workout.getId(), workout.getFenveriaId(), ResourceLink.findDecodedServerPath(data.getLinks(), "self"));
    }

    /**
     * Both streams run together and errors are held until both finish. Non-network errors become
     * an OptionalValue, so those runs still end in onSuccess.
     */
    private static void runCommentsAndMedia(UserMove data, Workout workout, Scheduler scheduler, Action onSuccess, Action onError, boolean stopFlag) {
        Observable.mergeDelayError(
                postNewComments(data, workout, stopFlag),
                uploadWorkoutMediaFiles(workout, stopFlag))
                .onErrorResumeNext(WorkoutUploader::recoverUploadError)
                .subscribeOn(scheduler)
                .subscribe(result -> ignoreResult(result), error -> logAndRun(onError, (Throwable) error), onSuccess);
    }

    private static void resyncWorkout(boolean isPull, Workout workout, Scheduler scheduler, boolean stopFlag) {
        resyncIfInvalid(isPull, workout, scheduler, stopFlag);
    }

    private static ObservableSource recoverUploadError(Throwable error) {
        return ErrorUtils.isNetworkError(error) ? Observable.error(error) : Observable.just(new OptionalValue());
    }

    /**
     * Re-reads the row because the in-memory workout can be stale. If the stored copy became
     * invalid, the workout is flagged unsynced and sent down the delete path, with isPull passed
     * on as that path's stopFlag.
     */
    private static void resyncIfInvalid(boolean isPull, Workout workout, Scheduler scheduler, boolean stopFlag) {
        Workout actualWorkout = new Select().from(Workout.class)
                .where("_id = ?", workout.getId())
                .executeSingle();
        if (actualWorkout != null && !actualWorkout.getValid()) {
            WorkoutHelper.updateWorkoutSync(workout, WorkoutUploader::markUnsynced);
            syncExistingWorkout(workout, scheduler, isPull, stopFlag);
        }
    }

    /**
     * A null medium leaves the row untouched. Each href is copied only when non-empty, so existing
     * values survive missing formats, and the row is then marked synced.
     */
    private static void applyMediumUrls(WorkoutMedia media, Medium medium) {
        if (medium == null) {
            return;
        }
        List formats = medium.getFormats();
        String href = Format.getHrefByTypeSafely(Format.Type.IMAGE, formats);
        if (!TextUtils.isEmpty(href)) {
            media.setImage(href);
        }
        href = Format.getHrefByTypeSafely(Format.Type.THUMBNAIL, formats);
        if (!TextUtils.isEmpty(href)) {
            media.setThumbnail(href);
        }

        href = Format.getHrefByTypeSafely(Format.Type.SOURCE, formats);
        if (!TextUtils.isEmpty(href)) {
            media.setSource(href);
        }

        String link = LinkUtils.findHref(medium.getLinks(), "self");
        if (!TextUtils.isEmpty(link)) {
            media.setSelfLink(link);
        }

        media.setSynced(true);
        media.saveWithoutNotifyingContentResolver();
    }

    /**
     * Throttled to one request per 60 seconds, with lastSyncTime set right after subscribing
     * rather than when the request ends; for example, a call 45 s after the previous one does
     * nothing. Each run that passes also deletes synced background walking workouts older than two
     * days.
     */
    public static void refreshWorkouts(List workouts) {
        if (System.currentTimeMillis() - lastSyncTime > 60_000) {
            List timeseriesList = SampleService2.SampleMapper.toStepSamples(workouts);
            SampleService2.getInstance()
                    .uploadSamples(timeseriesList, false)
                    .subscribe(result -> markWorkoutsSynced(workouts, (Boolean) result),
                            error -> markWorkoutsSyncedOnError(workouts, (Throwable) error));
            lastSyncTime = System.currentTimeMillis();
            WorkoutQueries.deleteOldSyncedWalkingWorkouts(2);
        }
    }

    /**
     * Every workout is marked synced, whatever boolean the upload returned.
     */
    private static void markWorkoutsSynced(List workouts, Boolean isRequestSucceeded) {
        for (Workout workout : (List<Workout>) workouts) {
            markSynced(workout);
        }
    }

    /**
     * A network error leaves the workouts unsynced for a later refresh; any other error marks them
     * synced.
     */
    private static void markWorkoutsSyncedOnError(List workouts, Throwable error) {
        if (!ErrorUtils.isNetworkError(error)) {
            for (Workout workout : (List<Workout>) workouts) {
                markSynced(workout);
            }
        }
    }

    /**
     * Rows missing an origin id get a random one, saved at once so the stored row keeps the id
     * sent with its sample. The same list is returned.
     */
    private static List ensureOriginIds(List heartRateTimeseries) {
        for (final HeartrateTimeseries t : (List<HeartrateTimeseries>) heartRateTimeseries) {
            if (TextUtils.isEmpty(t.getOriginId())) {
                t.setOriginId(WorkoutHelper.randomId());
                t.save();
            }
        }
        return heartRateTimeseries;
    }

    /**
     * Runs the upload action once the workout has an origin id. If the workout was already flagged
     * uploaded but has no server id, the action runs only after moves are looked up by origin id.
     * The third parameter, named stopFlag, receives priorityFlag from syncWorkout.
     */
    private static void ensureUploaded(Workout workout, Scheduler scheduler, boolean stopFlag, Action runnable) {
        boolean isScheduledForUploading = workout.getUploaded();
        String originId = workout.getOriginId();
        // A missing origin id is generated and stored before any lookup, so later runs reuse it.
        if (CommonUtils.isNullOrEmptyText(originId)) {
            originId = WorkoutHelper.generateId();
            final String localOriginId = originId;
            WorkoutHelper.updateWorkoutSync(workout, workout1 -> applyOriginId(localOriginId, workout1));
        }

        // The origin lookup runs only for a workout already flagged uploaded that still has no
        // server id; the first move returned supplies that id.
        if (CommonUtils.isNullOrEmptyText(workout.getFenveriaId()) && isScheduledForUploading) {
            final String finalId = originId;
            MoveService.getInstance()
                    .fetchOriginMoves(finalId, stopFlag)
                    .subscribeOn(scheduler)
                    .subscribeWith(new DisposableObserver<UserMovesResult>() {

                        @Override
                        public void onNext(UserMovesResult userMovesResult) {
                            onMovesFetched(userMovesResult);
                        }

                        public void onMovesFetched(UserMovesResult userMovesResult) {
                            if (userMovesResult != null && !CommonUtils.isNullOrEmptyCollection(userMovesResult.getData())) {
                                final UserMove firstMove = (UserMove) userMovesResult.getData().get(0);
                                if (firstMove != null) {
                                    WorkoutHelper.updateWorkoutSync(workout, workout1 -> setWorkoutFenveriaId(firstMove, workout1));
                                }
                            }
                        }

                        private void setWorkoutFenveriaId(UserMove firstMove, Workout workout1) {
                            workout1.setFenveriaId(firstMove.getId());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger2.logException(e);
                            // A network error ends this sync with a failure broadcast and no
                            // upload; any other error still runs the upload.
                            if (ErrorUtils.isNetworkError(e)) {
                                sendStatusBroadcast(false, workout.getId(), workout.getFenveriaId(), e, false, null);
                            } else {
                                try {
                                    runnable.run();
                                } catch (Exception ex) {
                                    Logger2.logException(ex);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            try {
                                runnable.run();
                            } catch (Exception e) {
                                Logger2.logException(e);
                            }
                        }
                    });
        } else {
            // A first-time upload is flagged uploaded before the action runs, so a later run that
            // still lacks a server id triggers the origin lookup.
            if (!isScheduledForUploading) {
                WorkoutHelper.updateWorkoutSync(workout, workout2 -> workout2.setUploaded(true));
            }

            try {
                runnable.run();
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    private static void applyOriginId(String originId, Workout workout) {
        workout.setOriginId(originId);
    }

    /**
     * For a recording workout, a repeat with the same origin id returns true: origin A sets
     * lastOriginId to A and returns false, and the next call with A returns true. A non-recording
     * workout with a matching origin clears lastOriginId.
     */
    private static boolean isRepeatedOrigin(Workout workout) {
        if (WorkoutHelper.isCurrentRecording(workout)) {
            String originId = workout.getOriginId();
            if (originId != null && originId.equals(lastOriginId)) {
                return true;
            }
            lastOriginId = workout.getOriginId();
        } else if (workout.getOriginId() != null) {
            if (workout.getOriginId().equals(lastOriginId)) {
                lastOriginId = null;
            }
        }
        return false;
    }

    /**
     * On an invalid-energy error, registerInconsistentWorkout's result decides whether the workout
     * is marked synced; a 400 goes to handleBadRequest. A failure broadcast is sent only for
     * workouts that have an end time, and any exception here is logged and swallowed.
     */
    private static void handleUploadError(Throwable error, Workout workout, boolean isPull) {
        try {
            final boolean inconsistentWorkout = ErrorUtils.isInvalidEnergy(error);
            if (inconsistentWorkout) {
                if (!registerInconsistentWorkout(workout, isPull)) {
                    markSynced(workout);
                }
            } else if (ErrorUtils.hasHttpStatus(error, 400)) {
                handleBadRequest(workout);
            }

            if (!TextUtils.isEmpty(workout.getEndTime())) {
                sendStatusBroadcast(false, workout.getId(), workout.getFenveriaId(), error, inconsistentWorkout, null);
            }
        } catch (final Throwable e) {
            Logger2.logException(e);
        }
    }

    /**
     * The active workout stays unsynced after a rejected request; any other workout is marked
     * synced and the user sees a toast.
     */
    private static void handleBadRequest(Workout workout) {
        if (!isCurrentActiveWorkout(workout)) {
            markSynced(workout);
            ToastUtils.showToastOnMainThread(R.string.workout_upload_rejected);
        }
    }

    /**
     * Logs first. A network error propagates and stops the workout request, while any other error
     * becomes false so the chain continues.
     */
    private static ObservableSource recoverSyncError(Throwable error) {
        Logger2.logException(error);
        return ErrorUtils.isNetworkError(error) ? Observable.error(error) : Observable.just(false);
    }

    private static void ignoreResult(Object data) {
        // NOP
    }

    /**
     * Logs the error before running the failure action.
     */
    private static void logAndRun(Action onError, Throwable error) throws Exception {
        Logger2.logException(error);
        onError.run();
    }
}
