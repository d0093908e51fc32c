/*
 * Fetches one workout (move) by id through MoveService and fills a label/value list from it. It
 * also shows the splits and map entries only when the move has location samples. onCreate reads
 * the ids from the intent, sets up the list and the gallery, then starts loadWorkout. The result
 * arrives in onMovesLoaded, which stores move and splits; the options menu, the click handlers and
 * openEditor read those fields later. Ownership (userId equals the current user) decides whether
 * the edit or report item shows. WorkoutIntentData carries values to the edit screen in a Parcel
 * whose read order must match its write order.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevex.welloneapp.R;

import app.adapters.PairAdapter;
import app.async.AndroidSchedulers;
import app.core.DialogFactory;
import app.network3.LinkUtils;
import app.network3.ResourceLink;
import app.screens2.BaseActivity;
import app.workout.WorkoutHelper;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.fragments.GalleryFragment;
import com.ralnoto.tracker.legacy.holders.DetailItem;
import com.ralnoto.tracker.legacy.holders.TwoListState;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import org.parceler.Parcels;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows one workout (move) of a user: its values, its photos and a way to its comments. The user's
 * own workouts can be edited (WorkoutManualEntryActivity, with the workout's values in
 * EDIT_DATA_KEY) and get photos added; other users' workouts can be reported. A workout with a
 * route (location samples) leads to its splits (SplitsActivity) and its route map (SplitsMapActivity).
 */
public class WorkoutDetailsActivity extends BaseActivity {

    /**
     * Extra keys carry the class name as a prefix, so they don't collide with other extras on the
     * same intent.
     */
    private static final String KEY_WORKOUT_ID = "WorkoutDetailsActivity:workout_id";
    private static final String KEY_USER_ID = "WorkoutDetailsActivity:user_id";
    private static final String KEY_SHOW_DETAILS = "WorkoutDetailsActivity:show_details";
    private static final String KEY_SHOW_COMMENTS = "WorkoutDetailsActivity:show_comments";

    /** Set by WorkoutDetailsActivityInjector; builds the report dialog. */
    DialogFactory dialogFactory;

    /**
     * This container holds the details request; onDestroy clears it so a late result no longer
     * reaches a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private PairAdapter detailsAdapter;
    private String workoutId;
    private String userId;
    /**
     * move stays null until a details request returns at least one move. Until then the edit item
     * is hidden and openComments sends no comments link.
     */
    private UserMove move;
    /**
     * This is the cached local copy from resolveWorkout; once it is set, later calls return this
     * same instance.
     */
    private Workout workout;
    /** The shown move's splits, as the details request built them (empty when it has none). */
    private ArrayList splits = new ArrayList();

    /**
     * The workout's values as the edit screen reads them (EDIT_DATA_KEY). Distances, ascent and
     * descent are in metres; date and duration are formatted with workout_date_format and
     * duration_display_format.
     */
    public static class WorkoutIntentData implements Parcelable {
        public String workoutId;
        public String selfLink;
        public String originId;
        public String activityType;
        public String date;
        public String duration;
        public Double ascent;
        public Double descent;
        public Double distance;
        public String averageHeartRate;
        public Location location;
        public String feeling;
        public boolean editing;

