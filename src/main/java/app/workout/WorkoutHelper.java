/*
 * Converts workouts between the local database rows (Workout, trackpoints, heart-rate rows, media
 * rows) and the UserMove beans used by the network and UI layers, and runs the database reads and
 * writes around them. toUserMove and toWorkout/applyMove form the two directions of that mapping,
 * and the list, detail and chart loaders build on toUserMove. Updates that must not overlap go
 * through one shared single-thread executor, either fire-and-forget or blocking until done. The
 * current workout and the recording state are read from the application settings, which several
 * methods share. Uploads are started directly and also handed to the task scheduler.
 */
package app.workout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.scheduling.TaskScheduler;
import app.factory.ParamFactory;
import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.network3.ResourceLink;
import app.sync.WorkoutSyncTask;
import app.tags.TagHelper;
import app.tags.TagState;
import app.adapters.FooterListAdapter;
import kotlin.Unit;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.holders.MoveHolder;
import com.ralnoto.tracker.legacy.holders.TwoListState;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.HeartRateTimeseries;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MoveSample;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Trackpoints;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.TrackpointUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.LocationHelper;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.SplitUtils;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.FileUtils;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import ui.dialogs.SaveWorkoutDialogFragment;

import media.ImageFileRepository;

public abstract class WorkoutHelper {
    /**
     * One shared background thread, so every task submitted by updateByIdAsync, updateWorkoutSync
     * and runSync runs alone and in submission order; the blocking callers must never be invoked
     * from a task already on this thread, or it would wait on itself.
     */
    private static final ExecutorService executor
            = Executors.newSingleThreadExecutor();

    /**
     * Builds the heart-rate series from the move's samples, in sample order; a null sample list
     * yields an empty result.
     */
    public static List toHeartRateSeries(UserMove move) {
        List list = new ArrayList();

        final List<MoveSample> samples = (List<MoveSample>) CommonUtils.nullToEmptyList(move.getSamples());
        for (MoveSample sample : samples) {
            // Samples without both a heart rate and a time are skipped, e.g. a position-only
            // sample from toUserMove.
            if (sample.getHeartRate() != null
                    && sample.getTime() != null) {
                list.add(
                        new HeartRateTimeseries.HeartRateTimeSeriesBuilder()
                                .time(sample.getTime())
                                .bpm(sample.getHeartRate())
                                .build()
                );
            }
        }

        return list;
    }

    /**
     * Turns stored media rows into Medium beans for a UserMove; null or empty input gives an empty
     * list.
     */
    private static List toMedia(List workoutMedia) {
        List media = new ArrayList();

        if (!CommonUtils.isNullOrEmptyCollection(workoutMedia)) {
            for (Object workoutMedium : workoutMedia) {
                final WorkoutMedia wm = (WorkoutMedia) workoutMedium;

                final String uriText = wm.getUriText();
                // Rows with no URI are dropped; each kept row becomes one valid Medium whose
                // source and thumbnail formats both point at the same URI.
                if (uriText != null) {
                    media.add(
                            new Medium.MediumBuilder()
                                    .formats(Arrays.asList(
                                            new Format.FormatBuilder()
                                                    .type(Format.Type.SOURCE.getType())
                                                    .href(uriText)
                                                    .build(),
                                            new Format.FormatBuilder()
                                                    .type(Format.Type.THUMBNAIL.getType())
                                                    .href(uriText)
                                                    .build()
                                    ))
                                    .valid(true)
                                    .build()
                    );
                }
            }
        }

        return media;
    }

    /**
     * Feeds pendingWorkouts: reads up to page valid, unsynced rows of type "workout", newest
     * first, and emits them as one list of pending MoveHolders.
     */
    private static void emitPendingWorkouts(int page,
                                            ObservableEmitter singleEmitter) {
        try {
            // The page argument is used as the row limit, not as an offset, so page 20 returns the
            // 20 newest matching rows.
            final List workouts = new Select()
                    .from(Workout.class)
                    .where("Valid = ?", true)
                    .where("Synced = ?", false)
                    .where("Type = ?", "workout")
                    .orderBy("Time DESC")
                    .limit(page)
                    .execute();

            final List holderList = new ArrayList();
            for (Object o1 : workouts) {
                final Workout workout = (Workout) o1;

                // The comment count is queried but not used.
                new Select()
                        .from(DbComment.class)
                        .where("Workout = ?", workout.getId())
                        .count();

                UserMove move = WorkoutHelper.toUserMove(workout);

                // Each holder is flagged pending, marked current when its row is the settings'
                // current workout, and given the tag state keyed by the local row id as text and
                // the move kind.
                MoveHolder moveHolder = new MoveHolder(move);
                moveHolder.setPending(true);
                moveHolder.setCurrent(isCurrentWorkout(workout));
                moveHolder.setTagState(TagHelper.buildState(String.valueOf(workout.getId()),
                        ObjectKind.MOVE.getKind()));
                holderList.add(moveHolder);
            }
            // An empty result emits no list at all, only the completion below, so subscribers see
            // zero items rather than an empty list.
            if (!CommonUtils.isNullOrEmptyCollection(holderList)) {
                singleEmitter.onNext(holderList);
            }
        } catch (Throwable throwable) {
            // After onError the method returns, so onComplete is never sent after an error.
            singleEmitter.onError(throwable);
            return;
        }

        singleEmitter.onComplete();
    }

