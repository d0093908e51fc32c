/*
 * Uploads heart rate, location and step samples to the user's samples link and reports whether
 * every sample was accepted. uploadSamples splits the list into chunks of 200, posts each chunk
 * after loading the current profile, turns each chunk's status list into one Boolean, and folds
 * these into a single Boolean once every chunk has finished. SampleMapper converts stored rows
 * into upsert samples; its checks only log problems and never stop a row from being mapped. When
 * AppSettings.logUploadFailures is set, requests, responses, errors and each failed sample are
 * logged.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.samples.HeartSample;
import com.ralnoto.tracker.legacy.model.beans.samples.LocationSample;
import com.ralnoto.tracker.legacy.model.beans.samples.Sample;
import com.ralnoto.tracker.legacy.model.beans.samples.StepSample;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.AppSettings;

import app.network3.ApiClient;
import app.network3.ResourceLink;

public class SampleService2 {

    /**
     * A per-sample status equal to this string counts as success; any other value, including null,
     * is a failure.
     */
    private static String okStatus = "ok";

    /**
     * Maximum samples per request; for example, 450 samples become chunks of 200, 200 and 50,
     * which means three posts.
     */
    private static int batchSize = 200;

    /**
     * The holder class is loaded on the first call, which creates the instance lazily without
     * locking.
     */
    public static SampleService2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void logResponse(List samples, List response) {
        // StringListToken gives Gson the List<String> type of the response.
        String stringResponse = new Gson().toJson(response, new StringListToken(this).getType());
        // The list's hash code prefixes each line, so a request can be matched with its response
        // or error in the log.
        Logger2.logDebug(samples.hashCode() + " Response for samples: " + stringResponse);
    }

    private static void logError(List samples, Throwable throwable) {
        Logger2.logDebug(samples.hashCode() + " Samples error: " + throwable.getMessage());
    }

    /**
     * The samples link is read from the profile; isSystemWorkout is passed on to choose the user
     * service.
     */
    private static ObservableSource postSamplesRequest(boolean isSystemWorkout, List samples, UserProfileResult userProfileResult) {
        return ApiClient.getUserServiceFor(false, isSystemWorkout)
            .postSamples(ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), "http://fenveria.com/rels#samples"), samples);
    }

    private static boolean isFailedResult(String sampleResultStatus) {
        return !okStatus.equals(sampleResultStatus);
    }

    private static ObservableSource checkUploadResults(List samples, List results) {

        if (AppSettings.logUploadFailures) {
            logFailedSamples(samples, results);
        }

        // True only when no status is null and none differs from "ok"; for example, ["ok", "bad"]
        // gives false.
        return Observable.just(!results.contains(null) && CollectionUtils.findFirst(results, result -> isFailedResult((String) result)) == null);
    }

    private static ObservableSource allSucceeded(List successResults) {
        // A single false chunk makes the whole upload false; an empty list gives true.
        return Observable.just(!successResults.contains(false));
    }

    private Observable logUpload(List samples, Observable obs) {

        String stringSample = new Gson().toJson(samples, new TypeToken<List<Sample>>() {

        }.getType());

        Logger2.logDebug(samples.hashCode() + " Posting samples: " + stringSample);

        // doOnNext and doOnError only log; the response and the error pass through unchanged.
        return obs.doOnNext(samples1 -> logResponse(samples, (List) samples1))
            .doOnError(throwable -> logError(samples, (Throwable) throwable));
    }

    private static void logFailedSamples(List samples, List results) {

        // Statuses are matched to samples by position, so result i belongs to sample i of the same
        // chunk.
        int idx = 0;
        for (String result : (List<String>) results) {

            if (!okStatus.equals(result)) {
                Logger2.logInfo(samples.getClass().getName() + " originId:" + ((Sample) samples.get(idx)).getOriginId() + " failed to upload: " + result);
            }

            idx++;
        }
    }

    public Observable<Object> uploadSamples(List samples, boolean isSystemWorkout) {

        // Each chunk is posted in its own request, each with its own profile lookup.
        List<List> chunks = CollectionUtils.partition(samples, batchSize);
        List<Observable> resultObservable = new ArrayList<>();

        for (List chunk : chunks) {

            Observable obs = BaseService.getInstance().fetchCurrentUserProfile()
                .flatMap(profile -> postSamplesRequest(isSystemWorkout, chunk, (UserProfileResult) profile));

            // The logging wrapper is applied per chunk, before the results are checked.
            if (AppSettings.logUploadFailures) {
                obs = logUpload(chunk, obs);
            }

            // results are indexed within the posted chunk
            resultObservable.add(
                obs.flatMap(resultStatus -> checkUploadResults(chunk, (List) resultStatus)));
        }

        // mergeDelayError lets every chunk finish before any error is raised; an error then fails
        // the whole stream instead of giving false. With no chunks, toList yields an empty list
        // and the result is true.
        return Observable.mergeDelayError((Iterable) resultObservable).toList().toObservable()
            .flatMap(successResults -> allSucceeded((List) successResults));
    }

    public static abstract class SampleMapper {

        /**
         * Heart samples carry no end time; the BPM value is their payload.
         */
        public static List toHeartSamples(List<HeartrateTimeseries> heartRates) {

            List<Sample> samples = new ArrayList<>(heartRates.size());

            for (HeartrateTimeseries hr : heartRates) {

                // Validation logs problems but never throws, so invalid rows are still mapped and
                // sent.
                validateHeartRate(hr);

                samples.add(new HeartSample(
                    Sample.Operation.UPSERT,
                    Sample.Type.HEART,
                    hr.getOriginId(),
                    hr.getTime(),
                    null,
                    hr.getBPM()));
            }

            return samples;
        }

        public static List toLocationSamples(List<Trackpoints> locationSamples) {

            List<Sample> samples = new ArrayList<>(locationSamples.size());

            for (Trackpoints trackpoint : locationSamples) {

                validateTrackpoint(trackpoint);

                // Latitude and longitude are required constructor arguments; elevation, speed and
                // the two accuracies are set through the builder.
                samples.add(new LocationSample.LocationSampleBuilder(
                    Sample.Operation.UPSERT,
                    Sample.Type.LOCATION,
                    trackpoint.getOriginId(),
                    trackpoint.getTime(),
                    null,
                    trackpoint.getLat(),
                    trackpoint.getLng())

                    .elevation(trackpoint.getEle())
                    .speed(trackpoint.getSpeed())
                    .horizontalAccuracy(trackpoint.getHoirizontalAccuracy())
                    .verticalAccuracy(trackpoint.getVerticalAccuracy())
                    .build());
            }

            return samples;
        }

        public static List toStepSamples(List<Workout> workouts) {

            List<Sample> samples = new ArrayList<>(workouts.size());

            for (Workout workout : workouts) {

                validateWorkout(workout);

                // Step samples span from the workout's time to its end time.
                samples.add(new StepSample(
                    Sample.Operation.UPSERT,
                    Sample.Type.STEP,
                    workout.getOriginId(),
                    workout.getTime(),
                    workout.getEndTime(),
                    workout.getSteps()));
            }

            return samples;
        }

        // ================================= VALIDATION

        private static void validateHeartRate(HeartrateTimeseries hr) {
            StringBuilder errorString = new StringBuilder();

            if (hr.getTime() == null) {
                errorString.append("time should not be null");
            }

            if (hr.getOriginId() == null) {
                errorString.append("originId should not be null");
            }

            if (!TextUtils.isEmpty(errorString.toString())) {
                Logger2.logInfo(new StringBuilder().append("Samples post validation error, heart rate originId: ")
                    .append(hr.getOriginId()).append(errorString.toString()).toString());
            }
        }

        private static void validateTrackpoint(Trackpoints trackpoint) {

            StringBuilder errorString = new StringBuilder();

            if (trackpoint.getTime() == null) {
                errorString.append("time should not be null");
            }

            if (trackpoint.getLat() == null) {
                errorString.append("lat should not be null");
            }

            if (trackpoint.getLng() == null) {
                errorString.append("lng should not be null");
            }

            if (!TextUtils.isEmpty(errorString.toString())) {
                Logger2.logInfo(new StringBuilder().append("Samples post validation error, trackpoint originId: ")
                    .append(trackpoint.getOriginId())
                    .append(errorString.toString()).toString());
            }
        }

        private static void validateWorkout(Workout workout) {

            StringBuilder errorString = new StringBuilder();

            if (workout.getSteps() == null) {
                // Each message begins with a newline, so several problems appear on separate
                // lines.
                errorString.append("\nsteps should not be null");
            }

            if (TextUtils.isEmpty(workout.getTime())) {
                errorString.append("\ntime should not be empty");
            }

            if (TextUtils.isEmpty(workout.getEndTime())) {
                errorString.append("\nendTime should not be empty");
            }

            // Flags zero-length workouts: the start time, with null read as empty, must differ
            // from the end time.
            if (CommonUtils.nullToEmptyString(workout.getTime()).equals(workout.getEndTime())) {
                errorString.append("\ntime should not be equal to endTime");
            }

            if (TextUtils.isEmpty(workout.getOriginId())) {
                errorString.append("\noriginId should not be empty");
            }

            if (!TextUtils.isEmpty(errorString.toString())) {
                Logger2.logInfo(new StringBuilder().append("Samples post validation error, steps workout originId: ")
                    .append(workout.getOriginId())
                    .append(errorString.toString()).toString());
            }
        }
    }

    private abstract static class InstanceHolder {

        /**
         * Created when InstanceHolder is first touched, which is the first getInstance call.
         */
        public static final SampleService2 INSTANCE = new SampleService2();
    }
}