        public WorkoutIntentData() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. A new field must go at the
         * same position in both methods, or every later field is read from the wrong slot.
         */
        protected WorkoutIntentData(Parcel in) {
            workoutId = in.readString();
            selfLink = in.readString();
            originId = in.readString();
            activityType = in.readString();
            date = in.readString();
            duration = in.readString();
            // readValue with Double's class loader returns the boxed value that writeValue stored,
            // so a missing ascent comes back as null rather than 0.
            ascent = (Double) in.readValue(Double.class.getClassLoader());
            descent = (Double) in.readValue(Double.class.getClassLoader());
            distance = (Double) in.readValue(Double.class.getClassLoader());
            averageHeartRate = in.readString();
            // The presence byte decides whether the six location values follow. When it is 0, none
            // were written and location stays null. Only city, country, continent, postal code and
            // coordinates survive the trip.
            if (in.readByte() != 0) {
                location = new Location();
                location.setCity(in.readString());
                location.setCountryCode(in.readString());
                location.setContinentCode(in.readString());
                location.setPostalCode(in.readString());
                location.setLat((Double) in.readValue(Double.class.getClassLoader()));
                location.setLng((Double) in.readValue(Double.class.getClassLoader()));
            }
            feeling = in.readString();
            // Parcel has no boolean read here, so editing travels as one byte: non-zero means
            // true.
            editing = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(workoutId);
            dest.writeString(selfLink);
            dest.writeString(originId);
            dest.writeString(activityType);
            dest.writeString(date);
            dest.writeString(duration);
            // writeValue writes a type tag before the value, which lets the three boxed doubles be
            // null.
            dest.writeValue(ascent);
            dest.writeValue(descent);
            dest.writeValue(distance);
            dest.writeString(averageHeartRate);
            // The presence byte is written before the optional location fields; the constructor
            // reads it first to know whether they follow.
            dest.writeByte((byte) (location != null ? 1 : 0));
            if (location != null) {
                dest.writeString(location.getCity());
                dest.writeString(location.getCountryCode());
                dest.writeString(location.getContinentCode());
                dest.writeString(location.getPostalCode());
                dest.writeValue(location.getLat());
                dest.writeValue(location.getLng());
            }
            dest.writeString(feeling);
            dest.writeByte((byte) (editing ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this CREATOR to rebuild instances; it reads through the Parcel
         * constructor above.
         */
        public static final Creator<WorkoutIntentData> CREATOR = new Creator<WorkoutIntentData>() {
            @Override
            public WorkoutIntentData createFromParcel(Parcel in) {
                return new WorkoutIntentData(in);
            }

            @Override
            public WorkoutIntentData[] newArray(int size) {
                return new WorkoutIntentData[size];
            }
        };
    }

    /**
     * The details of workout workoutId of user userId. showDetails opens the values expanded;
     * showComments opens the workout's comments on top. The intent carries a tracking state
     * (TrackingState.BUNDLE_KEY) whose params callers may extend.
     */
    public static Intent createIntent(Boolean showDetails, Context context, String workoutId, String userId,
                                      boolean showComments) {
        Intent intent = new Intent(context, WorkoutDetailsActivity.class);
        intent.putExtra(KEY_WORKOUT_ID, workoutId);
        intent.putExtra(KEY_USER_ID, userId);
        // Boolean.TRUE.equals turns a null showDetails into false, so callers can pass null.
        intent.putExtra(KEY_SHOW_DETAILS, Boolean.TRUE.equals(showDetails));
        intent.putExtra(KEY_SHOW_COMMENTS, showComments);
        // The tracking state is wrapped with Parceler so it can travel as a Parcelable extra.
        intent.putExtra(TrackingState.BUNDLE_KEY,
                Parcels.wrap(TrackingState.of(WorkoutDetailsActivity.class, WorkoutDetailsActivity.class)));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * All of these entry points delegate to the first createIntent. Only createDetailsIntent and
     * launch(Boolean, ...) forward a showDetails value; the others always open with the values
     * collapsed.
     */
    public static Intent createIntent(Context context, String workoutId, String userId, boolean showComments) {
        return createIntent(Boolean.FALSE, context, workoutId, userId, showComments);
    }

    public static Intent createWorkoutIntent(Context context, String workoutId, String userId, boolean showComments) {
        return createIntent(Boolean.FALSE, context, workoutId, userId, showComments);
    }

    public static Intent createDetailsIntent(Boolean showDetails, Context context, String workoutId, String userId,
                                             boolean showComments) {
        return createIntent(showDetails, context, workoutId, userId, showComments);
    }

    public static void start(Context context, String workoutId, String userId, boolean showComments) {
        context.startActivity(createIntent(Boolean.FALSE, context, workoutId, userId, showComments));
    }

    public static void open(Context context, String workoutId, String userId, boolean showComments) {
        start(context, workoutId, userId, showComments);
    }

    public static void launch(Context context, String workoutId, String userId, boolean showComments) {
        start(context, workoutId, userId, showComments);
    }

    public static void launch(Boolean showDetails, Context context, String workoutId, String userId) {
        // This entry point never brings the comments up on top.
        context.startActivity(createIntent(showDetails, context, workoutId, userId, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.workout_details_title);
        }

        // A null or empty workoutId is not rejected here; loadWorkout shows a toast and finishes
        // in that case.
        workoutId = getIntent().getStringExtra(KEY_WORKOUT_ID);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        // With no user id in the intent, the workout is treated as the current user's, so
        // isOwnWorkout is true, unless there is no current user either.
        if (userId == null) {
            userId = DataRepository.getCurrentUserId();
        }

        RecyclerView details = findViewById(R.id.rv_workout_details);
        details.setNestedScrollingEnabled(false);
        details.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        detailsAdapter = new PairAdapter();
        details.setAdapter(detailsAdapter);
        // The values list is shown only when KEY_SHOW_DETAILS was true, and nothing in this class
        // changes its visibility afterwards.
        details.setVisibility(getIntent().getBooleanExtra(KEY_SHOW_DETAILS, false) ? View.VISIBLE : View.GONE);

        findViewById(R.id.workout_details_comments).setOnClickListener(v -> openComments(false));
        // The lambda reads the splits field when it is clicked, so it gets whatever the latest
        // load stored, which is an empty list before any load.
        findViewById(R.id.workout_details_splits).setOnClickListener(v -> SplitsActivity.launch(this, splits));
        findViewById(R.id.workout_details_map).setOnClickListener(v -> openRouteMap());

        // The gallery is added only on first creation. After recreation the fragment manager
        // restores the existing gallery, and replacing it again would rebuild it from scratch.
        if (savedInstanceState == null) {
            boolean own = isOwnWorkout();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.workout_details_gallery, GalleryFragment.newInstance(own, own))
                    .commit();
        }

        // This runs on every creation, including after a configuration change, so the details are
        // fetched again each time.
        loadWorkout();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu in onMovesLoaded makes this run again, so the edit item appears
        // once move is set.
        getMenuInflater().inflate(R.menu.menu_workout_details, menu);
        boolean own = isOwnWorkout();
        menu.findItem(R.id.workout_details_edit).setVisible(own && move != null);
        // The report item appears only for other users' workouts, and only when the injector has
        // supplied dialogFactory.
        menu.findItem(R.id.workout_details_report).setVisible(!own && dialogFactory != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes this screen and returns to whatever screen opened it.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.workout_details_edit) {
            openEditor();
            return true;
        } else if (id == R.id.workout_details_report) {
            // The report dialog is built for this user and workout, then shown with its simple
            // class name as the fragment tag.
            DialogFragment dialog = dialogFactory.createDialog(
                    new DialogFactory.DialogRequest.MoveDialogRequest(userId, workoutId));
            dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The local copy of the shown workout, which photos added in the gallery are attached to: the
     * stored one with the workout's server id, else one made from the loaded move and stored.
     */
    public Workout resolveWorkout() {
        // The stored copy is looked up by the workout's server id first; the result is cached in
        // the field.
        if (workout == null && workoutId != null) {
            workout = WorkoutHelper.findByServerId(workoutId);
        }
        // Without a stored copy, one is made from the loaded move and saved. Before the move
        // loads, and with nothing stored, this returns null and setMedia does nothing.
        if (workout == null && move != null) {
            workout = WorkoutHelper.toWorkout(move);
            // This save sends no content resolver change notification, unlike the normal save() in
            // setMedia.
            workout.saveWithoutNotifyingContentResolver();
        }
        return workout;
    }

    /**
     * A photo was added to the workout in the gallery: the workout is marked unsynced so that the
     * next workout upload sends it.
     */
    public void setMedia(WorkoutMedia media) {
        // This call may create and store a local copy from the move if none exists yet.
        Workout local = resolveWorkout();
        if (local != null) {
            // setSynced returns the workout, so the save chains onto it. This save uses the normal
            // path.
            local.setSynced(false).save();
        }
    }

    private boolean isOwnWorkout() {
        // A null userId counts as not own; after onCreate it is null only when there is no current
        // user.
        return userId != null && userId.equals(DataRepository.getCurrentUserId());
    }

    private void loadWorkout() {
        // A null or empty id means no request is sent: a toast is shown and the screen closes.
        if (TextUtils.isEmpty(workoutId)) {
            ToastUtils.showCenteredToast(this, getString(R.string.workout_details_not_found));
            finish();
            return;
        }
        // The fetch runs on the io scheduler and delivers on the main thread. The progress dialog
        // shows on subscribe and is dismissed in doFinally, whether the request succeeds, fails or
        // is disposed.
        disposables.add(MoveService.getInstance().fetchWorkoutDetails(this, workoutId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> DialogHelper.getInstance().showProgressIfNeeded(this))
                .doFinally(() -> DialogHelper.getInstance().dismissProgress())
                .subscribe(result -> onMovesLoaded((UserMovesResult) result), error -> onLoadFailed((Throwable) error)));
    }

    private void onMovesLoaded(UserMovesResult result) {
        List data = result.getData();
        // An empty result is handled like a failure: it is logged and a toast is shown. Unlike a
        // missing id, this keeps the screen open.
        if (CommonUtils.isNullOrEmptyCollection(data)) {
            onLoadFailed(new IllegalStateException("No workout with id " + workoutId));
            return;
        }
        // Only the first move in the result is shown.
        move = (UserMove) data.get(0);
        // Rows are appended to the adapter, not replaced; each creation loads once into a new
        // adapter.
        detailsAdapter.addItems(buildRows(move));
        // splits is replaced only when the chart holder is a TwoListState; otherwise it keeps its
        // empty initial list.
        if (result.getWorkoutDetailsChartHolder() instanceof TwoListState) {
            splits = ((TwoListState) result.getWorkoutDetailsChartHolder()).getSelected();
        }
        // A move with a route (location samples) leads to its splits and its route map.
        int routeVisibility = WorkoutHelper.toTrackpoints(move).isEmpty() ? View.GONE : View.VISIBLE;
        findViewById(R.id.workout_details_splits).setVisibility(routeVisibility);
        findViewById(R.id.workout_details_map).setVisibility(routeVisibility);
        // Rebuilds the menu now that move is set, so the edit item can appear.
        invalidateOptionsMenu();
        if (getIntent().getBooleanExtra(KEY_SHOW_COMMENTS, false)) {
            // Opened from a comment or a notification: the comments come up once, on top.
            getIntent().putExtra(KEY_SHOW_COMMENTS, false);
            openComments(false);
        }
    }

    /**
     * A failure is logged and a toast is shown; the screen stays open with whatever it already
     * shows.
     */
    private void onLoadFailed(Throwable error) {
        Logger2.logException(error);
        ToastUtils.showCenteredToast(this, getString(R.string.workout_details_not_found));
    }

    private List<DetailItem> buildRows(UserMove userMove) {
        List<DetailItem> rows = new ArrayList<>();
        // The raw activity value is the fallback if the name lookup throws.
        String activityName = userMove.getActivity();
        try {
            activityName = DataRepository.getActivityName(userMove.getActivity());
        } catch (Exception e) {
            Logger2.logException(e);
        }
        rows.add(new DetailItem(getString(R.string.workout_details_activity), activityName));
        // The date row is added only when the time parses; a missing or unparsable time drops the
        // row.
        Date start = parseTime(userMove.getTime());
        if (start != null) {
            rows.add(new DetailItem(getString(R.string.workout_details_date), formatDate(start)));
        }
        if (userMove.getDuration() != null) {
            rows.add(new DetailItem(getString(R.string.workout_details_duration),
                    formatDuration(userMove.getDuration())));
        }
        if (userMove.getDistance() != null) {
            rows.add(new DetailItem(getString(R.string.distance),
                    MeasureFormatter.formatDistanceWithUnit(userMove.getDistance())));
        }
        // Heart rate is shown only when it is positive, so both null and 0 skip the row.
        if (userMove.getHeartRate() != null && userMove.getHeartRate() > 0) {
            rows.add(new DetailItem(getString(R.string.avg_heart_rate),
                    userMove.getHeartRate() + " " + getString(R.string.heart_rate_unit)));
        }
        if (userMove.getEnergy() != null) {
            rows.add(new DetailItem(getString(R.string.energy),
                    MeasureFormatter.formatAmount(userMove.getEnergy(), getResources())));
        }
        return rows;
    }

    private void openComments(boolean focusInput) {
        // The workout's comments are read and written through its comments link.
        String commentsHref = move != null ? LinkUtils.findHref(move.getLinks(), "http://fenveria.com/rels#comments") : null;
        startActivity(CommentsActivity.createObjectIntent(this, workoutId, "move", commentsHref, userId, focusInput));
    }

    /** The route map of the shown move: its location samples as the route, with its splits. */
    private void openRouteMap() {
        // As in buildRows, the raw activity value is the title if the name lookup throws.
        String title = move.getActivity();
        try {
            title = DataRepository.getActivityName(move.getActivity());
        } catch (Exception e) {
            Logger2.logException(e);
        }
        // The route is passed as the move's trackpoints, together with the stored splits, the
        // activity type and the display title.
        SplitsMapActivity.startWithSplits(this, splits, WorkoutHelper.toTrackpoints(move), move.getActivity(), title, null, false);
    }

    /**
     * Opens the manual entry screen on the shown workout, with its values in EDIT_DATA_KEY. The
     * entry screen stores the edit and comes back here.
     */
    private void openEditor() {
        WorkoutIntentData data = new WorkoutIntentData();
        data.workoutId = workoutId;
        // selfLink is the decoded server path of the move's "self" link.
        data.selfLink = ResourceLink.findDecodedServerPath(move.getLinks(), "self");
        data.originId = move.getOriginId();
        data.activityType = move.getActivity();
        Date start = parseTime(move.getTime());
        // The date and duration use the same formats as the shown rows, which are the texts the
        // edit screen reads.
        data.date = start != null ? formatDate(start) : null;
        data.duration = move.getDuration() != null ? formatDuration(move.getDuration()) : null;
        data.ascent = move.getAscent();
        data.descent = move.getDescent();
        data.distance = move.getDistance();
        // Heart rate travels as text; a null value stays null rather than becoming "null".
        data.averageHeartRate = move.getHeartRate() != null ? String.valueOf(move.getHeartRate()) : null;
        data.location = move.getLocation();
        data.feeling = move.getCustom() != null ? move.getCustom().getFacebookFeeling() : null;
        // editing tells the entry screen that this is an edit of an existing workout, not a new
        // entry.
        data.editing = true;

        // The values are put in a Bundle under EDIT_DATA_KEY, and that Bundle is put on the intent
        // under the same key, so the receiver unwraps twice.
        Bundle editData = new Bundle();
        editData.putParcelable("EDIT_DATA_KEY", data);
        Intent intent = new Intent(this, WorkoutManualEntryActivity.class);
        intent.putExtra("EDIT_DATA_KEY", editData);
        // The move's sharing settings are wrapped with Parceler and passed alongside the edit
        // data.
        intent.putExtra("WORKOUT_SHARING_KEY", Parcels.wrap(move.getSharing()));
        startActivity(intent);
    }

    /**
     * Returns null for an empty time; a parse failure is logged and also returns null, so callers
     * only need to check for null.
     */
    private static Date parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return DateUtils2.parseIsoUtcDate(time);
        } catch (Exception e) {
            Logger2.logException(e);
            return null;
        }
    }

    private String formatDate(Date date) {
        return DateUtils2.createDateFormat(getString(R.string.workout_date_format)).format(date);
    }

    /** Seconds as the duration text of the edit screen (duration_display_format, e.g. 01:30). */
    private String formatDuration(double seconds) {
        // The duration is formatted as an instant after the epoch. For example, 5400.0 seconds
        // becomes new Date(5400000), and the true argument asks for the zone-aware format, so the
        // pattern's hour and minute fields read 01:30. Fractions below a millisecond are dropped
        // by the long cast.
        return DateUtils2.createDateFormatWithZone(getString(R.string.duration_display_format), true)
                .format(new Date((long) (seconds * 1000)));
    }
}