    /**
     * Copies a move onto a row including its distance; see applyMoveOptionalDistance for which
     * local values survive.
     */
    public static Workout applyMove(UserMove move, Workout workout) {
        return WorkoutHelper.applyMoveOptionalDistance(move, workout, false);
    }

    /**
     * Overwrites most fields of the given row with the move's values and returns the same instance
     * without saving it, so the caller must save. Some local values are kept on purpose: distance
     * when skipDistanceUpdate is true, a nonzero duration, a non-empty end time, and an invalid
     * flag.
     */
    public static Workout applyMoveOptionalDistance(UserMove move,
                                                    Workout workout,
                                                    boolean skipDistanceUpdate) {
        workout.setFenveriaId(move.getId());
        workout.setAcquisition(move.getAcquisition());
        workout.setActivity(move.getActivity());
        workout.setAscent(move.getAscent());
        workout.setAverageHeartRate(move.getHeartRate());
        workout.setDescent(move.getDescent());

        if (!skipDistanceUpdate) {
            workout.setDistance(move.getDistance());
        }

        // Duration is taken from the move only when the row has none or zero; e.g. a local 1800.0
        // stays even if the move says 1795.0.
        if (CommonUtils.doubleOrDefault(workout.getDuration(), 0.0) == 0.0) {
            workout.setDuration(move.getDuration());
        }
        // End time is filled only when the row has none and the move has one, so a known local end
        // time is never replaced and an empty server value never clears it.
        if (CommonUtils.nullToEmptyString(workout.getEndTime()).isEmpty() &&
                !CommonUtils.nullToEmptyString(move.getEndTime()).isEmpty()) {
            workout.setEndTime(move.getEndTime());
        }
        workout.setEnergy(move.getEnergy());
        workout.setExpirationTime(move.getExpirationTime());
        workout.setCategory(move.getCategory());
        workout.setDescription(move.getDescription());
        workout.setKey(move.getKey());
        workout.setName(move.getName());
        workout.setNormenergy(move.getNormenergy());
        workout.setPower(move.getPower());
        workout.setSpeed(move.getSpeed());
        workout.setSteps(move.getSteps());
        workout.setTime(move.getTime());
        workout.setType(move.getType());
        workout.setTargetValue(move.getTargetValue());
        workout.setTier(move.getTier());
        workout.setUnit(move.getUnit());
        workout.setNormpower(move.getNormpower());
        workout.setPhrase(move.getPhrase());
        // Validity can only go from true to false here: a row already invalid stays invalid even
        // if the move says valid.
        if (workout.getValid()) {
            workout.setValid(move.getValid());
        }
        // The self path and the media path are pulled from the move's links by relation name and
        // stored decoded.
        workout.setSelf(
                ResourceLink.findDecodedServerPath(move.getLinks(), "self"));
        workout.setMedia(ResourceLink.findDecodedServerPath(move.getLinks(),
                "http://fenveria.com/rels#media"));

        // Location, weather and end-location fields are copied only when the move carries that
        // object; when it is null the row keeps its earlier values.
        if (move.getLocation() != null) {
            workout.setLocationCity(move.getLocation().getCity());
            workout.setLocationContinentCode(
                    move.getLocation().getContinentCode());
            workout.setLocationCountryCode(move.getLocation().getCountryCode());
            workout.setLocationLat(move.getLocation().getLat());
            workout.setLocationLng(move.getLocation().getLng());
            workout.setLocationPostalCode(move.getLocation().getPostalCode());
        }

        if (move.getWeather() != null) {
            workout.setWeatherApparentTemperature(
                    move.getWeather().getApparentTemperature());
            workout.setWeatherIcon(move.getWeather().getIcon());
            workout.setWeatherTemperature(move.getWeather().getTemperature());
        }

        if (move.getEndLocation() != null) {
            workout.setEndLocationCity(move.getEndLocation().getCity());
            workout.setEndLocationContinentCode(
                    move.getEndLocation().getContinentCode());
            workout.setEndLocationCountryCode(move.getEndLocation().getCountryCode());
            workout.setEndLocationLat(move.getEndLocation().getLat());
            workout.setEndLocationLng(move.getEndLocation().getLng());
            workout.setEndLocationPostalCode(move.getEndLocation().getPostalCode());
        }

        workout.setSource(move.getSource());

        return workout;
    }

    /**
     * Looks a row up by its server id column; returns null when no row matches.
     */
    public static Workout findByServerId(String id) {
        return new Select()
                .from(Workout.class)
                .where(String.format("%s=?", "FenveriaId"),
                        id)
                .executeSingle();
    }

    /**
     * Builds gallery items for the media rows; input must not be null because it is iterated
     * directly.
     */
    public static ArrayList toGalleryItems(List workoutMedia) {
        final ArrayList result = new ArrayList();

        for (Object o1 : workoutMedia) {
            final WorkoutMedia media = (WorkoutMedia) o1;

            final GalleryItemHolder.GalleryItemBuilder itemBuilder =
                    new GalleryItemHolder.GalleryItemBuilder();
            if (media.getThumbnail() != null) {
                itemBuilder.setFilePath(media.getThumbnail());
            }
            if (media.getImage() != null) {
                itemBuilder.setMimeType(media.getImage());
            }
            if (media.getUriText() != null) {
                itemBuilder.setUri(Uri.parse(media.getUriText()));
            }

            final GalleryItemHolder itemHolder = itemBuilder.build();

            // An item is kept only when at least one of mime type, file path or URI ended up set,
            // so a row with all three empty adds nothing.
            if (!TextUtils.isEmpty(itemHolder.getMimeType()) ||
                    !TextUtils.isEmpty(itemHolder.getFilePath()) ||
                    itemHolder.getUri() != null) {
                result.add(itemHolder);
            }
        }
        return result;
    }

