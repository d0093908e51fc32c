/*
 * Drives the manual workout entry screen, using the hosting activity as the shared store for every
 * field the user edits; the activity must implement ImageSourceListener. Text watchers, the date
 * and time pickers, the location switch and a gallery child fragment all write back into that
 * provider. The save button hands it the gallery items and a TrackingState event. Between onResume
 * and onPause, sticky ChangeStatusEvent posts on EventBus swap the chosen activity when not in
 * edit mode. onAttach must run before initViews, since nearly every later step dereferences
 * dataProvider.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.greenrobot.event.EventBus;

import app.core.AppSettings;
import app.R;
import app.R2;
import app.core.TrackerApplication;
import binding.WorkoutManualEntryBinding;
import analytics.events.ScreenEvent;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnoto.tracker.legacy.activities.ChangeActivityTrackActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.events.ChangeStatusEvent;
import com.ralnoto.tracker.legacy.utils.AnalyticsTracker;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaSwitch;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import tracking.LocationTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import media.ImageSourceListener;

import ui.dialogs.SaveWorkoutDialogFragment;
import ui.dialogs.ShareDialogFragment;

import watchers.EditTextWatcher;

/**
 * Registers itself with the provider as its DataListener in initViews and unregisters in
 * onDestroyView.
 */
public class WorkoutManualEntryFragment extends BaseBindingFragment2<WorkoutManualEntryBinding> implements ImageSourceListener.DataListener {

    /**
     * One tracker per fragment instance; it starts when the location switch is turned on and stops
     * on switch-off and in onStop.
     */
    private LocationTracker locationTracker = new LocationTracker();
    /**
     * Assigned in setupShareMode, so the save and close branches of onClick rely on initViews
     * having run first.
     */
    private AnalyticsTracker shareModeStore;

    @BindView(R2.id.btn_save2)
    AppCompatButton saveButton;
    @BindView(R2.id.et_date)
    EditText dateView;
    @BindView(R2.id.et_duration)
    EditText durationView;
    @BindView(R2.id.iv_activity_icon)
    ActivityTypeIconView iconView;
    @BindView(R2.id.tv_activity)
    FenveriaTextView activityTextView;
    @BindView(R2.id.tv_current_share_mode)
    FenveriaTextView currentShareMode;
    @BindView(R2.id.l_location)
    FenveriaSwitch locationSwitch;
    @BindView(R2.id.pb_location)
    ProgressBar locationProgressBar;