    /**
     * Looks a row up by its local _id given as text; returns null when no row matches.
     */
    public static Workout findById(String id) {
        return new Select()
                .from(Workout.class)
                .where(String.format("%s=?", "_id"),
                        id)
                .executeSingle();
    }

    /**
     * Appends one heart-rate-only sample per stored heart-rate row to list; rows without a time
     * are skipped.
     */
    private static void addHeartRateSamples(List heartRates, List list) {
        for (Object o1 : heartRates) {
            final HeartrateTimeseries heartRate = (HeartrateTimeseries) o1;
            if (heartRate.getTime() != null) {
                list.add(new MoveSample.Builder()
                        .setTime(heartRate.getTime())
                        .setHeartRate(heartRate.getBPM())
                        .build());
            }
        }
    }

    /**
     * Appends one position sample per stored trackpoint to samples; points missing time, latitude
     * or longitude are skipped, the rest carry segment, elevation, distance and speed.
     */
    private static void addTrackpoints(List trackpoints, List samples) {
        for (Object o : trackpoints) {
            final com.ralnoto.tracker.legacy.model.db.Trackpoints trackpoint =
                    (com.ralnoto.tracker.legacy.model.db.Trackpoints) o;
            if (trackpoint.getTime() != null && trackpoint.getLat() != null
                    && trackpoint.getLng() != null) {
                samples.add(new MoveSample.Builder()
                        .setTime(trackpoint.getTime())
                        .setLat(trackpoint.getLat())
                        .setLng(trackpoint.getLng())
                        .setSegment(trackpoint.getSeg())
                        .setElevation(trackpoint.getEle())
                        .setDistance(trackpoint.getDst())
                        .setSpeed(trackpoint.getSpeed())
                        .build());
            }
        }
    }

    /**
     * Assembles a full UserMove for a stored row: its trackpoints and heart-rate rows, each read
     * ordered by time, become samples, its media rows become media, and the bounds come from the
     * trackpoints.
     */
    public static UserMove toUserMove(Workout workout) {
        final List trackpoints = CommonUtils.nullToEmptyList(new Select()
                .from(com.ralnoto.tracker.legacy.model.db.Trackpoints.class)
                .where("Workout = ?", workout.getId())
                .orderBy(DataRepository.orderAscending("Time"))
                .execute());

        final List heartRates = CommonUtils.nullToEmptyList(new Select()
                .from(HeartrateTimeseries.class)
                .where("Workout = ?", workout.getId())
                .orderBy(DataRepository.orderAscending("Time"))
                .execute());

        final List medias = new Select()
                .from(WorkoutMedia.class)
                .and("Workout = ?", workout.getId())
                .execute();

        final ArrayList moveSamples = new ArrayList();

        // Trackpoints go in first and heart-rate samples after them, so the sample list is grouped
        // by kind rather than merged into one time order.
        WorkoutHelper.addTrackpoints(trackpoints, moveSamples);
        WorkoutHelper.addHeartRateSamples(heartRates, moveSamples);

        final Bounds bounds = TrackpointUtils.computeBounds(trackpoints);
        // A null feeling becomes an empty string in the custom section, so the custom object is
        // always present.
        final String facebookFeeling = CommonUtils.nullToEmptyString(workout.getFeeling());

        // The move id is the local row id as text, not the server id, and the move is always
        // marked valid with a single self link built from the stored path.
        final UserMove.Builder moveBuilder = new UserMove.Builder()
                .id(String.valueOf(workout.getId()))
                .acquisition(workout.getAcquisition())
                .activity(workout.getActivity())
                .ascent(workout.getAscent())
                .averageHeartRate(workout.getAverageHeartRate())
                .descent(workout.getDescent())
                .distance(workout.getDistance())
                .endTime(workout.getEndTime())
                .energy(workout.getEnergy())
                .expirationTime(workout.getExpirationTime())
                .category(workout.getCategory())
                .description(workout.getDescription())
                .key(workout.getKey())
                .name(workout.getName())
                .normenergy(workout.getNormenergy())
                .location(LocationHelper.getLocationForWorkout(workout.getId()))
                .power(workout.getPower())
                .speed(workout.getSpeed())
                .steps(workout.getSteps())
                .time(workout.getTime())
                .type(workout.getType())
                .targetValue(workout.getTargetValue())
                .tier(workout.getTier())
                .unit(workout.getUnit())
                .normpower(workout.getNormpower())
                .phrase(workout.getPhrase())
                .bounds(bounds)
                .samples(moveSamples)
                .kind(ObjectKind.MOVE.getKind())
                .media(WorkoutHelper.toMedia(medias))
                .custom(new UserMove.Custom().setFacebookFeeling(facebookFeeling))
                .links(Collections.singletonList(
                        new Link.Builder()
                                .href(workout.getSelf())
                                .rel("self")
                                .build()
                ))
                .source(workout.getSource())
                .valid(true);
        // Duration is set only when stored, leaving the builder's own default otherwise.
        if (workout.getDuration() != null) {
            moveBuilder.duration(workout.getDuration());
        }

        return moveBuilder.build();
    }

    /**
     * Builds the one-line summary via buildSummary and adds the localized feeling label after a
     * space when the move has a feeling that maps to a label.
     */
    public static StringBuilder buildMoveDescription(Context context, UserMove move, String prefix) {
        final StringBuilder description = buildSummary(context, move.getPhrase(), move.getActivity(),
                move.getName(), move.getDistance(), move.getDuration(), prefix);
        if (move.getCustom() != null) {
            final String facebookFeeling = move.getCustom().getFacebookFeeling();
            if (!TextUtils.isEmpty(facebookFeeling)) {
                final String feelingLabel =
                        SaveWorkoutDialogFragment.FeelingPicker.labelFor(context, facebookFeeling);
                if (!TextUtils.isEmpty(feelingLabel)) {
                    description.append(" ");
                    description.append(feelingLabel);
                }
            }
        }
        return description;
    }

    /**
     * Chooses one of four string templates from whether duration, distance and prefix are present;
     * any exception is logged and the text built so far is returned, so the result is never null.
     */
    public static StringBuilder buildSummary(Context context,
                                             String phrase,
                                             String activity,
                                             String name,
                                             Double distance,
                                             Double duration,
                                             String prefix) {
        final StringBuilder summary = new StringBuilder();
        try {
            final StringBuilder distanceText = new StringBuilder();
            StringBuilder title = new StringBuilder();
            // A null phrase leaves the title empty, ignoring name; an empty phrase uses name;
            // otherwise the phrase is used.
            if (phrase != null) {
                title.append(TextUtils.isEmpty(phrase) ? name : phrase);
            }
            if (activity != null) {
                title = AppUtils.appendActivityName(activity, title);
            }
            if (distance != null) {
                distanceText.append(MeasureFormatter.formatDistance(distance.doubleValue()));
            }

            // Picks the text template by whether a distance and a prefix are present.
            final String text;
            // Without a duration no template applies and the summary stays empty. Example:
            // duration 1800, distance 5000, no prefix selects move_summary_distance_duration with
            // title, formatted distance and formatted 1800 seconds.
            if (duration != null) {
                // A distance of 0.0 counts as absent, so it falls through to the duration-only
                // templates just like a null distance.
                if (distance != null && distance.doubleValue() != 0.0) {
                    if (!TextUtils.isEmpty(prefix)) {
                        text = CommonUtils.getFormattedString(context,
                                ResourceIds.move_summary_prefix_distance_duration,
                                prefix, title.toString(), distanceText.toString(),
                                DateUtils2.formatDuration(context, duration.intValue()));
                    } else {
                        text = CommonUtils.getFormattedString(context,
                                ResourceIds.move_summary_distance_duration,
                                title.toString(), distanceText.toString(),
                                DateUtils2.formatDuration(context, duration.intValue()));
                    }
                } else if (!TextUtils.isEmpty(prefix)) {
                    text = CommonUtils.getFormattedString(context,
                            ResourceIds.move_summary_prefix_duration,
                            prefix, title.toString(),
                            DateUtils2.formatDuration(context, duration.intValue()));
                } else {
                    text = CommonUtils.getFormattedString(context,
                            ResourceIds.move_summary_duration,
                            title.toString(),
                            DateUtils2.formatDuration(context, duration.intValue()));
                }
            } else {
                text = null;
            }
            if (text != null) {
                summary.append(text);
            }
        } catch (Exception exception) {
            Logger2.logException(exception);
        }
        return summary;
    }

    /**
     * Builds trackpoint beans from the move's samples; only samples with both latitude and
     * longitude are kept, so heart-rate-only samples are dropped.
     */
    public static List toTrackpoints(UserMove move) {
        final List portions = new ArrayList();

        final List<MoveSample> samples =
                (List<MoveSample>) CommonUtils.nullToEmptyList(move.getSamples());
        for (MoveSample sample : samples) {
            final Double latitude = sample.getLat();
            final Double longitude = sample.getLng();
            if (latitude != null && longitude != null) {
                Trackpoints.Builder builder = new Trackpoints.Builder()
                        .lat(latitude)
                        .lng(longitude);
                // Optional fields are set only when present, leaving the builder's defaults
                // otherwise.
                if (sample.getElevation() != null) {
                    builder.ele(sample.getElevation());
                }
                if (sample.getSegment() != null) {
                    builder.seg(sample.getSegment());
                }
                if (sample.getTime() != null) {
                    builder.time(sample.getTime());
                }
                if (sample.getDistance() != null) {
                    builder.dst(sample.getDistance());
                }

                portions.add(builder.build());
            }
        }

        return portions;
    }

    /**
     * Finds the first list row whose move id and kind match the tag state, stores the new state
     * there and refreshes the adapter once.
     */
    public static void updateListItem(FooterListAdapter adapter, TagState state) {
        final List items = adapter.getItems();
        for (Object o : items) {
            MoveHolder holder = (MoveHolder) o;

            final UserMove move = holder.getMove();
            // A null entity id or kind is compared as an empty string, so it cannot match a move
            // whose id or kind is null.
            if (move != null &&
                    CommonUtils.nullToEmptyString(state.entityId).equals(move.getId()) &&
                    CommonUtils.nullToEmptyString(state.entityKind).equals(move.getKind())) {
                holder.setTagState(state);
                adapter.notifyDataSetChanged();
                // Stops at the first match, so duplicate rows for the same move keep their old
                // state.
                return;
            }
        }
    }