    /**
     * Either found by tag or created in attachGalleryFragment; onSaveInstanceState, onStop and the
     * save click read its items, so it must be set before those run.
     */
    private GalleryFragment galleryFragment;
    /**
     * Feeling picker over the cl_holder group; created in setupShareMode, released in
     * onDestroyView and refreshed in onViewStateRestored.
     */
    private SaveWorkoutDialogFragment.FeelingPicker groupHolder;
    /**
     * The host activity cast in onAttach; it holds date and duration text, activity key, location
     * and gallery items.
     */
    private ImageSourceListener dataProvider;
    private GalleryFragment.GalleryItemListener holderCallback;
    /**
     * Stored once so onLocationConfirmed can detach and reattach the same listener around a
     * programmatic setChecked.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = this::onLocationToggled;


    /**
     * A single handler for every bound click, dispatched on the view id. Close clears the
     * share-mode store and finishes the activity. Date opens the date picker, then the time
     * picker. Duration asks the activity to show dialog 3. The icon or name opens activity
     * selection only outside edit mode.
     */
    @OnClick({R2.id.btn_save2, R2.id.btn_close, R2.id.et_date, R2.id.et_duration, R2.id.iv_activity_icon, R2.id.tv_activity})
    public void onClick(View the) {
        int i = the.getId();
        if (i == R.id.btn_save2) {
            final TrackingState event = new TrackingState();
            event.setRefer(getClass());
            event.getParams().putString("activityName", activityTextView.getText().toString());

            // Requires the parent to be a ManualEntryTabsFragment, otherwise the cast throws
            // ClassCastException; items and event reach the provider only when navigation is
            // allowed.
            if (((ManualEntryTabsFragment) getParentFragment()).canNavigateAway()) {
                dataProvider.saveGalleryItems(galleryFragment.getGalleryItems());
                dataProvider.trackEvent(event);
            }
            // Runs even when navigation is refused, so the share mode is cleared whether or not
            // the save went through.
            shareModeStore.clear();

        } else if (i == R.id.btn_close) {
            if (getActivity() != null) {
                shareModeStore.clear();
                getActivity().finish();
            }

        } else if (i == R.id.et_date) {
            if (getActivity() != null)
                showDatePicker();

        } else if (i == R.id.et_duration) {
            if (getActivity() != null)
                getActivity().showDialog(3);

        } else if (i == R.id.iv_activity_icon || i == R.id.tv_activity) {
            if (getActivity() != null && !dataProvider.isEditMode())
                ChangeActivityTrackActivity.start(getActivity(), null);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.workout_manual_entry;
    }

    /**
     * The order matters. Watchers are attached before fillDateAndDuration, so its setText calls
     * echo the same text back into the provider. setupShareMode must run before any click, since
     * it creates shareModeStore and groupHolder.
     */
    @Override
    protected void initViews(View view) {
        // Declaring a menu lets onPrepareOptionsMenu hide the lock and edit items; invalidating
        // makes that run again now.
        setHasOptionsMenu(true);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        dateView.addTextChangedListener(new FieldTextWatcher(dateView));
        durationView.addTextChangedListener(new FieldTextWatcher(durationView));
        locationSwitch.setOnCheckedChangeListener(checkedListener);

        fillDateAndDuration();

        // A null key means: use the provider's stored activity key, or fall back to the
        // repository's current activity.
        loadActivity(null);
        attachGalleryFragment();
        if (!AppSettings.isManualEntryEnabled()) {
            view.findViewById(R.id.iv_track_manual).setVisibility(View.GONE);
        }

        setupShareMode(view);
        restoreLocationSwitch();

        dataProvider.registerListener(this);

        if (!AppSettings.isGalleryEnabled()) {
            view.findViewById(R.id.tv_add_to_your_workout).setVisibility(View.GONE);
            view.findViewById(R.id.l_photo).setVisibility(View.GONE);
        }

        // Styles the activity row from the style that the manualEntryTheme attribute points to.
        applyActivityStyle(view.findViewById(R.id.il_activity));

    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /**
     * For request code 53045, the returned SHARE_MODE_EXTRA_KEY string becomes the share-mode
     * label; any result other than RESULT_OK sets the label to an empty string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 53045) {
            String result = resultCode == Activity.RESULT_OK ? data.getStringExtra("SHARE_MODE_EXTRA_KEY") : "";
            TextView currentShareMode = getView().findViewById(R.id.tv_current_share_mode);
            currentShareMode.setText(result);

        }
    }

    /**
     * Fails fast with an Error when the host is not an ImageSourceListener, because nearly every
     * later method dereferences dataProvider.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ImageSourceListener)
            dataProvider = (ImageSourceListener) activity;
        else
            throw new Error("activity should implement WorkoutManualDataProvider");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears a fresh share-mode store, so each newly created screen starts from a reset store
        // before reporting the screen-created event.
        new AnalyticsTracker(getContext()).clear();
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.TRACK_ADD_ACTIVITY_SCREEN_CREATED, null);
    }


    /**
     * The switch listener is detached first, so a state change during teardown does not reach
     * onLocationToggled. It then unregisters from the provider, releases the feeling picker and
     * clears the gallery listener that points back here.
     */
    @Override
    public void onDestroyView() {
        if (locationSwitch != null)
            locationSwitch.setOnCheckedChangeListener(null);
        super.onDestroyView();
        dataProvider.unregisterListener(this);
        groupHolder.release();
        galleryFragment.setItemListener(null);
    }

    /**
     * Also receives the last sticky event when registerSticky runs. A changed status reloads the
     * activity by its key and removes the sticky event, so it is not redelivered on the next
     * onResume. In edit mode the event is ignored and stays sticky.
     */
    public void onEventMainThread(ChangeStatusEvent event) {
        if (event != null && event.isSomethingChanged() && !dataProvider.isEditMode()) {
            loadActivity(event.getActivityKey());
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so events are handled only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.m_lock).setVisible(false);
        menu.findItem(R.id.m_edit).setVisible(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the gallery child fragment when one is attached.
        if (galleryFragment != null)
            galleryFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pushes the current gallery items to the provider before the state is saved.
        dataProvider.saveGalleryItems(galleryFragment.getGalleryItems());
    }

    @Override
    public void onStop() {
        super.onStop();
        dataProvider.saveGalleryItems(galleryFragment.getGalleryItems());
        // Location updates stop whenever the screen stops, regardless of the switch state.
        stopLocationTracking();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // After the views restore their state, the feeling picker's caption is refreshed through
        // showGroup.
        CommonUtils.applyToValue(groupHolder, (h) -> showGroup((SaveWorkoutDialogFragment.FeelingPicker) h));

    }

    /**
     * When a style resource is found, it reads the icon, text, icon-background and background
     * colors from it, plus an optional background drawable. A drawable background takes precedence
     * over the plain color. When no style is found (id not positive), it only logs.
     */
    private void applyActivityStyle(View newRoot) {
        final Context context = newRoot.getContext();
        final int resId = BrandingHelper.getAttrResId(context, R.attr.manualEntryTheme);
        final Resources.Theme theme = new ContextWrapper(context).getTheme();
        if (resId > 0) {
            TypedArray customTheme = theme.obtainStyledAttributes(resId, R.styleable.ManualEntryTheme2);
            if (customTheme != null) {
                // A missing color attribute yields -1, and ContextCompat.getColor throws
                // Resources.NotFoundException for it, so the style must define all four color
                // attributes.
                final int iconColor = ContextCompat.getColor(context, customTheme.getResourceId(R.styleable.ManualEntryTheme2_ic_color, -1));
                final int activityTextColor = ContextCompat.getColor(context, customTheme.getResourceId(R.styleable.ManualEntryTheme2_ic_activity_color, -1));
                final ColorStateList iconBgColor = ContextCompat.getColorStateList(context, customTheme.getResourceId(R.styleable.ManualEntryTheme2_ic_bg_color, -1));
                final int bgColor = ContextCompat.getColor(context, customTheme.getResourceId(R.styleable.ManualEntryTheme2_ic_background_color, -1));
                final Drawable bgDrawable = customTheme.getDrawable(R.styleable.ManualEntryTheme2_ic_background);
                final TextView tvActivity = newRoot.findViewById(R.id.tv_activity);
                final ActivityTypeIconView ivActivity = newRoot.findViewById(R.id.iv_activity_icon);

                tvActivity.setTextColor(activityTextColor);
                // The end drawable is tinted only outside edit mode, the only mode in which
                // tapping the name can change the activity.
                if (!dataProvider.isEditMode())
                    ViewUtils.setEndDrawableTinted(activityTextView, activityTextColor);

                ivActivity.setFontIconColor(iconColor);
                ViewCompat.setBackgroundTintList(ivActivity, iconBgColor);

                if (bgDrawable != null) {
                    ViewCompat.setBackground(newRoot, bgDrawable);
                } else {
                    newRoot.setBackgroundColor(bgColor);
                }
                // A TypedArray must be recycled once read; it goes back to a shared pool.
                customTheme.recycle();
            }
        } else {
            Logger2.logInfo("Cannot find style");
        }
    }

    /**
     * Shows the share-mode info dialog only with a network connection; offline it shows a
     * check-connection toast instead.
     */
    private void showInfoDialog(View v) {
        DialogFragment shareDialogFragment = ShareDialogFragment.newInstance(getString(R.string.social_share_modes_info));
        if (ConnectivityChecker.isNetworkAvailable()) {
            shareDialogFragment.show(getChildFragmentManager(), ShareDialogFragment.class.getSimpleName());
        } else {
            ToastUtils.showToast(v.getContext(), R.string.check_connection);
        }
    }

    /**
     * Reuses a GalleryFragment already held under its class-name tag. Otherwise it creates one,
     * seeded with the provider's initial items when there are any, and puts it in fl_photo. The
     * item listener is set in both branches, because onDestroyView cleared it on any reused
     * fragment.
     */
    private void attachGalleryFragment() {
        final FragmentManager fragmentManager = getFragmentManager();
        String tag = GalleryFragment.class.getSimpleName();
        Fragment frag = fragmentManager.findFragmentByTag(tag);
        holderCallback = this::onGalleryHolderSelected;
        if (frag instanceof GalleryFragment) {
            galleryFragment = (GalleryFragment) frag;
        } else {
            List builtItems = dataProvider.getInitialItems();
            if (!CommonUtils.isNullOrEmptyCollection(builtItems)) {
                galleryFragment = GalleryFragment.newInstanceWithDeleteOption(true, true, true, new ArrayList<>(builtItems));
            } else {
                galleryFragment = GalleryFragment.newInstance(true, true);
            }
            final FragmentTransaction commit = fragmentManager.beginTransaction();
            FragmentTransactions.commitSafely(commit.replace(R.id.fl_photo, galleryFragment, tag));
        }
        galleryFragment.setItemListener(holderCallback);
    }

    /**
     * In edit mode, the switch is checked only when the edited workout has both a latitude and a
     * longitude. Because the checked listener is already attached, a change of state here starts
     * or stops tracking through onLocationToggled.
     */
    private void restoreLocationSwitch() {
        if (getActivity() != null && getActivity().getIntent() != null && dataProvider.isEditMode()) {
            if (getActivity().getIntent().hasExtra("EDIT_DATA_KEY")) {
                Bundle bundle = getActivity().getIntent().getBundleExtra("EDIT_DATA_KEY");
                // The extra is a Bundle under EDIT_DATA_KEY, which in turn holds the
                // WorkoutIntentData under the same key.
                WorkoutDetailsActivity.WorkoutIntentData data = bundle.getParcelable("EDIT_DATA_KEY");
                boolean isWorkoutWithLocation = data != null && data.location != null && data.location.getLat() != null && data.location.getLng() != null;

                setLocationChecked(isWorkoutWithLocation);
            }
        }
    }

    /**
     * Shows the stored share mode unless it is empty or equals MORE in any case; otherwise the
     * layout's own label stays. In edit mode it also preselects the workout's saved feeling when
     * one is present.
     */
    private void setupShareMode(View view) {
        view.findViewById(R.id.iv_about_share_status).setOnClickListener(this::showInfoDialog);

        shareModeStore = new AnalyticsTracker(view.getContext());
        String shareMode = shareModeStore.getShareMode();
        if (!TextUtils.isEmpty(shareMode) && !"MORE".equalsIgnoreCase(shareMode)) {
            currentShareMode.setText(shareMode);
        }
        final ViewGroup groupElements = view.findViewById(R.id.cl_holder);
        groupHolder = new SaveWorkoutDialogFragment.FeelingPicker(groupElements);

        // if getIntent().hasExtra in edit mode show feeling
        if (getActivity() != null && getActivity().getIntent() != null && dataProvider.isEditMode()) {
            if (getActivity().getIntent().hasExtra("EDIT_DATA_KEY")) {
                Bundle bundle = getActivity().getIntent().getBundleExtra("EDIT_DATA_KEY");
                WorkoutDetailsActivity.WorkoutIntentData data = bundle.getParcelable("EDIT_DATA_KEY");
                if (getContext() != null && data != null
                        && !TextUtils.isEmpty(data.feeling)) {
                    groupHolder.selectFeeling(getContext(), data.feeling);
                }
            }
        }
    }

    /**
     * Copies the provider's date and duration text into the fields; the watchers attached earlier
     * write the same values straight back.
     */
    private void fillDateAndDuration() {
        String date, duration;
        date = dataProvider.getDateText();
        duration = dataProvider.getDurationText();
        if (TextUtils.isEmpty(date)) {
            date = dataProvider.getDateText();
        }
        dateView.setText(date);
        durationView.setText(duration);
    }

    /**
     * Only gallery items that carry a location can offer to set the workout location.
     */
    private void onGalleryHolderSelected(GalleryItemHolder holder) {
        if (holder.getLocation() != null) {
            maybeConfirmLocation(holder);
        }
    }

    /**
     * Switching off stops updates, clears the provider's location and hides the spinner. Switching
     * on starts tracking, which may itself uncheck the switch again.
     */
    private void onLocationToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            startLocationTracking();
        } else {
            stopLocationTracking();
            dataProvider.setLocation(null, null);
            locationProgressBar.setVisibility(View.GONE);
        }
    }

    private void showGroup(SaveWorkoutDialogFragment.FeelingPicker holder) {
        holder.updateCaption(getContext());
    }

    /**
     * The listener is removed while checking the switch, so onLocationToggled does not start
     * device tracking. The photo's location and uri become the workout location instead, and the
     * photo is marked as selected in the gallery.
     */
    private void onLocationConfirmed(GalleryItemHolder holder, DialogInterface dialog, int which) {
        locationSwitch.setOnCheckedChangeListener(null);
        locationSwitch.setChecked(true);
        galleryFragment.updateSelection(holder);
        dataProvider.setLocation(holder.getLocation(), holder.getUri());
        locationSwitch.setOnCheckedChangeListener(checkedListener);
    }

    private void onLocationDenied(DialogInterface dialog, int which) {
        // Unchecking goes through the attached listener, so if the switch was on this also stops
        // tracking and clears the provider's location.
        locationSwitch.setChecked(false);
    }

    /**
     * positions holds year, month and day in the form Calendar.set takes them. When
     * DateUtils2.isBeforeDateTime returns true for the chosen moment, only an error toast appears.
     * Otherwise the provider gets the components and the text formatted with display_date_format.
     */
    private void onTimeSet(Integer[] positions, TimePicker timePicker, int hour, int minute) {
        if (DateUtils2.isBeforeDateTime(positions[0], positions[1], positions[2], hour, minute)) {
            Toast.makeText(getContext(), getResources().getString(R.string.safe_time_error), Toast.LENGTH_SHORT).show();
        } else {
            dataProvider.setDateTime(positions[0], positions[1], positions[2], hour, minute);
            Calendar calendar = Calendar.getInstance();
            calendar.set(positions[0], positions[1], positions[2], hour, minute);
            String dateTime = DateUtils2.formatDateWithPattern(getString(R.string.display_date_format), calendar.getTime());
            dataProvider.setDateText(dateTime);
            // Setting the field also fires the date watcher, which stores the same text in the
            // provider again.
            dateView.setText(dataProvider.getDateText());
        }
    }

    /**
     * The picker starts at the hour of the calendar captured when the date picker opened, with
     * minutes at 0. The last argument comes from DateUtils2.isDateEqualTo for the picked date.
     */
    private void showTimePicker(Calendar calendar, Integer[] positions) {
        ViewUtils.createTimePickerNow(getActivity(), R.style.TimePickerTheme,
                (timePicker, hour, minute) -> onTimeSet(positions, timePicker, hour, minute),
                calendar.get(Calendar.HOUR_OF_DAY), 0, true,
                DateUtils2.isDateEqualTo(positions[0], positions[1], positions[2])).show();
    }

    public void setLocationChecked(boolean locationChecked) {
        // The checked listener fires on a change of state, so this starts or stops tracking.
        locationSwitch.setChecked(locationChecked);
    }

    /**
     * Asks for confirmation when, outside edit mode, no location is set yet. It also asks whenever
     * the gallery holds exactly one item, even in edit mode or when a location is already set.
     * Confirm adopts the photo's location; deny unchecks the switch.
     */
    private void maybeConfirmLocation(GalleryItemHolder holder) {
        if ((getActivity() != null && !dataProvider.isEditMode() && dataProvider.getLocation() == null)
                || galleryFragment.getGalleryItems().size() == 1) {
            DialogHelper.getInstance()
                    .showConfirmSheet(getActivity(), (d, w) -> onLocationConfirmed(holder, d, w),
                            (d, w) -> onLocationDenied(d, w));
        }
    }

    private void showDatePicker() {
        // This one Calendar, taken now, supplies the initial date and upper bound, and later the
        // time picker's starting hour.
        Calendar calendar = Calendar.getInstance();
        DialogHelper.showDatePicker(getActivity(),
                calendar.getTime(),
                DateUtils2.getMillisDaysAgo(29),
                calendar.getTimeInMillis(),
                args -> showTimePicker(calendar, (Integer[]) args));
    }

    private void stopLocationTracking() {
        locationTracker.stop();
    }

    /**
     * Resolves which catalog activity to show. An explicit key wins and is stored in the provider.
     * With a null key it uses the provider's stored key, otherwise the repository's current
     * activity, whose key is then stored. The icon is set from any found activity, the name only
     * when it is non-empty.
     */
    private void loadActivity(String key) {
        try {
            CatalogActivity activity;
            if (key == null) {
                if (!CommonUtils.isNullOrEmptyText(dataProvider.getActivityKey())) {
                    activity = DataRepository.getActivityByKey(dataProvider.getActivityKey());
                } else {
                    activity = DataRepository.getCurrentActivity();
                    if (activity != null) {
                        dataProvider.setActivityKey(activity.getKey());
                    }
                }
            } else {
                dataProvider.setActivityKey(key);
                activity = DataRepository.getActivityByKey(key);
            }
            if (activity != null) {
                String code = activity.getIcon();
                String name = activity.getName();
                iconView.setIconCode(code);
                if (!TextUtils.isEmpty(name))
                    activityTextView.setText(name);
            }

        } catch (DataRepository.NoActivitiesException e) {
            // On NoActivitiesException the icon and name keep their previous content; only a log
            // entry is made.
            Logger2.logException(e);
        }

    }

    private void startLocationTracking() {
        // With no activity, or when PermissionUtils.requestLocation returns false, the switch is
        // unchecked again and nothing starts.
        if (getActivity() == null || !PermissionUtils.requestLocation(getActivity())) {
            locationSwitch.setChecked(false);
            return;
        }
        // The spinner stays visible until the first update or an error arrives.
        locationProgressBar.setVisibility(View.VISIBLE);
        locationTracker.start(getActivity(), new LocationTracker.LocationListener() {
            @Override
            public void onError() {
                // Unchecking also fires onLocationToggled, which repeats the stop and the clear.
                locationSwitch.setChecked(false);
                dataProvider.setLocation(null, null);
                ToastUtils.showToast(getContext(), R.string.generic_label_location_permission_is_denied);
                locationProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLocationUpdate(android.location.Location location) {
                // Each update overwrites the provider's location, with no photo uri attached.
                dataProvider.setLocation(location, null);
                locationProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Routes each edit of the date or duration field into the matching provider setter, so the
     * provider keeps the text shown on screen.
     */
    private class FieldTextWatcher extends EditTextWatcher {

        public FieldTextWatcher(EditText editText) {
            super(editText);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int id = getEditText().getId();
            if (id == R.id.et_date) {
                dataProvider.setDateText(editable.toString());
            } else if (id == R.id.et_duration) {
                dataProvider.setDurationText(editable.toString());
            }

        }
    }
}