    /**
     * Uploads without user-facing messages, as uploadWorkouts(true).
     */
    public static void uploadPendingWorkouts() {
        WorkoutHelper.uploadWorkouts(true);
    }

    /**
     * Starts a sync now through the async transformer and also schedules the upload task with the
     * same quiet flag; the sync result is discarded and any error is only logged.
     */
    public static void uploadWorkouts(boolean quiet) {
        new WorkoutSyncTask(quiet)
                .execute2()
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(result -> {
                    ignoreResult((Unit) result);
                }, throwable -> {
                    Logger2.logException((Throwable) throwable);
                });

        TrackerApplication trackerApplication
                = TrackerApplication.getInstance2();
        TaskScheduler.schedule(trackerApplication,
                ParamFactory.createFlagged(
                        "UPLOAD_WORKOUTS_TASK",
                        quiet));
    }

    /**
     * Saves a non-temporary media row for the original URI.
     */
    private static WorkoutMedia createMedia(Workout workout, String uriText) {
        return saveMedia(workout, uriText, false);
    }

    /**
     * Saves a media row marked temporary for a processed image; deleteWorkout removes the files of
     * such rows.
     */
    private static WorkoutMedia createTemporaryMedia(Workout workout, Uri uri) {
        return WorkoutHelper.saveMedia(workout, uri.toString(), true);
    }

    /**
     * Saves the media row immediately and returns it.
     */
    public static WorkoutMedia saveMedia(Workout workout, String uriText, boolean temporary) {
        final WorkoutMedia media = new WorkoutMedia.Builder()
                .workout(workout)
                .uri(uriText)
                .temporary(temporary)
                .build();
        media.saveWithoutNotifyingContentResolver();
        return media;
    }

    /**
     * Attaches an image to a workout; returns null when image processing throws an IOException or
     * yields no URI, so callers must check for null.
     */
    public static WorkoutMedia addMedia(Workout workout,
                                        String uriText,
                                        int quality) {
        final WorkoutMedia media;
        // Values 0 and 1 keep the original image; any other value processes it into a temporary copy.
        if (quality == 1 || quality == 0) {
            media = createMedia(workout, uriText);
        } else {
            Uri compressed;
            try {
                compressed = ImageFileRepository.processImage(
                        Uri.parse(uriText), quality);
            } catch (IOException e) {
                Logger2.logException(e);
                return null;
            }
            if (compressed != null) {
                media = createTemporaryMedia(workout, compressed);
            } else {
                media = null;
            }
        }
        return media;
    }

    /**
     * Wraps a processed image URI as a Single that saves a temporary media row when subscribed; a
     * null URI becomes an error instead.
     */
    private static Single toMediaSingle(Workout workout, Uri compressed) {
        if (compressed == null) {
            return Single.error(new Throwable("Error processing image"));
        }

        return Single.fromCallable(() -> createTemporaryMedia(workout, compressed));
    }

    /**
     * Builds the chart state for a move: split rows when splits are enabled in settings, and the
     * two chart series when the move has samples; with no samples the holder stays empty.
     */
    public static TwoListState buildChartHolder(Context context, UserMove userMove) {
        TwoListState holder = new TwoListState();
        if (TrackerApplication.getInstance2().getSettings().isSplitsEnabled()
                && CommonUtils.isNotEmptyCollection(userMove.getSamples())) {
            List splitSamples = SplitUtils.buildSplits(context, userMove);
            // An empty split result leaves the selected list unset.
            if (!CommonUtils.isNullOrEmptyCollection(splitSamples)) {
                holder.setSelected(new ArrayList(splitSamples));
            }
        }

        if (CommonUtils.isNotEmptyCollection(userMove.getSamples())) {
            final String orEmpty = CommonUtils.firstNonNull(userMove.getActivity(), "");
            CatalogActivity catalogActivity
                    = AppUtils.findCatalogActivity(orEmpty);
            // Sets the shared speed limit from the move's catalog activity, or 0 when the activity
            // is not in the catalog, before the chart pairs are built.
            UnitConverter.setSpeedLimit((Double) CommonUtils.mapOrDefault(catalogActivity,
                    object -> ((CatalogActivity) object).getSpeedLimit(), 0D));

            // The pair's first and second lists become the holder's two series.
            final Pair data = TrackpointUtils.toChartPairs(userMove.getSamples());
            holder.setLists((List) data.first, (List) data.second);
        }
        return holder;
    }

    /**
     * Reads the catalog entry whose key is the current activity key from settings; null when none
     * matches.
     */
    public static CatalogActivity findCurrentCatalogActivity() {
        final String currentKey =
                TrackerApplication.getInstance2().getSettings().getCurrentActivityKey();

        return new Select()
                .distinct()
                .from(CatalogActivity.class)
                .where("Key = ?", currentKey)
                .executeSingle();
    }

    /**
     * Loads the row named by the current workout id in settings and throws when it is missing.
     */
    public static Workout getCurrentWorkout() throws NoCurrentWorkoutException {
        final Workout workout = new Select()
                .from(Workout.class)
                .where("_id = ?",
                        TrackerApplication.getInstance2().getSettings()
                                .getCurrentWorkoutId().toString())
                .executeSingle();
        if (workout == null) {
            throw new NoCurrentWorkoutException("No current workout...");
        }
        return workout;
    }

    /**
     * Same lookup as getCurrentWorkout, but returns null instead of throwing.
     */
    public static Workout findCurrentWorkout() {
        try {
            return WorkoutHelper.getCurrentWorkout();
        } catch (NoCurrentWorkoutException e) {
            return null;
        }
    }

    /**
     * Collects the server ids of every row marked invalid, in query order.
     */
    public static List getInvalidServerIds() {
        final List workouts = new Select()
                .from(Workout.class)
                .where("Valid = ? ", 0)
                .execute();

        final List ids = new ArrayList();
        for (Object workout1 : workouts) {
            final Workout workout = (Workout) workout1;
            ids.add(workout.getFenveriaId());
        }

        return ids;
    }

    /**
     * Loads one workout by local id and emits a single result holding its move and chart holder,
     * then completes; an unknown id completes with no item.
     */
    public static Observable loadDetails(final Context context, final String id) {
        return Observable.create(
                new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) {
                        final Workout workout = WorkoutHelper.findById(id);
                        if (workout != null) {
                            // The comment count is queried but not used.
                            new Select()
                                    .from(DbComment.class)
                                    .where("Workout = ?", workout.getId())
                                    .count();

                            UserMove userMove = WorkoutHelper.toUserMove(workout);
                            UserMovesResult result = new UserMovesResult.UserMovesResultBuilder()
                                    .data(Collections.singletonList(userMove))
                                    .build();
                            result.setWorkoutDetailsChartHolder(
                                    WorkoutHelper.buildChartHolder(context, userMove));

                            emitter.onNext(result);
                        }

                        emitter.onComplete();
                    }
                });
    }

    /**
     * Returns the trackpoints of the current workout; throws NoCurrentWorkoutException while no
     * workout is started, even if rows exist, and NoTrackpointsException when it has none.
     */
    public static List getCurrentTrackpoints()
            throws NoCurrentWorkoutException, NoTrackpointsException {
        final List trackpoints = new Select()
                .from(com.ralnoto.tracker.legacy.model.db.Trackpoints.class)
                .and("Workout = ?", TrackerApplication.getInstance2()
                        .getSettings().getCurrentWorkoutId().toString())
                .execute();

        // The started check comes first, so a stopped workout never reaches the empty check.
        if (!TrackService.isWorkoutStarted()) {
            throw new NoCurrentWorkoutException("No current workout...");
        } else if (CommonUtils.isNullOrEmptyCollection(trackpoints)) {
            throw new NoTrackpointsException(
                    "Current workout has no trackpoints...");
        } else {
            return trackpoints;
        }
    }

    /**
     * Builds an id from a fixed prefix, a lowercase 36-character UUID and the current session id,
     * joined by dashes.
     */
    public static String generateId() {
        return "acmefit-" + UUID.randomUUID().toString()
                .toLowerCase() + "-" + ConnectivityChecker.getSessionId();
    }

    /**
     * Returns a UUID with its dashes removed, i.e. 32 lowercase hex characters.
     */
    public static String randomId() {
        return UUID.randomUUID().toString().toLowerCase().replaceAll("-", "");
    }

    /**
     * Stores a valid, unsynced automatic walking workout of type "background" with the step count
     * and both times as ISO UTC text, using a fresh random id as its origin id.
     */
    public static void saveBackgroundWalk(int steps, Date startDate, Date endDate) {
        final String id = WorkoutHelper.randomId();
        final Workout workout = new Workout.Builder()
                .steps(steps)
                .time(DateUtils2.toIsoUtcString(startDate))
                .endTime(DateUtils2.toIsoUtcString(endDate))
                .acquisition("automatic")
                .type("background")
                .activity("walking")
                .valid(true)
                .synced(false)
                .originId(id)
                .source(AppUtils.getAppTitle())
                .build();

        workout
                .saveWithoutNotifyingContentResolver();
    }

    /**
     * Wall-clock time since the workout started minus its pause duration; e.g. start 30 minutes
     * ago (1800000 ms) with a pause of 300000 gives 1500000.
     */
    public static long elapsedMillis(Workout workout) {
        // An unparseable start time falls back to now, making the elapsed time about zero before
        // the pause is taken off, so the result can be negative.
        final Date start = CommonUtils.firstNonNull(DateUtils2.parseUtcDate(workout.getTime()), new Date());
        final long elapsed = System.currentTimeMillis() - start.getTime();
        return elapsed - workout.getPauseDuration();
    }

    /**
     * A null or empty source counts as the platform's own; otherwise only sources starting with
     * one of the three listed prefixes do, e.g. "android-app" but not "watch".
     */
    public static boolean isPlatformSource(String actual) {
        return TextUtils.isEmpty(actual) ||
                AppUtils.anyTrue(
                        actual.startsWith("fenveria"),
                        actual.startsWith("iphone"),
                        actual.startsWith("android"));
    }

    /**
     * True only when the application instance exists and the row's id equals the current workout
     * id in settings.
     */
    public static boolean isCurrentWorkout(Workout workout) {
        final TrackerApplication app = TrackerApplication.getInstance2();
        return app != null
                && workout.getId().longValue() ==
                app.getSettings()
                        .getCurrentWorkoutId().longValue();
    }

    /**
     * Like isCurrentWorkout, but also requires the settings to report that recording is on.
     */
    public static boolean isCurrentRecording(Workout workout) {
        final TrackerApplication app = TrackerApplication.getInstance2();
        return app != null
                && workout.getId().longValue() ==
                app.getSettings().getCurrentWorkoutId().longValue() &&
                app.getSettings().isRecording();
    }

    /**
     * True only when the move, its subject, the subject id and the current user id are all
     * non-null and the two ids are equal.
     */
    public static boolean isOwnedByUser(UserMove move) {
        return move != null &&
                move.getSubject() != null &&
                move.getSubject().getId() != null &&
                AppUtils.getCurrentUserId() != null
                && move.getSubject().getId()
                .equals(
                        AppUtils.getCurrentUserId()
                );
    }

    /**
     * False both for an unknown id and for a row not yet synced.
     */
    public static boolean isSyncedById(Long workoutId) {
        final Workout workout
                = WorkoutHelper.findById(String.valueOf(workoutId));
        return workout != null && workout.getSynced();
    }

    /**
     * Soft-deletes a workout: removes files of temporary media, marks the row unsynced and
     * invalid, deletes its media rows, then starts a quiet upload of pending workouts.
     */
    private static void deleteWorkout(Context context, Workout workout) {
        final List medias = new Select()
                .from(WorkoutMedia.class)
                .where("Workout=?",
                        workout.getId())
                .execute();

        if (medias != null) {
            for (Object media1 : medias) {
                final WorkoutMedia media = (WorkoutMedia) media1;
                // Only temporary media own their files; files of original images are left in
                // place.
                if (media.isTemporary()) {
                    final String uriText = media.getUriText();
                    if (!CommonUtils.isNullOrEmptyText(uriText)) {
                        FileUtils.deleteFile(context,
                                new File(
                                        FileUtils.getRealPathFromURI(context,
                                                Uri.parse(uriText)))
                        );
                    }
                }
            }
        }

        // The row itself is kept and only flagged, so the following upload can process it as an
        // invalid, unsynced workout.
        workout
                .setSynced(false)
                .setValid(false)
                .save();

        // Media rows are deleted only after their URIs were read above to remove the files.
        new Delete().from(WorkoutMedia.class).where("Workout=?",
                workout.getId()).execute();

        uploadPendingWorkouts();
    }

    /**
     * Queues updateById on the shared executor and returns at once; the Future completes normally
     * even when the update fails, because failures are only logged.
     */
    public static Future updateByIdAsync(final long workoutId, final Consumer action) {
        return executor.submit(
                () -> {
                    WorkoutHelper.updateById(workoutId, action);
                }
        );
    }

    /**
     * Loads the row by id, lets action modify it and saves it; a missing row is only logged and
     * any exception is logged instead of thrown.
     */
    private static void updateById(long workoutId, Consumer action) {
        try {
            final Workout workout = new Select()
                    .from(Workout.class)
                    .where("_id = ?", workoutId)
                    .executeSingle();
            if (workout != null) {
                action.accept(workout);
                workout.save();
            } else {
                Logger2.logInfo("Failed to find workout for id: " + workoutId);
            }
        } catch (Throwable throwable) {
            Logger2.logException(throwable);
        }
    }


    /**
     * Runs updateWorkout on the shared executor and blocks until it finishes, so it is ordered
     * after all earlier queued updates.
     */
    public static void updateWorkoutSync(final Workout workout, final Consumer<Workout> action) {
        try {
            executor.submit(
                    () -> {
                        WorkoutHelper.updateWorkout(workout, action);
                    }
            ).get();
        } catch (Exception exception) {
            Logger2.logException(exception);
        }
    }

    /**
     * Re-reads the row from the database, applies action and saves that fresh copy, then applies
     * action to the caller's instance too so it matches, without saving that instance.
     */
    private static void updateWorkout(Workout workout, Consumer<Workout> action) {
        try {
            final Workout updated = new Select()
                    .from(Workout.class)
                    .where("_id = ?", workout.getId())
                    .executeSingle();
            if (updated != null) {
                action.accept(updated);
                updated.save();
                action.accept(workout);
            } else {
                Logger2.logInfo("Failed to find workout for id: " + workout.getId());
            }
        } catch (Throwable throwable) {
            Logger2.logException(throwable);
        }
    }

    /**
     * Runs the callable through DataRepository.saveModels on the shared executor and waits for it;
     * failures are logged, not rethrown.
     */
    public static void runSync(final Callable c) {
        try {
            executor.submit(
                    () -> {
                        runCallable(c);
                    }
            ).get();
        } catch (Exception exception) {
            Logger2.logException(exception);
        }
    }

    private static void runCallable(Callable callable) {
        try {
            DataRepository.saveModels(callable);
        } catch (Throwable throwable) {
            Logger2.logException(throwable);
        }
    }

    /**
     * Receives the sync result in uploadWorkouts and discards it.
     */
    private static void ignoreResult(Unit ignored) {
    }

    /**
     * Resolves the workout by local id, then by server id, and finally by saving a new row built
     * from move; when one is found it shows progress, registers br for the status broadcast and
     * queues the soft delete, otherwise it shows a not-found message.
     */
    public static void requestWorkoutStatus(final Context context,
                                            UserMove move,
                                            BroadcastReceiver br,
                                            String moveId) {
        Workout workout = WorkoutHelper.findById(moveId);
        if (workout == null) {
            workout = WorkoutHelper.findByServerId(moveId);
        }

        // A row is created only when both lookups failed and a move was given, so a null move with
        // an unknown id ends in the not-found message.
        if (workout == null && move != null) {
            workout = WorkoutHelper.toWorkout(move);
            workout.saveWithoutNotifyingContentResolver();
        }

        if (workout != null) {
            DialogHelper.getInstance().showProgress(context, true);
            LocalBroadcastManager.getInstance(TrackerApplication.getInstance2())
                    .registerReceiver(br,
                            new IntentFilter("WORKOUT_REQUEST_STATUS_INTENT_FILTER"));

            // The delete runs on the shared executor against a freshly loaded copy of the row, and
            // the result is saved after deleteWorkout returns.
            WorkoutHelper.updateByIdAsync(workout.getId(),
                    object -> deleteWorkout(context, (Workout) object));
        } else {
            ToastUtils.showToast(context, ResourceIds.workout_not_found);
        }
    }

    /**
     * Reactive form of addMedia: nothing is saved until the Single is subscribed, and a failed
     * processing step reaches the subscriber as an error instead of null.
     */
    public static Single prepareMedia(Workout workout,
                                      String uriText,
                                      int quality) {
        final Single single;

        // Values 0 and 1 keep the original image; any other value processes it into a temporary copy.
        if (quality == 1 || quality == 0) {
            single = Single.fromCallable(() -> {
                return createMedia(workout, uriText);
            });
        } else {
            // Processing runs first; its URI is then passed to toMediaSingle, which turns a null
            // URI into an error.
            single = Single.fromCallable(() -> {
                return compressImage(uriText, quality);
            }).flatMap(result ->
                    WorkoutHelper.toMediaSingle(workout, (Uri) result));
        }
        return single;
    }

    /**
     * Processes the image at uriText with the given quality and returns the resulting URI, which
     * may be null.
     */
    private static Uri compressImage(String uriText, int quality) throws IOException {
        return ImageFileRepository.processImage(Uri.parse(uriText), quality);
    }

    /**
     * Cold stream: each subscription runs the pending-workout query again with the given limit.
     */
    public static Observable pendingWorkouts(int limit) {
        return Observable.create(emitter ->
                WorkoutHelper.emitPendingWorkouts(limit, emitter));
    }

    /**
     * Builds a new, unsaved row from a move, copying its id and the same fields as applyMove but
     * without any local values to keep; location, weather and end location are set only when
     * present.
     */
    public static Workout toWorkout(UserMove move) {
        final Workout.Builder builder = new Workout.Builder();
        builder.id(move.getId())
                .acquisition(move.getAcquisition())
                .activity(move.getActivity())
                .ascent(move.getAscent())
                .averageHeartRate(move.getHeartRate())
                .descent(move.getDescent())
                .distance(move.getDistance())
                .duration(move.getDuration())
                .endTime(move.getEndTime())
                .energy(move.getEnergy())
                .expirationTime(
                        move.getExpirationTime())
                .category(
                        move.getCategory())
                .description(
                        move.getDescription())
                .key(
                        move.getKey())
                .name(
                        move.getName())
                .normenergy(
                        move.getNormenergy())
                .power(
                        move.getPower())
                .speed(move.getSpeed())
                .steps(
                        move.getSteps())
                .time(
                        move.getTime())
                .type(
                        move.getType())
                .targetValue(
                        move.getTargetValue())
                .tier(
                        move.getTier())
                .unit(
                        move.getUnit())
                .normpower(
                        move.getNormpower())
                .phrase(
                        move.getPhrase())
                .valid(move.getValid())
                .self(
                        ResourceLink.findDecodedServerPath(
                                move.getLinks(), "self"))
                .media(ResourceLink
                        .findDecodedServerPath(
                                move.getLinks(),
                                "http://fenveria.com/rels#media"))
                .source(
                        move.getSource());
        if (move.getLocation() != null) {
            builder.locationCity(move.getLocation().getCity())
                    .locationContinentCode(move.getLocation().getContinentCode())
                    .locationCountryCode(move.getLocation().getCountryCode())
                    .locationLat(move.getLocation().getLat())
                    .locationLng(move.getLocation().getLng())
                    .locationPostalCode(move.getLocation().getPostalCode());
        }
        if (move.getWeather() != null) {
            builder.weatherApparentTemperature(move.getWeather().getApparentTemperature())
                    .weatherIcon(move.getWeather().getIcon())
                    .weatherTemperature(move.getWeather().getTemperature());
        }
        if (move.getEndLocation() != null) {
            builder.endLocationCity(move.getEndLocation().getCity())
                    .endLocationContinentCode(move.getEndLocation().getContinentCode())
                    .endLocationCountryCode(move.getEndLocation().getCountryCode())
                    .endLocationLat(move.getEndLocation().getLat())
                    .endLocationLng(move.getEndLocation().getLng())
                    .endLocationPostalCode(move.getEndLocation().getPostalCode());
        }
        return builder.build();
    }

    /**
     * Thrown by getCurrentTrackpoints when the started workout has no trackpoints.
     */
    public static class NoTrackpointsException extends Exception {
        public NoTrackpointsException(String message) {
            super(message);
        }
    }

    /**
     * Thrown when no current workout row exists or no workout is started.
     */
    public static class NoCurrentWorkoutException extends Exception {
        public NoCurrentWorkoutException(String message) {
            super(message);
        }
    }

    /**
     * A move counts as valid unless the server has marked it invalid (valid == false).
     */
    public static boolean isValidMove(UserMove move) {
        return !Boolean.FALSE.equals(move.getValid());
    }
}
